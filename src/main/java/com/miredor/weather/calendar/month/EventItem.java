package com.miredor.weather.calendar.month;

/**
 * An entry listed under a day of the month and week grids (grid style): its title is drawn in
 * the cell.
 */
public interface EventItem {
    String getTitle();
}
