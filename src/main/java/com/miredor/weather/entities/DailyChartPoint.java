package com.miredor.weather.entities;

/**
 * One day's label on a day strip or chart: the date text and the weekday (or today/tomorrow).
 */
public class DailyChartPoint {
    private String date;
    private String week;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
