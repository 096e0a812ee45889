/*
 * Gson-mapped model of one horoscope response: a name, an update date, a list of news items and
 * one reading per period. Every period reading shares the same set of text and star fields. The
 * class is Serializable so instances can be stored or passed whole. Getters and setters only read
 * or replace fields, with no copying or checks.
 */
package app.weather;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HoroscopeData implements Serializable {
    /**
     * Fixed stream version; a mismatch with the value in serialized data makes deserialization of
     * earlier instances fail.
     */
    private static final long serialVersionUID = -2806662543470273559L;
    String updateDate;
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
    @SerializedName("name")
    String name;
    /**
     * Starts as an empty list, so a response without newsItems still gives getNews() a list; an
     * explicit JSON null replaces it with null.
     */
    @SerializedName("newsItems")
    List<NewsItem> news = new ArrayList<>();

    public String getUpdateDate() {
        return updateDate;
    }

    public MonthHoroscope getMonth() {
        return month;
    }

    public String getName() {
        return this.name;
    }

    public List<NewsItem> getNews() {
        return this.news;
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

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setMonth(MonthHoroscope monthHoroscope) {
        this.month = monthHoroscope;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the caller's list reference itself, so the caller's later changes show through
     * getNews().
     */
    public void setNews(List<NewsItem> news) {
        this.news = news;
    }

    public void setToday(TodayHoroscope today) {
        this.today = today;
    }

    public void setTomorrow(TomorrowHoroscope tomorrow2) {
        this.tomorrow = tomorrow2;
    }

    public void setWeek(WeekHoroscope week) {
        this.week = week;
    }

    public void setYear(YearHoroscope year) {
        this.year = year;
    }

    /**
     * Shared shape of every period reading. All fields are strings that default to empty, so star
     * ratings and the lucky number arrive as text rather than numbers, and absent keys read as ""
     * rather than null.
     */
    public static class HoroscopeBase implements Serializable {
        @SerializedName("all_text")
        private String allText = "";
        @SerializedName("all_star")
        private String allStar = "";
        @SerializedName("love_text")
        private String loveText = "";
        @SerializedName("love_star")
        private String loveStar = "";
        @SerializedName("work_text")
        private String workText = "";
        @SerializedName("work_star")
        private String workStar = "";
        @SerializedName("money_text")
        private String moneyText = "";
        @SerializedName("money_star")
        private String moneyStar = "";
        @SerializedName("health_text")
        private String healthText = "";
        @SerializedName("lucky_number")
        private String luckyNumber = "";
        @SerializedName("lucky_color")
        private String luckyColor = "";
        @SerializedName("match_xz")
        private String matchSign = "";
        @SerializedName("xzname")
        private String signName = "";
        @SerializedName("mini_cmt")
        private String miniComment = "";
        @SerializedName("health_star")
        private String healthStar = "";
        @SerializedName("confer_index")
        private String conferIndex = "";

        public void setWorkText(String workText) {
            this.workText = workText;
        }

        public String getAllStar() {
            return allStar;
        }

        public String getAllText() {
            return allText;
        }

        public String getHealthText() {
            return healthText;
        }

        public String getHealthStar() {
            return healthStar;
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

        public String getMatchSign() {
            return matchSign;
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

        public void setMatchSign(String matchSign) {
            this.matchSign = matchSign;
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

        public void setSignName(String signName) {
            this.signName = signName;
        }

        public void setMiniComment(String miniComment) {
            this.miniComment = miniComment;
        }

        public void setHealthStar(String healthStar) {
            this.healthStar = healthStar;
        }

        public void setConferIndex(String conferIndex) {
            this.conferIndex = conferIndex;
        }

        // Accepts a value without storing it.
        public void setYearText(String value) {
        }

        // Accepts a value without storing it.
        public void setDate(String value) {
        }

        // Accepts a value without storing it.
        public void setFortuneText(String value) {
        }

        // Accepts a value without storing it.
        public void setMatchText(String value) {
        }
    }

    /**
     * Adds no fields; each period subclass only gives its HoroscopeData field a distinct declared
     * type, and Gson fills it from the inherited HoroscopeBase fields.
     */
    public static class TodayHoroscope extends HoroscopeBase {
    }

    public static class TomorrowHoroscope extends HoroscopeBase {
    }

    public static class WeekHoroscope extends HoroscopeBase {
    }

    public static class MonthHoroscope extends HoroscopeBase {
    }

    public static class YearHoroscope extends HoroscopeBase {
    }
}
