/*
 * Serializable Gson model of a reply that carries a name, an update time, a news list and five
 * horoscope sections, from todayData to yearData. All five sections share the string fields of
 * HoroscopeDetail: star ratings, texts, lucky values and the match entry. The empty subclasses
 * only give each period its own type.
 */
package app.weather;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeatherInfo implements Serializable {

    /**
     * Every field defaults to "", so a section that lacks a key reads as empty rather than null.
     * Star ratings are strings too, so numeric use needs parsing.
     */
    public static class HoroscopeDetail implements Serializable {
        @SerializedName("all_star")
        private String allStar = "";
        @SerializedName("love_star")
        private String loveStar = "";
        @SerializedName("work_star")
        private String workStar = "";
        @SerializedName("money_star")
        private String moneyStar = "";
        @SerializedName("all_text")
        private String allText = "";
        @SerializedName("love_text")
        private String loveText = "";
        @SerializedName("work_text")
        private String workText = "";
        @SerializedName("money_text")
        private String moneyText = "";
        @SerializedName("health_text")
        private String healthText = "";
        @SerializedName("lucky_color")
        private String luckyColor = "";
        @SerializedName("lucky_number")
        private String luckyNumber = "";
        @SerializedName("match_xz")
        private String matchXz = "";

        public String getAllStar() {
            return allStar;
        }

        public String getAllText() {
            return allText;
        }

        public String getHealthText() {
            return healthText;
        }

        public String getLoveStar() {
            return loveStar;
        }

        public String getLoveText() {
            return loveText;
        }

        public String getLuckyColor() {
            return luckyColor;
        }

        public String getLuckyNumber() {
            return luckyNumber;
        }

        public String getMatchXz() {
            return matchXz;
        }

        public String getMoneyStar() {
            return moneyStar;
        }

        public String getMoneyText() {
            return moneyText;
        }

        public String getWorkStar() {
            return workStar;
        }

        public String getWorkText() {
            return workText;
        }

        public void setAllStar(String allStar) {
            this.allStar = allStar;
        }

        public void setAllText(String allText) {
            this.allText = allText;
        }

        public void setHealthNote(String healthNote) {
        }

        public void setMatchNote(String matchNote) {
        }

        public void setHealthText(String healthText) {
            this.healthText = healthText;
        }

        public void setLoveStar(String loveStar) {
            this.loveStar = loveStar;
        }

        public void setLoveText(String loveText) {
            this.loveText = loveText;
        }

        public void setLuckyColor(String luckyColor) {
            this.luckyColor = luckyColor;
        }

        public void setLuckyNumber(String luckyNumber) {
            this.luckyNumber = luckyNumber;
        }

        public void setMatchXz(String matchXz) {
            this.matchXz = matchXz;
        }

        public void setLuckyNote(String luckyNote) {
        }

        public void setMoneyStar(String moneyStar) {
            this.moneyStar = moneyStar;
        }

        public void setMoneyText(String moneyText) {
            this.moneyText = moneyText;
        }

        public void setWorkStar(String workStar) {
            this.workStar = workStar;
        }

        public void setWorkText(String workText) {
            this.workText = workText;
        }

        public void setTodayNote(String todayNote) {
        }
    }

    /**
     * This subclass and the four below add nothing, so the periods differ only in their declared
     * type in WeatherInfo.
     */
    public static class TodayHoroscope extends HoroscopeDetail {
    }

    public static class TomorrowHoroscope extends HoroscopeDetail {
    }

    public static class WeekHoroscope extends HoroscopeDetail {
    }

    public static class MonthHoroscope extends HoroscopeDetail {
    }

    public static class YearHoroscope extends HoroscopeDetail {
    }

    /**
     * Keeps Java serialization matching across builds; changing this value makes earlier
     * serialized instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = -2806662543470273559L;

    String updateTime;

    public String getUpdateTime() {
        return updateTime;
    }

    public MonthHoroscope getMonth() {
        return month;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * Returns the internal list itself, so adding to it changes this object.
     */
    public List<NewsItem> getNewsItems() {
        return newsItems;
    }

    public TodayHoroscope getToday() {
        return today;
    }

    public TomorrowHoroscope getTomorrow() {
        return tomorrow;
    }

    public WeekHoroscope getWeek() {
        return week;
    }

    public YearHoroscope getYear() {
        return year;
    }

    /**
     * Each of the five sections stays null when its key is missing from the JSON.
     */
    @SerializedName("todayData")
    TodayHoroscope today;

    @SerializedName("tomorrowData")
    TomorrowHoroscope tomorrow;

    @SerializedName("weekData")
    WeekHoroscope week;

    @SerializedName("monthData")
    MonthHoroscope month;

    @SerializedName("yearData")
    YearHoroscope year;

    /**
     * Filled from the JSON key "name".
     */
    @SerializedName("name")
    String cityName;

    /**
     * Starts as an empty list, but an explicit JSON null replaces it with null.
     */
    @SerializedName("newsItems")
    List<NewsItem> newsItems = new ArrayList<>();

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setMonth(MonthHoroscope month) {
        this.month = month;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Stores the caller's list reference, null included, so the caller's later edits show here.
     */
    public void setNewsItems(List<NewsItem> newsItems) {
        this.newsItems = newsItems;
    }

    public void setToday(TodayHoroscope today) {
        this.today = today;
    }

    public void setTomorrow(TomorrowHoroscope tomorrow) {
        this.tomorrow = tomorrow;
    }

    public void setWeek(WeekHoroscope week) {
        this.week = week;
    }

    public void setYear(YearHoroscope year) {
        this.year = year;
    }
}
