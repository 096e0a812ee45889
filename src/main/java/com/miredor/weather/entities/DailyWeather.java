/*
 * Holds one day's forecast as a Gson-mapped, Java-serializable bean: day and night conditions,
 * images, temperatures and wind, sun and moon times, moon position and phase figures, air and sky
 * readings, and four life-index objects. Each @SerializedName key is the JSON name that Gson reads
 * and writes, and it often differs from the field name. Gson or the setters fill the fields, and
 * the getters read them back. Four setters accept a value but keep nothing.
 */
package com.miredor.weather.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DailyWeather implements Serializable {

    /**
     * A fixed stream version makes Java deserialization compare stored objects against this
     * constant rather than one computed from the class shape, so adding or removing fields does
     * not by itself reject older serialized data.
     */
    private static final long serialVersionUID = 728279195801433743L;

    /**
     * String fields start as the empty string. Because the class has an implicit no-argument
     * constructor, Gson runs these initializers, so a key missing from the JSON leaves the initial
     * value rather than null.
     */
    @SerializedName("date")
    private String date = "";

    @SerializedName("conditionDay")
    private String conditionDay = "";

    /**
     * The JSON key imgDay maps to imageDay. Renaming the Java field is harmless, but changing the
     * annotation stops existing payloads from filling this field.
     */
    @SerializedName("imgDay")
    private String imageDay = "";

    @SerializedName("sunset")
    private String sunset = "";

    @SerializedName("sunrise")
    private String sunrise = "";

    @SerializedName("tempDay")
    private String tempDay = "";

    @SerializedName("winddirectDay")
    private String windDirectionDay = "";

    @SerializedName("windpowerDay")
    private String windPowerDay = "";

    @SerializedName("windspeedDay")
    private String windSpeedDay = "";

    @SerializedName("conditionNight")
    private String conditionNight = "";

    @SerializedName("imgNight")
    private String imageNight = "";

    @SerializedName("moonphase")
    private String moonPhase = "";

    @SerializedName("moonrise")
    private String moonRise = "";

    @SerializedName("moonset")
    private String moonSet = "";

    /**
     * The numeric moon and position fields default to zero, so a missing key looks the same as a
     * real zero reading.
     */
    @SerializedName("altitude")
    private double altitude = 0.0;

    @SerializedName("moonFishing")
    private String moonFishing = "";

    @SerializedName("azimuth")
    private double azimuth = 0.0;

    @SerializedName("moonDist")
    private double moonDistance = 0.0;

    /**
     * Because this is an int, a JSON number with a fraction or outside the int range makes Gson
     * fail to parse the whole object, not just this field.
     */
    @SerializedName("nextFullSec")
    private int nextFullSec = 0;

    @SerializedName("moonIll")
    private double moonIllumination = 0.0;

    @SerializedName("nextNewSec")
    private int nextNewSec = 0;

    @SerializedName("moonTime")
    private String moonTime = "";

    /**
     * Unlike the other strings, the two night wind fields have no initializer. They stay null when
     * their keys are missing, so callers of getWindPowerNight and getWindDirectionNight must
     * handle null.
     */
    @SerializedName("windpowerNight")
    private String windPowerNight;

    @SerializedName("winddirectNight")
    private String windDirectionNight;

    @SerializedName("tempNight")
    private String tempNight = "";

    /**
     * Humidity, pressure, value, pm25, visibility, cloudrate and dswrf are kept as raw strings.
     * Any numeric use means the caller must parse them and cope with the empty default.
     */
    @SerializedName("humidity")
    private String humidity = "";

    @SerializedName("pressure")
    private String pressure = "";

    @SerializedName("value")
    private String value = "";

    @SerializedName("pm25")
    private String pm25 = "";

    @SerializedName("visibility")
    private String visibility = "";

    @SerializedName("cloudrate")
    private String cloudRate = "";

    @SerializedName("dswrf")
    private String dswrf = "";

    /**
     * The four cy-prefixed keys map to nested objects that start as null and stay null when the
     * key is absent, so getUvi, getCarWashing, getColdRisk and getComfort can return null.
     */
    @SerializedName("cyuvi")
    private UviInfo uvi = null;

    @SerializedName("cycarWashing")
    private CarWashInfo carWashing = null;

    @SerializedName("cycoldRisk")
    private ColdRiskInfo coldRisk = null;

    @SerializedName("cycomfort")
    private ComfortInfo comfort = null;

    public String getTempDay() {
        return tempDay;
    }

    public String getTempNight() {
        return tempNight;
    }

    public UviInfo getUvi() {
        return uvi;
    }

    public String getValue() {
        return value;
    }

    public String getVisibility() {
        return visibility;
    }

    public String getWindDirectionDay() {
        return windDirectionDay;
    }

    public String getWindDirectionNight() {
        return windDirectionNight;
    }

    public String getWindPowerDay() {
        return windPowerDay;
    }

    public String getWindPowerNight() {
        return windPowerNight;
    }

    public String getWindSpeedDay() {
        return windSpeedDay;
    }

    /**
     * The setters and getters are plain assignments and returns. None of them validates or copies,
     * so a null or a shared nested object passed in is stored and returned as is.
     */
    public void setAltitude(double val) {
        altitude = val;
    }

    public void setAzimuth(double val) {
        azimuth = val;
    }

    public void setCarWashing(CarWashInfo val) {
        carWashing = val;
    }

    public void setCloudRate(String val) {
        cloudRate = val;
    }

    public void setColdRisk(ColdRiskInfo val) {
        coldRisk = val;
    }

    public void setComfort(ComfortInfo val) {
        comfort = val;
    }

    public void setConditionDay(String val) {
        conditionDay = val;
    }

    public void setConditionNight(String val) {
        conditionNight = val;
    }

    public void setDate(String val) {
        date = val;
    }

    public void setDswrf(String val) {
        dswrf = val;
    }

    public void setHumidity(String val) {
        humidity = val;
    }

    public void setImageDay(String val) {
        imageDay = val;
    }

    public void setImageNight(String val) {
        imageNight = val;
    }

    /**
     * Accepts an int and discards it. No field changes, so nothing passed here can be read back
     * through any getter.
     */
    public void setReservedInt(int val) {
    }

    public void setMoonDistance(double val) {
        moonDistance = val;
    }

    public void setMoonFishing(String val) {
        moonFishing = val;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setMoonIllumination(double val) {
        moonIllumination = val;
    }

    public double getAzimuth() {
        return azimuth;
    }

    public void setMoonTime(String val) {
        moonTime = val;
    }

    public CarWashInfo getCarWashing() {
        return carWashing;
    }

    public void setMoonPhase(String val) {
        moonPhase = val;
    }

    public String getCloudRate() {
        return cloudRate;
    }

    public void setMoonRise(String val) {
        moonRise = val;
    }

    public ColdRiskInfo getColdRisk() {
        return coldRisk;
    }

    public void setMoonSet(String val) {
        moonSet = val;
    }

    public ComfortInfo getComfort() {
        return comfort;
    }

    public void setNextFullSec(int val) {
        nextFullSec = val;
    }

    public String getConditionDay() {
        return conditionDay;
    }

    public void setNextNewSec(int val) {
        nextNewSec = val;
    }

    public String getConditionNight() {
        return conditionNight;
    }

    public void setPm25(String val) {
        pm25 = val;
    }

    public String getDate() {
        return date;
    }

    /**
     * The argument is ignored, the same as in the other reserved setters.
     */
    public void setReservedB(String val) {
    }

    public String getDswrf() {
        return dswrf;
    }

    public void setPressure(String val) {
        pressure = val;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setSunrise(String val) {
        sunrise = val;
    }

    public String getImageDay() {
        return imageDay;
    }

    public void setSunset(String val) {
        sunset = val;
    }

    public String getImageNight() {
        return imageNight;
    }

    public void setTempDay(String val) {
        tempDay = val;
    }

    public double getMoonDistance() {
        return moonDistance;
    }

    public void setTempNight(String val) {
        tempNight = val;
    }

    public String getMoonFishing() {
        return moonFishing;
    }

    public void setUvi(UviInfo val) {
        uvi = val;
    }

    public double getMoonIllumination() {
        return moonIllumination;
    }

    /**
     * The argument is ignored and nothing is stored.
     */
    public void setReservedC(String val) {
    }

    public String getMoonTime() {
        return moonTime;
    }

    public void setValue(String val) {
        value = val;
    }

    public String getMoonPhase() {
        return moonPhase;
    }

    public void setVisibility(String val) {
        visibility = val;
    }

    public String getMoonRise() {
        return moonRise;
    }

    public void setWindDirectionDay(String val) {
        windDirectionDay = val;
    }

    public String getMoonSet() {
        return moonSet;
    }

    public void setWindDirectionNight(String val) {
        windDirectionNight = val;
    }

    public int getNextFullSec() {
        return nextFullSec;
    }

    public void setWindPowerDay(String val) {
        windPowerDay = val;
    }

    public int getNextNewSec() {
        return nextNewSec;
    }

    /**
     * The argument is ignored and nothing is stored.
     */
    public void setReservedA(String val) {
    }

    public String getPm25() {
        return pm25;
    }

    public void setWindPowerNight(String val) {
        windPowerNight = val;
    }

    public String getPressure() {
        return pressure;
    }

    public void setWindSpeedDay(String val) {
        windSpeedDay = val;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    /**
     * The four nested classes share one shape, a single string read from the des key, but they are
     * distinct types, so each DailyWeather field accepts only its own kind.
     */
    public static class CarWashInfo implements Serializable {
        @SerializedName("des")
        private String description = "";

        public String getDescription() {
            return description;
        }

        public void setDescription(String val) {
            description = val;
        }

        /**
         * Ignores its argument; only the description is ever stored.
         */
        public void setReserved(String val) {
        }
    }

    public static class UviInfo implements Serializable {
        @SerializedName("des")
        private String description = "";

        public String getDescription() {
            return description;
        }

        public void setDescription(String val) {
            description = val;
        }

        /**
         * Ignores its argument, like the other nested reserved setters.
         */
        public void setReserved(String val) {
        }
    }

    public static class ComfortInfo implements Serializable {
        @SerializedName("des")
        private String description = "";

        public String getDescription() {
            return description;
        }

        public void setDescription(String val) {
            description = val;
        }

        public void setReserved(String val) {
        }
    }

    public static class ColdRiskInfo implements Serializable {
        @SerializedName("des")
        private String description = "";

        public String getDescription() {
            return description;
        }

        public void setDescription(String val) {
            description = val;
        }

        public void setReserved(String val) {
        }
    }

}
