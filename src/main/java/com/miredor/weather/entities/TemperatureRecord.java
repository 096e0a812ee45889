/*
 * Holds a city name and a float temperature, set either through the constructors or the setters,
 * and can produce a separate duplicate via copy.
 */
package com.miredor.weather.entities;

public class TemperatureRecord {
    private String cityName;
    private float temperature;

    public TemperatureRecord(){}

    /**
     * Builds a new record through the setters, so later changes to either record do not affect the
     * other; the name String is shared, which is harmless since String is immutable.
     */
    public TemperatureRecord copy(){
        TemperatureRecord tr = new TemperatureRecord();
        tr.setCityName(cityName);
        tr.setTemperature(temperature);
        return tr;
    }

    public String getCityName() {
        return cityName;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public TemperatureRecord(String cityName, float temperature) {
        this.cityName = cityName;
        this.temperature = temperature;
    }
}
