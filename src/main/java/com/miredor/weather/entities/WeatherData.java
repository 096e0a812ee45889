/*
 * This is a plain value holder that is filled only through setters. Of the outer fields, only the
 * icon can be read back here. The nested types carry the life indexes, the comfort text and the
 * minute-by-minute rain series. Each nested type has its own small set of getters: IndexItem
 * exposes its type, name and status, and Precipitation exposes its two point lists. Nothing is
 * validated or converted, so every field holds exactly what the caller passed.
 */
package com.miredor.weather.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Current conditions of one city as WeatherRepository parses them from current_conditions (the
 * condition id in region, uvi in summary, visibility in unit, the AQI rank in note). Kept by Gson
 * inside WeatherData2, so every nested type stays Serializable.
 */
public class WeatherData implements Serializable {
    /**
     * None of these strings has a default, so each stays null until its setter runs. WeatherInfo,
     * by contrast, starts its strings as "".
     */
    private String weather, temp, icon, humidity, pressure, windspeed, winddirect, windpower, region, realFeel, tips,
            summary, updateTime, unit, cityName, pubtime, pm10, pm25, so2, no2, co, o3, value, note;
    /**
     * flag defaults to false and cannot be read back here.
     */
    private boolean flag;
    /**
     * The list starts empty, so it is never null unless setIndex(null) is called.
     */
    private ArrayList<IndexItem> index = new ArrayList<>();
    /**
     * Both cycomfort and forecast stay null until their setters are called, so code that walks
     * this object must handle a missing block.
     */
    private Comfort cycomfort;
    private Precipitation forecast;

    public String getIcon() { return icon; }
    public void setWeather(String weather) { this.weather = weather; }
    public void setTemp(String temp) { this.temp = temp; }
    public void setIcon(String icon) { this.icon = icon; }
    public void setHumidity(String humidity) { this.humidity = humidity; }
    public void setPressure(String pressure) { this.pressure = pressure; }
    public void setWindspeed(String windspeed) { this.windspeed = windspeed; }
    public void setWinddirect(String winddirect) { this.winddirect = winddirect; }
    public void setWindpower(String windpower) { this.windpower = windpower; }
    public void setRegion(String region) { this.region = region; }
    public void setRealFeel(String realFeel) { this.realFeel = realFeel; }
    public void setTips(String tips) { this.tips = tips; }
    public void setSummary(String summary) { this.summary = summary; }
    public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
    public void setUnit(String unit) { this.unit = unit; }
    public void setFlag(boolean flag) { this.flag = flag; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public void setPubtime(String pubtime) { this.pubtime = pubtime; }
    public void setPm10(String pm10) { this.pm10 = pm10; }
    public void setPm25(String pm25) { this.pm25 = pm25; }
    public void setSo2(String so2) { this.so2 = so2; }
    public void setNo2(String no2) { this.no2 = no2; }
    public void setCo(String co) { this.co = co; }
    public void setO3(String o3) { this.o3 = o3; }
    public void setValue(String value) { this.value = value; }
    public void setNote(String note) { this.note = note; }
    /**
     * The given list itself is stored, not a copy, so later changes the caller makes to it show up
     * here.
     */
    public void setIndex(ArrayList<IndexItem> index) { this.index = index; }
    public void setCycomfort(Comfort cycomfort) { this.cycomfort = cycomfort; }
    public void setForecast(Precipitation forecast) { this.forecast = forecast; }

    /** One life index; type 0 is a plain index. */
    public static class IndexItem implements Serializable {
        private String tag, name, status, desc, icon, link, pkg;
        /**
         * type defaults to 0, so an index whose type is never set counts as a plain index.
         */
        private int type;

        public int getType() { return type; }
        public String getName() { return name; }
        public String getStatus() { return status; }
        public void setTag(String tag) { this.tag = tag; }
        public void setName(String name) { this.name = name; }
        public void setStatus(String status) { this.status = status; }
        public void setDesc(String desc) { this.desc = desc; }
        public void setIcon(String icon) { this.icon = icon; }
        public void setLink(String link) { this.link = link; }
        public void setType(int type) { this.type = type; }
        public void setPkg(String pkg) { this.pkg = pkg; }
    }

    public static class Comfort implements Serializable {
        private String subtitle, description;

        public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
        public void setDescription(String description) { this.description = description; }
    }

    /** Minutely rain: source in start, description in end, one point per minute. */
    public static class Precipitation implements Serializable {
        private String start, end;
        /**
         * The getters return these live lists, so a caller can append points to them directly.
         * Both lists start empty rather than null.
         */
        private ArrayList<PrecipitationPoint> precipitation = new ArrayList<>();
        private ArrayList<PrecipitationPoint> precipitation2h = new ArrayList<>();

        public void setStart(String start) { this.start = start; }
        public void setEnd(String end) { this.end = end; }
        public ArrayList<PrecipitationPoint> getPrecipitation() { return precipitation; }
        public ArrayList<PrecipitationPoint> getPrecipitation2h() { return precipitation2h; }
    }

    public static class PrecipitationPoint implements Serializable {
        /**
         * value defaults to 0.0 until it is set.
         */
        private double value;

        public void setValue(double value) { this.value = value; }
    }
}
