/*
 * Mutable holder pairing a Calendar date with a text label and a selection flag that starts false.
 */
package app.weather;

import java.util.Calendar;

public class CalendarInfo {
    public Calendar date;
    public String label;
    /**
     * Package-private, so other app.weather classes can set it directly as well as through
     * setSelected.
     */
    boolean selected = false;

    public Calendar getDate() {
        return date;
    }

    public String getLabel() {
        return this.label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void setSelected(boolean flag) {
        selected = flag;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
