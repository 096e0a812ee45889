/*
 * Holds a city's identifier, display name and integer index as public fields, each also reachable
 * through a plain getter and setter that applies no checks.
 */
package com.miredor.weather.entities;

public class CityInfo2 {
    public String cityId;
    public String cityName;
    public int cityIndex;

    public int getCityIndex() {
        return cityIndex;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityIndex(int cityIndex) {
        this.cityIndex = cityIndex;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

}
