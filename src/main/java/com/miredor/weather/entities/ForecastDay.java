/*
 * Carries one day of forecast data as plain strings plus four typed index objects, filled field by
 * field through setters and read back through getters. The string fields start empty, so a field
 * nobody set reads as "" rather than null, while the index objects start null. Some fields are
 * reached only under other names, such as pressure through getOtherPressure, and several have a
 * setter but no getter. Every nested type is Serializable, so the whole object can go through Java
 * serialization.
 */
package com.miredor.weather.entities;

import java.io.Serializable;

/**
 * One forecast day (forecast_conditions) or season day as CityWeatherManager parses it; the night
 * wind speed is kept in tag, the moon phase in summary, the precipitation in remark, the AQI
 * forecast in value. Cached by Gson inside WeatherInfo2.
 */
public class ForecastDay implements Serializable {
    /**
     * The empty defaults apply whenever the no-argument constructor runs, and Gson uses that
     * constructor too, so keys missing from cached JSON stay empty.
     */
    private String date = "";
    private String source = "";
    private String sunrise = "";
    /**
     * Times and temperatures are kept as text, so comparing or charting them means parsing them
     * first.
     */
    private String sunset = "";
    /**
     * Each day-half field has a night twin, except windSpeedDay, whose night counterpart is tag.
     */
    private String conditionDay = "";
    private String imageDay = "";
    private String tempDay = "";
    private String windDirectionDay = "";
    private String windPowerDay = "";
    private String windSpeedDay = "";
    private String conditionNight = "";
    private String imageNight = "";
    private String summary = "";
    private String moonrise = "";
    private String moonset = "";
    private String tempNight = "";
    private String windDirectionNight = "";
    private String windPowerNight = "";
    private String tag = "";
    /**
     * Written by setPressure but read only through getOtherPressure.
     */
    private String pressure = "";
    private String humidity = "";
    private String pm25 = "";
    private String visibility = "";
    private String remark = "";
    private String dswrf = "";
    private String cloudRate = "";
    private String value = "";
    /**
     * No default: these stay null until set, so a reader must handle null.
     */
    private DayComfort comfort;
    private CarWashing carWashing;
    private UvIndex uvIndex;
    private ColdRisk coldRisk;

    /**
     * The accessors are one-liners with no parsing or validation; values are stored exactly as
     * given, null included.
     */
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public void setSource(String source) { this.source = source; }
    public String getSunrise() { return sunrise; }
    public void setSunrise(String sunrise) { this.sunrise = sunrise; }
    public String getSunset() { return sunset; }
    public void setSunset(String sunset) { this.sunset = sunset; }
    public String getConditionDay() { return conditionDay; }
    public void setConditionDay(String conditionDay) { this.conditionDay = conditionDay; }
    public String getImageDay() { return imageDay; }
    public void setImageDay(String imageDay) { this.imageDay = imageDay; }
    public String getTempDay() { return tempDay; }
    public void setTempDay(String tempDay) { this.tempDay = tempDay; }
    public String getWindDirectionDay() { return windDirectionDay; }
    public void setWindDirectionDay(String windDirectionDay) { this.windDirectionDay = windDirectionDay; }
    public String getWindPowerDay() { return windPowerDay; }
    public void setWindPowerDay(String windPowerDay) { this.windPowerDay = windPowerDay; }
    public String getWindSpeedDay() { return windSpeedDay; }
    public void setWindSpeedDay(String windSpeedDay) { this.windSpeedDay = windSpeedDay; }
    public String getConditionNight() { return conditionNight; }
    public void setConditionNight(String conditionNight) { this.conditionNight = conditionNight; }
    public String getImageNight() { return imageNight; }
    public void setImageNight(String imageNight) { this.imageNight = imageNight; }
    public void setSummary(String summary) { this.summary = summary; }
    public String getMoonrise() { return moonrise; }
    public void setMoonrise(String moonrise) { this.moonrise = moonrise; }
    public String getMoonset() { return moonset; }
    public void setMoonset(String moonset) { this.moonset = moonset; }
    public String getTempNight() { return tempNight; }
    public void setTempNight(String tempNight) { this.tempNight = tempNight; }
    public String getWindDirectionNight() { return windDirectionNight; }
    public void setWindDirectionNight(String windDirectionNight) { this.windDirectionNight = windDirectionNight; }
    public String getWindPowerNight() { return windPowerNight; }
    public void setWindPowerNight(String windPowerNight) { this.windPowerNight = windPowerNight; }
    public void setTag(String tag) { this.tag = tag; }
    public void setPressure(String pressure) { this.pressure = pressure; }
    public String getHumidity() { return humidity; }
    public void setHumidity(String humidity) { this.humidity = humidity; }
    public String getPm25() { return pm25; }
    public void setPm25(String pm25) { this.pm25 = pm25; }
    public String getVisibility() { return visibility; }
    public void setVisibility(String visibility) { this.visibility = visibility; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getDswrf() { return dswrf; }
    public void setDswrf(String dswrf) { this.dswrf = dswrf; }
    public void setCloudRate(String cloudRate) { this.cloudRate = cloudRate; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    /**
     * Returns the stored object itself, so changes made through it show in this day.
     */
    public DayComfort getComfort() { return comfort; }
    public void setComfort(DayComfort comfort) { this.comfort = comfort; }
    public CarWashing getCarWashing() { return carWashing; }
    public void setCarWashing(CarWashing carWashing) { this.carWashing = carWashing; }
    public UvIndex getUvIndex() { return uvIndex; }
    public void setUvIndex(UvIndex uvIndex) { this.uvIndex = uvIndex; }
    public ColdRisk getColdRisk() { return coldRisk; }
    public void setColdRisk(ColdRisk coldRisk) { this.coldRisk = coldRisk; }
    /**
     * Starts empty and has no setter in this class, so getDewPoint gives "" unless reflection,
     * such as a Gson read, fills it.
     */
    private String dewPoint = "";

    // Names the screens and widgets read: high and low are the day and night temperatures, the
    // night condition code is the night icon number.
    public String getHighTemp() { return tempDay; }
    public String getLowTemp() { return tempNight; }
    /**
     * Same field that setPressure writes.
     */
    public String getOtherPressure() { return pressure; }
    public String getConditionNightCode() { return imageNight; }
    public String getDewPoint() { return dewPoint; }

    /** A day's index level: the index in tag, its text in description. */
    public static class DayIndex implements Serializable {
        /**
         * Both default to empty, so a level with nothing set reads as "".
         */
        private String tag = "";
        private String description = "";

        public void setTag(String tag) { this.tag = tag; }
        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
    }

    /**
     * The empty subclasses give each of the four indices its own declared type; they add no
     * fields, so all of them share DayIndex's tag and description.
     */
    public static class DayComfort extends DayIndex {
    }

    public static class CarWashing extends DayIndex {
    }

    public static class UvIndex extends DayIndex {
    }

    public static class ColdRisk extends DayIndex {
    }
}
