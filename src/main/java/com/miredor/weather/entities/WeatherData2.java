/*
 * Holds one city's weather report as Gson maps it from JSON. The @SerializedName on each data
 * field gives its JSON key, and the nested static classes model list entries and forecast
 * statistics. Gson builds the object through the implicit no-arg constructor, so initializers run
 * and a key missing from the JSON keeps its default. An explicit JSON null, though, replaces a
 * non-primitive default with null. Getters return the stored objects themselves, so changing a
 * returned list changes this report. The class and all six nested types implement Serializable.
 */
package com.miredor.weather.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class WeatherData2 implements Serializable {
    // 天气数据
    private static final long serialVersionUID = -2806664543770279559L;
    /**
     * Unlike the lists, this starts null, so a report without current_conditions gives null from
     * getCurrentConditions.
     */
    @SerializedName("current_conditions")
    private WeatherData currentConditions = null; // 当前天气

    /**
     * The 4 only pre-sizes storage; the list is empty (size 0) until JSON or a caller adds
     * entries.
     */
    @SerializedName("forecast_conditions")
    private ArrayList<DailyWeather> forecastConditions = new ArrayList<>(4); // 预测天气

    @SerializedName("season")
    private ArrayList<DailyWeather> season = new ArrayList<>(); // 季节预测

    /**
     * Starts as "" while cityId starts null, so the two need different empty checks.
     */
    @SerializedName("city_name")
    private String cityName = "";// 城市名字

    @SerializedName("cityid")
    private String cityId;// 城市id

    /**
     * For primitive fields such as this and avgTemp, a missing key or a JSON null both leave 0,
     * because Gson skips nulls for primitives.
     */
    @SerializedName("current_date_time")
    private long updateTime;// 更新时间

    @SerializedName("avgTemp")
    private float avgTemp;// 平均气温

    @SerializedName("hourly")
    private ArrayList<HourlyForecast> hourly = new ArrayList<>();// 逐小时

    @SerializedName("limit")
    private ArrayList<LimitNotice> limits = new ArrayList<>();// 限行

    @SerializedName("alert")
    private ArrayList<AlertInfo> alerts = new ArrayList<>();// 气象灾害

    @SerializedName("earthquake_conditions")
    private ArrayList<EarthquakeInfo> earthquakes = new ArrayList<>();// 地震

    @SerializedName("movies")
    private ArrayList<Movie> movies = new ArrayList<>();// 电影列表

    /**
     * The four ForecastStat fields have no initializer and stay null unless their key is present,
     * so check for null before reading cmpVal, count or dates.
     */
    @SerializedName("highTemp") // 炎热
    private ForecastStat highTemp;

    @SerializedName("precip") //降水
    private ForecastStat precip;

    @SerializedName("tempRise")// 升温
    private ForecastStat tempRise;

    @SerializedName("tempLower")// 降温
    private ForecastStat tempLower;

    @SerializedName("tempTrend")
    private String tempTrend;//气温走势

    @SerializedName("maxTempDay")
    private String maxTempDay;//最热天

    @SerializedName("minTempDay")
    private String minTempDay;//最冷天

    public void setSpareText(String value) {}

    public void setSpareTime(long value) {}

    public void setSpareStat(ForecastStat value) {}

    private Boolean flag = false;


    /**
     * One earthquake entry. title and desc start as "", so a missing key reads back as empty text
     * rather than null.
     */
    public static class EarthquakeInfo implements Serializable {
        @SerializedName("title")
        private String title = "";
        @SerializedName("desc")
        private String desc = "";

        public String getDesc() {
            return desc;
        }

        public String getTitle() {
            return title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setTitle(String title) {
            this.title = title;
        }


        public void setSpare1(String spare1) {

        }

        public void setSpare2(String spare2) {

        }

        public void setSpare3(String spare3) {

        }

        public void setSpare4(String spare4) {

        }

        public void setSpare5(String spare5) {

        }

        public void setSpare6(String spare6) {

        }
    }

    /**
     * Statistics over forecast days: a compared value, a day count and the matching date strings.
     */
    public static class ForecastStat implements Serializable {

        @SerializedName("cmpVal")
        private int cmpVal = 0; // 比较的值
        /**
         * count and dates are set separately; nothing here keeps count equal to dates.size().
         */
        @SerializedName("count")
        private int count = 0; // 天数
        @SerializedName("dates")
        private ArrayList<String> dates = new ArrayList<>();//日期列表

        public int getCmpVal() {
            return cmpVal;
        }

        public int getCount() {
            return count;
        }

        /**
         * Returns the live list, so additions by a caller appear in this object.
         */
        public ArrayList<String> getDates() {
            return dates;
        }

        public void setCmpVal(int cmpVal) {
            this.cmpVal = cmpVal;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Keeps the caller's list itself, so later changes by that caller show here. null is
         * stored as given.
         */
        public void setDates(ArrayList<String> dates) {
            this.dates = dates;
        }
    }

    /**
     * Every field starts null, unlike EarthquakeInfo's empty strings, so a missing key reads back
     * as null.
     */
    public static class AlertInfo implements Serializable {
        @SerializedName("content")
        private String content;

        @SerializedName("level")
        private String level;

        @SerializedName("name")
        private String name;

        @SerializedName("type")
        private String type;

        public String getContent() {
            return content;
        }

        public String getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setSpare1(String spare1) {

        }

        public void setSpare2(String spare2) {

        }

        public void setSpare3(String spare3) {

        }
    }

    /**
     * The explicit null initializers behave the same as none.
     */
    public static class LimitNotice implements Serializable {
        @SerializedName("date")
        private String date = null;
        @SerializedName("prompt")
        private String prompt = null;

        public String getDate() {
            return date;
        }

        public String getPrompt() {
            return prompt;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

        public void setSpare(String spare) {

        }
    }

    /**
     * Every field starts as "", so a missing key reads back as empty text, never null. Values such
     * as temp, humidity and aqi are kept as text, and any parsing is up to the caller.
     */
    public static class HourlyForecast implements Serializable {
        @SerializedName("condition")
        private String condition = "";
        @SerializedName("hour")
        private String hour = "";
        @SerializedName("humidity")
        private String humidity = "";
        /**
         * 白天图标
         */
        @SerializedName("iconDay")
        private String iconDay = "";
        /**
         * 夜间图标
         */
        @SerializedName("iconNight")
        private String iconNight = "";
        @SerializedName("pressure")
        private String pressure = "";
        @SerializedName("temp")
        private String temp = "";
        @SerializedName("windDir")
        private String windDir = "";
        @SerializedName("windSpeed")
        private String windSpeed = "";
        @SerializedName("pm25")
        private String pm25 = "";
        @SerializedName("visibility")
        private String visibility = "";
        @SerializedName("aqi")
        private String aqi = "";
        @SerializedName("cloudrate")
        private String cloudrate = "";
        @SerializedName("fullTime")
        private String fullTime = "";
        @SerializedName("precipitation")
        private String precipitation = "";
        @SerializedName("dswrf")
        private String dswrf = "";
        @SerializedName("description")
        private String description = "";

        public void setIconNight(String iconNight) {
            this.iconNight = iconNight;
        }

        public void setPm25(String pm25) {
            this.pm25 = pm25;
        }

        public void setPrecipitation(String precipitation) {
            this.precipitation = precipitation;
        }

        public void setPressure(String pressure) {
            this.pressure = pressure;
        }

        public void setTemp(String temp) {
            this.temp = temp;
        }

        public void setVisibility(String visibility) {
            this.visibility = visibility;
        }

        public void setWindDir(String windDir) {
            this.windDir = windDir;
        }

        public void setWindSpeed(String windSpeed) {
            this.windSpeed = windSpeed;
        }

        public String getAqi() {
            return aqi;
        }

        public String getCloudrate() {
            return cloudrate;
        }

        public String getCondition() {
            return condition;
        }

        public String getDescription() {
            return description;
        }

        public String getDswrf() {
            return dswrf;
        }

        public String getFullTime() {
            return fullTime;
        }

        public String getHour() {
            return hour;
        }

        public String getHumidity() {
            return humidity;
        }

        public String getIconDay() {
            return iconDay;
        }

        public String getIconNight() {
            return iconNight;
        }
        public String getPm25() {
            return pm25;
        }

        public String getPrecipitation() {
            return precipitation;
        }

        public String getPressure() {
            return pressure;
        }

        public String getTemp() {
            return temp;
        }

        public String getVisibility() {
            return visibility;
        }

        public String getWindDir() {
            return windDir;
        }

        public String getWindSpeed() {
            return windSpeed;
        }

        public void setAqi(String aqi) {
            this.aqi = aqi;
        }

        public void setCloudrate(String cloudrate) {
            this.cloudrate = cloudrate;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDswrf(String dswrf) {
            this.dswrf = dswrf;
        }

        public void setFullTime(String fullTime) {
            this.fullTime = fullTime;
        }

        public void setHour(String hour) {
            this.hour = hour;
        }

        public void setHumidity(String humidity) {
            this.humidity = humidity;
        }

        public void setIconDay(String iconDay) {
            this.iconDay = iconDay;
        }

        public void setSpare1(String spare1) {

        }

        public void setSpare2(String spare2) {

        }
    }

    /**
     * All six fields start null and stay null unless mapped from JSON or set.
     */
    public static class Movie implements Serializable {
        @SerializedName("name")
        private String name;

        @SerializedName("value")
        private String value;
        @SerializedName("mediaType")
        private String mediaType;
        @SerializedName("headerType")
        private String headerType;
        @SerializedName("headerContent")
        private String headerContent;
        @SerializedName("postJs")
        private String postJs;

        public String getHeaderContent() {
            return headerContent;
        }

        public String getHeaderType() {
            return headerType;
        }

        public String getMediaType() {
            return mediaType;
        }

        public String getName() {
            return name;
        }

        public String getPostJs() {
            return postJs;
        }

        public String getValue() {
            return value;
        }

        public void setHeaderContent(String headerContent) {
            this.headerContent = headerContent;
        }

        public void setHeaderType(String headerType) {
            this.headerType = headerType;
        }

        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPostJs(String postJs) {
            this.postJs = postJs;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setSpare(String spare) {

        }
    }


    /**
     * Returns the live list. alerts, hourly, limits, earthquakes and forecastConditions have no
     * setter here, so callers change them only through the list their getter returns.
     */
    public ArrayList<AlertInfo> getAlerts() {
        return alerts;
    }
    public float getAvgTemp() {
        return avgTemp;
    }
    public String getCityName() {
        return cityName;
    }
    public String getCityId() {
        return cityId;
    }
    public long getUpdateTime() {
        return updateTime;
    }
    public ArrayList<EarthquakeInfo> getEarthquakes() {
        return earthquakes;
    }

    /**
     * null unless the JSON held highTemp or setHighTemp was called; the same holds for getPrecip,
     * getTempRise and getTempLower.
     */
    public ForecastStat getHighTemp() {
        return highTemp;
    }
    public ArrayList<HourlyForecast> getHourly() {
        return hourly;
    }
    public ArrayList<LimitNotice> getLimits() {
        return limits;
    }

    public String getMaxTempDay() {
        return maxTempDay;
    }

    public String getMinTempDay() {
        return minTempDay;
    }
    public ArrayList<Movie> getMovies() {
        return movies;
    }

    public ForecastStat getPrecip() {
        return precip;
    }

    public ForecastStat getTempLower() {
        return tempLower;
    }

    public ForecastStat getTempRise() {
        return tempRise;
    }

    public String getTempTrend() {
        return tempTrend;
    }

    /**
     * May be null; see the field's missing default.
     */
    public WeatherData getCurrentConditions() {
        return currentConditions;
    }

    public ArrayList<DailyWeather> getForecastConditions() {
        return forecastConditions;
    }

    public ArrayList<DailyWeather> getSeason() {
        return season;
    }

    /**
     * Returns the boxed value, which may be null after setFlag(null) or a JSON null.
     */
    public Boolean getFlag() {
        return flag;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public void setAvgTemp(float avgTemp) {
        this.avgTemp = avgTemp;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setHighTemp(ForecastStat highTemp) {
        this.highTemp = highTemp;
    }

    public void setMaxTempDay(String maxTempDay) {
        this.maxTempDay = maxTempDay;
    }

    public void setMinTempDay(String minTempDay) {
        this.minTempDay = minTempDay;
    }

    /**
     * Stores the reference as given, so passing null makes getMovies return null instead of an
     * empty list.
     */
    public void setMovies(ArrayList<Movie> movies) {
        this.movies = movies;
    }

    public void setPrecip(ForecastStat precip) {
        this.precip = precip;
    }

    public void setTempLower(ForecastStat tempLower) {
        this.tempLower = tempLower;
    }

    public void setTempRise(ForecastStat tempRise) {
        this.tempRise = tempRise;
    }

    public void setTempTrend(String tempTrend) {
        this.tempTrend = tempTrend;
    }

    public void setCurrentConditions(WeatherData currentConditions) {
        this.currentConditions = currentConditions;
    }

    /**
     * Like setMovies, this replaces the list reference, and null is allowed.
     */
    public void setSeason(ArrayList<DailyWeather> season) {
        this.season = season;
    }

}
