/*
 * Builds the app's server addresses. Each getter passes a fixed address through
 * ServerHost.rewrite. The static initializer joins the weather host with fixed paths once, when
 * the class first loads. The public static final fields therefore keep whatever rewrite returned
 * at that moment, while the getter methods call rewrite again on every use.
 */
package com.miredor.weather.entities;

import com.miredor.weather.utils.ServerHost;

public class ApiUrls {

    public static final String siteBaseUrl;
    // 查询天气URL
    public static final String weatherUrl;
    // 获取魔迹热门城市信息
    public static final String hotCitiesUrl;

    public static final String cityIdUrl;
    public static final String knowledgeUrl;
    public static final String lifeIndexUrl;

    static {
        getHomeUrl();
        // siteBaseUrl must be set before the news, holiday and picture paths below, which are all
        // built on it.
        siteBaseUrl = getBaseUrl();
        String weatherCityUrl = getWeatherHostUrl() + "/static/weather/weathercity";
        // getWeatherHostUrl is called again for each field, so each field holds the result of its
        // own rewrite call.
        weatherUrl = getWeatherHostUrl() + "/maya_https/weather/getMoJiWeather";
        hotCitiesUrl = getWeatherHostUrl() + "/maya_https/weather/MoJiHotCitys";
        // The trailing question mark lets callers append query pairs directly; LocationHelper2
        // adds district, city and province this way.
        cityIdUrl = getWeatherHostUrl() + "/maya_https/weather/getMoJiCityId?";
        String danmuInquireUrl = getWeatherHostUrl() + "/maya/weather/getDanmuList?";
        String danmuPublishUrl = getWeatherHostUrl() + "/maya/weather/saveAndPush?";
        // knowledgeUrl and lifeIndexUrl share one path and differ only in the channel query value.
        knowledgeUrl = getWeatherHostUrl() + "/maya_https/weather/infoitems?channel=knowledge";
        lifeIndexUrl = getWeatherHostUrl() + "/maya_https/weather/infoitems?channel=life_index";

        // 新闻频道数据
        String newsChannelsUrl = siteBaseUrl + "/auth/api/getNewsChannels";
        //获取频道新闻数据
        String channelNewsUrl = siteBaseUrl + "/auth/api/getChannelNews";
        // 查询节假日
        String holidaysUrl = siteBaseUrl + "/auth/api/queryHolidays";
        //查询节假日说明
        String holidayDescUrl = siteBaseUrl + "/auth/api/queryHolidayDesc";
        // 获取图片信息
        String picInfoUrl = siteBaseUrl + "/auth/api/queryPicInfo";
    }

    public static String getDoWhatUrl() {
        return ServerHost.rewrite("https://www.app-portal.example/ddn_app/doWhat");
    }

    public static String getBaseUrl() {
        return ServerHost.rewrite("https://www.app-portal.example");
    }

    public static String getPersonalInfoUrl() {
        // The personal-info, privacy and partners addresses end in a question mark, so callers can
        // append query text without adding one.
        return ServerHost.rewrite("https://www.app-portal.example" + "/appchanneldata/Personalinfo-collect?");
    }

    public static String getPrivacyUrl() {
        return ServerHost.rewrite("https://www.app-portal.example" + "/appchanneldata/app_privacy?");
    }

    public static String getPartnersUrl() {
        return ServerHost.rewrite("https://www.app-portal.example" + "/appchanneldata/partners_info?");
    }

    public static String getHomeUrl() {
        return ServerHost.rewrite("https://www.app-portal.example");
    }

    public static String getWeatherHostUrl() {
        return ServerHost.rewrite("https://weather.app-portal.example");
    }

}
