/*
 * Holds one parsed weather payload as a Gson-mapped, Serializable object graph. It carries current
 * conditions, daily forecasts, season data, hourly forecasts, date prompts, alerts, earthquake
 * entries, name/value pairs, and temperature and precipitation trend figures. Each @SerializedName
 * fixes the JSON key a field is read from and written to, so changing one of those strings changes
 * which key is parsed. Several list fields start empty and have no setter. Their getters hand back
 * the stored list itself, so callers read or fill it in place.
 */
package com.miredor.weather.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class WeatherInfo2 implements Serializable
{
    /**
     * Fixed so Java serialization keeps accepting previously serialized instances across
     * compatible edits; changing the number makes those copies fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -2806664543770279559L;
    private long cacheTime;

    /**
     * Null when the JSON lacks current_conditions, so callers of getCurrentConditionsData must
     * handle null.
     */
    @SerializedName("current_conditions")
    private WeatherInfo currentConditions = null;

    /**
     * The 4 is only the starting capacity; the list starts empty and has no setter, so it is
     * filled by Gson or through the list that getForecastConditions returns.
     */
    @SerializedName("forecast_conditions")
    private ArrayList<ForecastDay> forecastConditions = new ArrayList<ForecastDay>(4);

    @SerializedName("season")
    private ArrayList<ForecastDay> season = new ArrayList<ForecastDay>();
    /**
     * Stays 0 when the key is absent.
     */
    @SerializedName("current_date_time")
    private long currentDateTime;

    /**
     * The value is a boxed Boolean, so setPending(null) is accepted and getPending then returns
     * null, which throws if a caller unboxes it.
     */
    public Boolean getPending() {
        return pending;
    }

    public void setPending(Boolean pending) {
        this.pending = pending;
    }

    /**
     * Gson reads and writes this under its field name "pending"; false when the key is absent.
     */
    private Boolean pending = false;


    public void setCacheTime(long cacheTime)
    {
        this.cacheTime = cacheTime;
    }

    public long getCacheTime()
    {
        return this.cacheTime;
    }

    public void setCurrentDateTime(long currentDateTime)
    {
        this.currentDateTime = currentDateTime;
    }


    public WeatherInfo getCurrentConditionsData()
    {
        return this.currentConditions;
    }

    public ArrayList<ForecastDay> getForecastConditions()
    {
        return this.forecastConditions;
    }

    public ArrayList<ForecastDay> getSeason()
    {
        return this.season;
    }

    /**
     * Accepts null, which getCurrentConditionsData then returns.
     */
    public void setCurrentConditions(WeatherInfo currentConditions)
    {
        this.currentConditions = currentConditions;
    }


    /**
     * Stores the given list itself, so later changes made to that list show here.
     */
    public void setSeason(ArrayList<ForecastDay> season)
    {
        this.season = season;
    }

    public long getCurrentDateTime()
    {
        return this.currentDateTime;
    }

    /**
     * Defaults to an empty string rather than null when the key is missing.
     */
    @SerializedName("city_name")
    private String cityName = "";

    /**
     * Starts empty; getHourly returns this same list.
     */
    @SerializedName("hourly")
    private ArrayList<HourlyForecast> hourly = new ArrayList<>();

    /**
     * The singular JSON key "limit" fills the Java field limits.
     */
    @SerializedName("limit")
    private ArrayList<DatePrompt> limits = new ArrayList<DatePrompt>();
    /**
     * One date and prompt pair from the "limit" array; both strings stay null when their keys are
     * absent.
     */
    public static class DatePrompt implements Serializable{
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

        public void skipNote(String note) {
        }

        public void setPrompt(String prompt) {
            this.prompt = prompt;
        }

    };

    /**
     * One entry of the "hourly" array. Every value, including numeric-looking ones, is kept as the
     * raw JSON string. Each starts as an empty string, so getters return "" rather than null when
     * a key is missing, but an explicit JSON null or a null setter argument still stores null.
     */
    public static class HourlyForecast implements Serializable{

        @SerializedName("condition")
        private String condition="";
        @SerializedName("hour")
        private String hour="";
        @SerializedName("humidity")
        private String humidity = "";
        @SerializedName("iconDay")
        private String iconDay = "";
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
        private String pm25="";
        @SerializedName("visibility")
        private String visibility="";
        @SerializedName("aqi")
        private String aqi="";
        /**
         * The key is lower-case "cloudrate" while the field is cloudRate.
         */
        @SerializedName("cloudrate")
        private String cloudRate="";
        @SerializedName("fullTime")
        private String fullTime="";
        @SerializedName("precipitation")
        private String precipitation="";
        @SerializedName("dswrf")
        private String dswrf="";
        @SerializedName("description")
        private String description="";



        public String getAqi() {
            return aqi;
        }

        public String getCloudRate() {
            return cloudRate;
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

        public void setCloudRate(String cloudRate) {
            this.cloudRate = cloudRate;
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

        public void skipDate(String value) {
        }

        public void setTemp(String temp) {
            this.temp = temp;
        }

        public void skipSource2(String value) {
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
    };


    public void setCityName(String cityName)
    {
        this.cityName = cityName;
    }

    public String getCityName()
    {
        return this.cityName;
    }

    public ArrayList<DatePrompt> getLimits() {
        return limits;
    }

    public ArrayList<WeatherAlert> getAlerts() {
        return alerts;
    }

    public ArrayList<HourlyForecast> getHourly() {
        return hourly;
    }

    /**
     * One entry of the JSON "alert" array held in alerts; its four strings have no initializer and
     * are null when absent.
     */
    public static class WeatherAlert implements Serializable {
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

        public void skipTitle(String value) {
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void skipIcon(String value) {
        }

        public void skipUrl(String value) {
        }

        public void setType(String type) {
            this.type = type;
        }
    };

        /**
         * Despite the deeper indentation, this method and every member below it down to precip
         * belong to WeatherInfo2 itself, not to WeatherAlert, which has already closed.
         */
        public ArrayList<EarthquakeCondition> getEarthquakeConditions() {
            return this.earthquakeConditions;
        }

        /**
         * Entry of "earthquake_conditions"; description is read from the short key "desc", and
         * both strings default to empty.
         */
        public static class EarthquakeCondition implements Serializable {

            @SerializedName("desc")
            private String description = "";
            @SerializedName("title")
            private String title = "";


            public String getDescription() {
                return this.description;
            }

            public String getTitle() {
                return this.title;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void skipLevel(String value) {
            }

            public void skipMagnitude(String value) {
            }

            public void skipLocation(String value) {
            }

            public void skipDepth(String value) {
            }

            public void skipTime(String value) {
            }

            public void skipSource(String value) {
            }

            public void setTitle(String title) {
                this.title = title;
            }
        };
        /**
         * Starts empty and has no setter; getEarthquakeConditions returns this same list.
         */
        @SerializedName("earthquake_conditions")
        private ArrayList<EarthquakeCondition> earthquakeConditions = new ArrayList<EarthquakeCondition>();

        /**
         * NameValue pairs under the key "movies"; unlike most lists here it has a setter, which
         * swaps in the caller's list.
         */
        @SerializedName("movies")
        private ArrayList<NameValue> movies = new ArrayList<NameValue>();;

        /**
         * Filled from the singular key "alert"; declared here but returned by getAlerts higher up.
         */
        @SerializedName("alert")
        private ArrayList<WeatherAlert> alerts = new ArrayList<>();

        /**
         * A plain name and value string pair; both stay null until set or parsed.
         */
        public static class NameValue implements Serializable {
            @SerializedName("name")
            private String name;
            @SerializedName("value")
            private String value;


            public String getName() {
                return this.name;
            }

            public String getValue() {
                return this.value;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public void skipKey(String key) {
            }
        };
        /**
         * The key is "cityid"; null when absent, unlike cityName, which defaults to empty.
         */
        @SerializedName("cityid")
        private String cityId;

        public ArrayList<NameValue> getMovies() {
            return movies;
        }

        public void setMovies(ArrayList<NameValue> movies) {
            this.movies = movies;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getCityId() {
            return cityId;
        }


        /**
         * Shape shared by highTemp, tempLower, tempRise and precip: an int read from "cmpVal" into
         * compareValue, a count and a list of date strings. These default to 0, 0 and an empty
         * list.
         */
        public static class TrendData  implements Serializable {

            @SerializedName("cmpVal")
            private int compareValue = 0;
            @SerializedName("count")
            private int count = 0;
            @SerializedName("dates")
            private ArrayList<String> dates = new ArrayList<String>();

            public int getCompareValue() {
                return compareValue;
            }

            public int getCount() {
                return count;
            }

            public ArrayList<String> getDates() {
                return dates;
            }

            public void setCompareValue(int compareValue) {
                this.compareValue = compareValue;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public void setDates(ArrayList<String> dates) {
                this.dates = dates;
            }
        };

        public void skipSummary(String summary) {
        }

        public void skipTrend(TrendData trend) {
        }

        public TrendData getPrecip() {
            return this.precip;
        }
        public void setPrecip(TrendData precip) {
            this.precip = precip;
        }

        /**
         * highTemp, tempLower, tempRise and precip have no initializer, so each getter returns
         * null when its object is missing from the JSON.
         */
        @SerializedName("highTemp")
        private TrendData highTemp;

        public TrendData getHighTemp() {
            return highTemp;
        }

        public void setHighTemp(TrendData highTemp) {
            this.highTemp = highTemp;
        }

        @SerializedName("tempLower")
        private TrendData tempLower;
        @SerializedName("tempRise")
        private TrendData tempRise;

        public void setTempLower(TrendData tempLower) {
            this.tempLower = tempLower;
        }

        public void setTempRise(TrendData tempRise) {
            this.tempRise = tempRise;
        }

        public TrendData getTempRise() {
            return tempRise;
        }

        public TrendData getTempLower() {
            return tempLower;
        }

        /**
         * tempTrend, maxTempDay and minTempDay are plain strings that stay null when their keys
         * are absent.
         */
        @SerializedName("tempTrend")
        private String tempTrend;
        @SerializedName("maxTempDay")
        private String maxTempDay;
        @SerializedName("minTempDay")
        private String minTempDay;

        public void setTempTrend(String tempTrend) {
            this.tempTrend = tempTrend;
        }

        public void setMaxTempDay(String maxTempDay) {
            this.maxTempDay = maxTempDay;
        }

        public void setMinTempDay(String minTempDay) {
            this.minTempDay = minTempDay;
        }

        public String getTempTrend() {
            return tempTrend;
        }

        public String getMaxTempDay() {
            return maxTempDay;
        }

        public String getMinTempDay() {
            return minTempDay;
        }

        public float getAvgTemp() {
            return avgTemp;
        }

        public void setAvgTemp(float avgTemp) {
            this.avgTemp = avgTemp;
        }

        /**
         * A float that stays 0 when the key is absent, so a real 0 cannot be told apart from a
         * missing value.
         */
        @SerializedName("avgTemp")
        private float avgTemp;
        @SerializedName("precip")
        private TrendData precip;


    };
