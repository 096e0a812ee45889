/*
 * Mutable pair of a Calendar date and a text label, with a selection flag that starts false.
 */
package app.weather;

import java.util.Calendar;

public class DateInfo {

    public Calendar date;
    public String label;
    boolean selected = false;

    public Calendar getDate() {
        return this.date;
    }

    public String getLabel() {
        return this.label;
    }

    public boolean isSelected() {
        return this.selected;
    }

    /**
     * Keeps the given Calendar itself, so later changes the caller makes to it also change this
     * entry's date.
     */
    public void setDate(Calendar calendar) {
        this.date = calendar;
    }

    public void setSelected(boolean flag) {
        this.selected = flag;
    }

    public void setLabel(String str) {
        this.label = str;
    }

}
