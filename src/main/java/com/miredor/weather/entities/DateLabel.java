package com.miredor.weather.entities;

/** One title of the moon screen's date strip: "MM-dd" and its relative day or weekday name. */
public class DateLabel {
    private String date;
    private String weekLabel;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getWeekLabel() { return weekLabel; }
    public void setWeekLabel(String weekLabel) { this.weekLabel = weekLabel; }
}
