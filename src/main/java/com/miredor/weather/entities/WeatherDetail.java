/*
 * Bean holding one weather entry's day weather, night weather, dayTime and air quality as strings,
 * read and written through plain accessors.
 */
package com.miredor.weather.entities;

public class WeatherDetail {

    private String dayWeather;
    private String nightWeather;
    private String dayTime;
    private String airQuality;

    public String getAirQuality() {
        return airQuality;
    }

    /**
     * LocationHelper reads this value from WeatherCityDao results as the city id.
     */
    public String getDayTime() {
        return dayTime;
    }

    public String getDayWeather() {
        return dayWeather;
    }


    public String getNightWeather() {
        return nightWeather;
    }

    public void setAirQuality(String airQuality) {
        this.airQuality = airQuality;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    public void setDayWeather(String dayWeather) {
        this.dayWeather = dayWeather;
    }


    public void setNightWeather(String nightWeather) {
        this.nightWeather = nightWeather;
    }


    public void setPlaceholder(String placeholder) {
    }
}
