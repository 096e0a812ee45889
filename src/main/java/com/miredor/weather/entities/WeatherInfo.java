/*
 * This is a value holder whose strings all start as "", so the screens can read any field without
 * a null check. The only exception is a field explicitly set to null. Several raw fields are read
 * back under the names the UI uses: the icon serves as the weather code, value as the AQI, tag as
 * both the alert level and the status. The three nested types follow the same pattern of empty
 * defaults. The life-index and rain lists start out empty, while the comfort and rain blocks stay
 * null until they are set.
 */
package com.miredor.weather.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Current conditions of one city as CityWeatherManager parses them from current_conditions: the
 * air block (AQI value, rank in tag, pollutants), life indexes, comfort and minutely rain. Kept in
 * the Gson cache inside WeatherInfo2, so every nested type stays Serializable.
 */
public class WeatherInfo implements Serializable {
    /**
     * Setters store whatever they are given, including null, so the "" default only holds for
     * fields that are never set.
     */
    private String weather = "";
    private String temperature = "";
    private String icon = "";
    private String humidity = "";
    private String pressure = "";
    private String windSpeed = "";
    private String windDirection = "";
    private String windPower = "";
    /**
     * source, note and remark have setters but no getters, so these values are stored but cannot
     * be read back through this class.
     */
    private String source = "";
    private String realFeel = "";
    private String tips = "";
    private String note = "";
    private String updateTime = "";
    private String remark = "";
    private String cityName = "";
    private String pubTime = "";
    private String pm10 = "";
    private String pm25 = "";
    private String so2 = "";
    private String no2 = "";
    private String co = "";
    private String o3 = "";
    private String value = "";
    private String tag = "";
    /**
     * valid defaults to false and has no getter.
     */
    private boolean valid;
    /**
     * getIndexes returns this live list, not a copy, so callers that add to it change this object.
     */
    private ArrayList<LifeIndex> indexes = new ArrayList<>();
    /**
     * comfort and precipitation stay null until they are set, so getComfort can return null.
     */
    private ComfortIndex comfort;
    private Precipitation precipitation;

    public String getWeather() { return weather; }
    public void setWeather(String weather) { this.weather = weather; }
    public String getTemperature() { return temperature; }
    public void setTemperature(String temperature) { this.temperature = temperature; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getHumidity() { return humidity; }
    public void setHumidity(String humidity) { this.humidity = humidity; }
    public String getPressure() { return pressure; }
    public void setPressure(String pressure) { this.pressure = pressure; }
    public String getWindSpeed() { return windSpeed; }
    public void setWindSpeed(String windSpeed) { this.windSpeed = windSpeed; }
    public String getWindDirection() { return windDirection; }
    public void setWindDirection(String windDirection) { this.windDirection = windDirection; }
    public String getWindPower() { return windPower; }
    public void setWindPower(String windPower) { this.windPower = windPower; }
    public void setSource(String source) { this.source = source; }
    public String getRealFeel() { return realFeel; }
    public void setRealFeel(String realFeel) { this.realFeel = realFeel; }
    public String getTips() { return tips; }
    public void setTips(String tips) { this.tips = tips; }
    public void setNote(String note) { this.note = note; }
    public String getUpdateTime() { return updateTime; }
    public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getPubTime() { return pubTime; }
    public void setPubTime(String pubTime) { this.pubTime = pubTime; }
    public String getPm10() { return pm10; }
    public void setPm10(String pm10) { this.pm10 = pm10; }
    public String getPm25() { return pm25; }
    public void setPm25(String pm25) { this.pm25 = pm25; }
    public String getSo2() { return so2; }
    public void setSo2(String so2) { this.so2 = so2; }
    public String getNo2() { return no2; }
    public void setNo2(String no2) { this.no2 = no2; }
    public String getCo() { return co; }
    public void setCo(String co) { this.co = co; }
    public String getO3() { return o3; }
    public void setO3(String o3) { this.o3 = o3; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public void setTag(String tag) { this.tag = tag; }
    public void setValid(boolean valid) { this.valid = valid; }
    public ArrayList<LifeIndex> getIndexes() { return indexes; }
    public void setIndexes(ArrayList<LifeIndex> indexes) { this.indexes = indexes; }
    public ComfortIndex getComfort() { return comfort; }
    public void setComfort(ComfortIndex comfort) { this.comfort = comfort; }
    public void setPrecipitation(Precipitation precipitation) { this.precipitation = precipitation; }

    // Names the screens and widgets read: the weather code is the icon number, the AQI is the
    // air value, the alert level its rank, the description the weather text.
    public String getWeatherCode() { return icon; }
    /**
     * getAqi and getValue return the same field, and getAlertLevel and getStatus both return tag.
     */
    public String getAqi() { return value; }
    public String getAlertLevel() { return tag; }
    public String getStatus() { return tag; }
    public String getWeatherDesc() { return weather; }
    /**
     * The two parts are joined with no separator: a direction of "North" and a power of "3" give
     * "North3". A part that was set to null appears as the text "null".
     */
    public String getWind() { return windDirection + windPower; }

    public static class LifeIndex implements Serializable {
        /**
         * Every text field starts as "" and type starts at 0, so a partly parsed index still reads
         * safely.
         */
        private String tag = "";
        private String name = "";
        private String status = "";
        private String description = "";
        private String icon = "";
        private String link = "";
        private String pkg = "";
        private int type;

        public void setTag(String tag) { this.tag = tag; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getStatus() { return status; }
        public void setStatus(String status) { this.status = status; }
        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
        public String getIcon() { return icon; }
        public void setIcon(String icon) { this.icon = icon; }
        public String getLink() { return link; }
        public void setLink(String link) { this.link = link; }
        public String getPkg() { return pkg; }
        public void setPkg(String pkg) { this.pkg = pkg; }
        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
    }

    public static class ComfortIndex implements Serializable {
        private String tag = "";
        private String description = "";

        public void setTag(String tag) { this.tag = tag; }
        public void setDescription(String description) { this.description = description; }
        /**
         * getText returns the description. The tag has no getter.
         */
        public String getText() { return description; }
    }

    /** Minutely rain: one point per value of precipitation and precipitation_2h. */
    public static class Precipitation implements Serializable {
        /**
         * remark and description have setters only. The two point lists start empty and are
         * returned live by their getters.
         */
        private String remark = "";
        private String description = "";
        private ArrayList<PrecipitationPoint> precipitation = new ArrayList<>();
        private ArrayList<PrecipitationPoint> precipitation2h = new ArrayList<>();

        public void setRemark(String remark) { this.remark = remark; }
        public void setDescription(String description) { this.description = description; }
        public ArrayList<PrecipitationPoint> getPrecipitation() { return precipitation; }
        public ArrayList<PrecipitationPoint> getPrecipitation2h() { return precipitation2h; }
    }

    public static class PrecipitationPoint implements Serializable {
        private double value;

        /**
         * value defaults to 0.0 until it is set.
         */
        public void setValue(double value) { this.value = value; }
    }
}
