/*
 * Fetches weather for lists of city ids from a remote API, turns each city's JSON into a
 * WeatherData2, and keeps those objects as Gson-serialized rows in a WeatherDatabase cache. One
 * row is the location city and the rest are saved cities. A single shared instance holds the
 * application context, the preference helpers and the cache. fetchCities and refreshLocationCities
 * call fetchWeather and then persist each result, and every persist sends an update broadcast. The
 * lookup, ordering and city-switching methods read the cache fresh on each call, and they use
 * OrderPreferences and the preference-held default and tab city ids to pick and order cities.
 */
package com.miredor.weather.entities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.CacheEntry;
import db.WeatherDatabase;

import app.prefs.LocationPrefs;
import app.prefs.WeatherPrefs;

import com.miredor.weather.R;
import com.miredor.weather.preferences.sphelper.SpHelper;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.CipherUtils;
import com.miredor.weather.utils.HttpUtils;
import com.miredor.weather.utils.NetworkUtils;
import com.miredor.weather.utils.SecureRandomUtils;
import com.miredor.weather.utils.StringUtils;

public class WeatherRepository {

    /**
     * Created by the first getInstance call and reused afterwards. It holds only the application
     * context, so no Activity is kept alive through it.
     */
    public static WeatherRepository instance;
    /**
     * Rebuilt on each fetchWeather call: it is set to ApiUrls.weatherUrl, and then the version,
     * channel and encrypted parameters are appended. Because it is a field, the last built URL
     * stays here between calls.
     */
    private String requestUrl = null;

    /**
     * Holds one JSON string per requested city, indexed like the incoming id list. It is replaced
     * at the start of every fetchWeather call and sent as the POST body.
     */
    private JSONArray requestBody = null;
    private Context context;
    private WeatherPrefs settings;
    private LocationPrefs locationPrefs;
    /**
     * Each cached row keeps a city id, a location flag and the WeatherData2 serialized as JSON.
     * The location row is read by getLocationCity, and saved cities are read by getCities.
     */
    WeatherDatabase cacheDb;

    /**
     * Every helper is built from the application context, so the singleton never outlives or pins
     * a shorter-lived context.
     */
    private WeatherRepository(Context context) {
        this.context = context.getApplicationContext();
        this.settings = new WeatherPrefs(this.context);
        this.locationPrefs = new LocationPrefs(this.context);
        this.cacheDb = new WeatherDatabase(this.context);
    }

    /**
     * Once the instance exists, the context passed on later calls is ignored.
     */
    public static WeatherRepository getInstance(Context context){
        if (instance == null) {
            instance = new WeatherRepository(context.getApplicationContext());
        }
        return instance;
    }

    /***
    * method: 抓取天气数据
    * @cityidList cityid列表
    ***/
    public WeatherData2 fetchCities(List<String> cityidList, Long mRefreshTime) {
        // Fetches the given saved cities in one request and stores each result as a non-location
        // row. It returns the last city in the list, or null when offline, when the input is
        // unusable, when the fetch fails or when a save throws.
        WeatherData2 lastData = null;
        // The network check comes first, so an offline call leaves the preferences and the cache
        // untouched.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return null;
        }
        // A null or empty list clears the "localWeatherSetting" preference file before returning
        // null. A list whose first id is null or "" returns null without clearing anything. Only
        // element 0 is checked; later empty ids are skipped inside fetchWeather.
        if (cityidList != null){
            if (cityidList.size() > 0){
                if (cityidList.get(0) == null || cityidList.get(0).equals("")){
                    return null;
                }
            } else {
                SharedPreferences settings = context.getSharedPreferences("localWeatherSetting", 0);
                settings.edit().clear().apply();
                return null;
            }
        } else {
            SharedPreferences settings = context.getSharedPreferences("localWeatherSetting", 0);
            settings.edit().clear().apply();
            return null;
        }

        // Passing false makes every request entry carry isLoc 0 and every result carry flag false,
        // so persistAndNotify stores them as saved-city rows.
        List<WeatherData2> weatherData2List = fetchWeather(cityidList, false);
        if (weatherData2List == null) {
            return null;
        }
        // The alarm is scheduled only after a successful fetch. The last-update time is recorded
        // first, and then the alarm is scheduled, on the first run.
        if (WeatherAlarmScheduler.isFirstRun(context)) {
            WeatherAlarmScheduler.saveLastUpdateTime(context, System.currentTimeMillis());
            WeatherAlarmScheduler.scheduleUpdateAlarm(context);
        }
        // Each city is saved and broadcast one after another, so three cities produce three
        // broadcasts. For ids [a, b, c], c is returned. If a save throws midway, the earlier rows
        // stay saved but null is returned.
        try {
            for (int i = 0; i < weatherData2List.size(); i++) {
                WeatherData2 weatherData2 = weatherData2List.get(i);
                lastData = weatherData2;
                persistAndNotify(weatherData2);
            }

        } catch (Exception e1){
            e1.printStackTrace();
            return null;
        }

        return lastData;
    }

    /**
     * Registers the city id in the comma-separated saved list and then writes the entry through
     * persistAndNotifyCurrent, which stores it in the location row. Returns false only for a null
     * argument.
     */
    public boolean addCity(WeatherData2 weatherData2){
        if (weatherData2 == null){return false;}

        // The spare time is stamped before serialization so that the stored JSON carries it.
        weatherData2.setSpareTime(System.currentTimeMillis());

        String allCityidExceptLocation = settings.getAllCityidExceptLocation();
        // The id list is a comma-terminated string. For example, "101," with id 205 becomes
        // "101,205,". The id is appended only when the list is empty or does not already contain
        // it, so repeated adds do not duplicate it.
        if (StringUtils.isEmptyOrNull(allCityidExceptLocation) || !StringUtils.hasListId(allCityidExceptLocation, weatherData2.getCityId())) {
            settings.setAllCityidExceptLocation(allCityidExceptLocation + weatherData2.getCityId() + ",");
        }
        persistAndNotifyCurrent(weatherData2);
        return true;
    }

    /**
     * Like addCity, but it first gives the city the value from OrderPreferences.nextOrder. It then
     * stores the entry through persistAndNotify, so the row's location flag follows the entry's
     * own flag.
     */
    public boolean addCityWithLocation(WeatherData2 weatherData2){
        if (weatherData2 == null){return false;}

        weatherData2.setSpareTime(System.currentTimeMillis());
        // The order is saved before the entry is persisted, so sortByOrder already knows the city
        // by the time the update broadcast makes readers reload.
        OrderPreferences.saveOrder(context, weatherData2.getCityId(), OrderPreferences.nextOrder(context));

        String allCityidExceptLocation = settings.getAllCityidExceptLocation();
        if (StringUtils.isEmptyOrNull(allCityidExceptLocation) || !StringUtils.hasListId(allCityidExceptLocation, weatherData2.getCityId())) {
            settings.setAllCityidExceptLocation(allCityidExceptLocation + weatherData2.getCityId() + ",");
        }
        persistAndNotify(weatherData2);
        return true;
    }

    /**
     * An id found in the saved list is removed from that list. Any other id is treated as the
     * location city, and the location preferences are cleared with clear2. In both cases the order
     * entry and the cache row matching isLocation are then deleted. Always returns true.
     */
    public boolean removeCity(String cityid, boolean isLocation){
        String allCityidExceptLocation = settings.getAllCityidExceptLocation();
        if (!StringUtils.isEmptyOrNull(allCityidExceptLocation) && StringUtils.hasListId(allCityidExceptLocation, cityid)) {
            String cityidStr = StringUtils.removeListId(allCityidExceptLocation, cityid);
            settings.setAllCityidExceptLocation(cityidStr);
        } else {
            locationPrefs.clear2();
        }
        OrderPreferences.removeOrder(context, cityid);
        cacheDb.delete(cityid, isLocation);
        return true;
    }

    /**
     * Returns every cached saved city with its flag reset to false, sorted by OrderPreferences.
     * The location row is not included. When nothing is cached, the result is an empty list, not
     * null.
     */
    public List<WeatherData2> getSavedCities() {
        Map<String, WeatherData2> all = loadCityMap();
        List<WeatherData2> result = new ArrayList<>();
        if (all != null && all.size() > 0) {
            // The map values are copied into a list because sortByOrder works on a list. The flags
            // are reset on these freshly deserialized copies, so nothing is written back to the
            // cache.
            List<WeatherData2> snapshot = new ArrayList<>(all.values());
            for(WeatherData2 d : snapshot){
                d.setFlag(false);
            }
            OrderPreferences.sortByOrder(context, snapshot);
            result.addAll(snapshot);
        }

        return result;
    }

    /**
     * Builds the full city list: the location city first, flagged true and renamed to
     * getLocationName() when that is non-empty, followed by the saved cities in their stored
     * order. Callers such as switchToNextCity rely on this order for index-based cycling.
     */
    public List<WeatherData2> getAllCities() {
        Map<String, WeatherData2> all = loadCityMap();
        WeatherData2 current = loadCurrentCity();

        List<WeatherData2> result = new ArrayList<>();
        String locationCityName;

        if (current != null){
            // Renaming touches only the in-memory copy loaded by loadCurrentCity; the cached JSON
            // keeps its own name.
            locationCityName = getLocationName();
            current.setFlag(true);
            if (!StringUtils.isEmptyOrNull(locationCityName)){
                current.setCityName(locationCityName);
            }

            result.add(current);
        }

        if (all != null && all.size() > 0) {
            List<WeatherData2> snapshot = new ArrayList<>(all.values());
            for(WeatherData2 d : snapshot){
                d.setFlag(false);
            }
            OrderPreferences.sortByOrder(context, snapshot);
            result.addAll(snapshot);
        }

        return result;
    }

    /**
     * For an entry flagged as the location city, the name from location preferences wins when it
     * is non-empty. Otherwise the stored city name is used. Null input yields "".
     */
    public String getDisplayName(WeatherData2 city){
        if (city == null){
            return "";
        }

        String locationCityName = "";
        if (city.getFlag()){
            locationCityName = getLocationName();
        }
        if (!StringUtils.isEmptyOrNull(locationCityName)){
            return locationCityName;
        } else {
            return city.getCityName();
        }

    }

    /**
     * Chooses the city to show by default. With no default id set, it tries the location city when
     * the location id is neither empty nor "0". With a default id marked as the location city, it
     * looks the id up in the location row, then in the saved rows. Otherwise it looks the default
     * id up among the saved cities only.
     */
    public WeatherData2 getCurrentCity(){
        String defaultWeather = "";
        if (settings != null){
            defaultWeather = settings.getDefaultWeather();
        }
        String locationCityId = locationPrefs.getCityId();
        WeatherData2 default_s = null;
        if (StringUtils.isEmptyOrNull(defaultWeather)){
            // A location id of "0" counts as no location, the same as empty. For example, an empty
            // default and location id "0" leave the lookup null and fall through to the fallback
            // below.
            if (!StringUtils.isEmptyOrNull(locationCityId) && !locationCityId.equals("0")){
                default_s = getCurrentCityById(locationCityId);
            }
        } else {
            if (settings.isDefaultWeatherLocat() && !StringUtils.isEmptyOrNull(locationCityId) && !locationCityId.equals("0")){
                default_s = getCityByIdOrCurrent(locationCityId);
            } else {
                default_s = getCityById(defaultWeather);
            }
        }

        // The fallback takes the first element of getAllCities, which is the location city
        // whenever a location row exists.
        if (default_s == null){
            List<WeatherData2> cities = getAllCities();
            if (cities != null && cities.size() > 0){
                default_s = cities.get(0);
            }
        }

        // Entries reached through getCityById carry the flag stored in their JSON, so renaming
        // depends on that stored flag rather than on the branch taken above.
        if (default_s != null){
            if (default_s.getFlag()){
                String locationCityName = getLocationName();
                if (!StringUtils.isEmptyOrNull(locationCityName)){
                    default_s.setCityName(locationCityName);
                }
            }
        }
        return default_s;
    }

    /**
     * Searches only the saved-city rows. A location city id returns null here even if its row
     * exists.
     */
    public WeatherData2 getCityById(String cityid) {

        Map<String, WeatherData2> all = loadCityMap();
        WeatherData2 result = null;

        if (all != null && all.containsKey(cityid)) {
            result = all.get(cityid);
        }else{
            result = null;
        }

        return result;
    }

    /**
     * When isWeatherLocInfoShow is on, the name comes from getCityCn. Otherwise the district is
     * used, falling back to the city when the district is empty. The result is whatever the
     * preferences return, which may be empty.
     */
    public String getLocationName(){
        String locationCityName = "";
        // locationCityName always starts as "", so each emptiness check here passes on its first
        // test; only the district-to-city fallback depends on a real value.
        if (settings.isWeatherLocInfoShow()){
            if (StringUtils.isEmptyOrNull(locationCityName)){
                locationCityName = locationPrefs.getCityCn();
            }
        } else {
            // 区
            if (StringUtils.isEmptyOrNull(locationCityName)){
                locationCityName = locationPrefs.getDistrict();
            }
            // 市
            if (StringUtils.isEmptyOrNull(locationCityName)){
                if (StringUtils.isEmptyOrNull(locationCityName)){
                    locationCityName = locationPrefs.getCity();
                }
            }
        }

        return locationCityName;
    }

    /**
     * Returns the location row only when its id equals cityid, flagged true on the fresh copy.
     * Otherwise it returns null. The equals call is made on the cached id, so a null cityid simply
     * does not match.
     */
    public WeatherData2 getCurrentCityById(String cityid){
        WeatherData2 default_s = loadCurrentCity();
        if (default_s == null){
            return null;
        }
        if (!default_s.getCityId().equals(cityid)){
            default_s = null;
        }
        if (default_s != null){
            default_s.setFlag(true);
        }
        return default_s;
    }

    /**
     * Picks the city for the second tab. It uses the stored tab city id when that id is found
     * among the saved cities. Otherwise it takes the first saved city by order. With isAtLeast
     * false, the fallback needs at least two saved cities. For example, one saved city gives null
     * for false and that city for true.
     */
    public WeatherData2 getFirstCity(boolean isAtLeast){
        WeatherData2 default_s = null;
        String tabCity = settings.getTwoCityWeather();
        if (!StringUtils.isEmptyOrNull(tabCity)){
            default_s = getCityById(tabCity);
        }
        // The fallback also runs when a stored tab id no longer has a saved row, for example after
        // removeCity.
        if (StringUtils.isEmptyOrNull(tabCity) || default_s == null){
            Map<String, WeatherData2> all = loadCityMap();
            if (all != null && all.size() > 0){
                List<WeatherData2> snapshot = new ArrayList<>(all.values());
                if (snapshot.size() > 0){
                    OrderPreferences.sortByOrder(context, snapshot);
                    if (!isAtLeast){
                        if (snapshot.size() > 1){
                            default_s = snapshot.get(0);
                        }
                    } else {
                        default_s = snapshot.get(0);
                    }
                }
            }
        }

        return default_s;
    }
    
    /**
     * Looks in the location row first and flags a match true. If there is no match, it checks the
     * saved rows. An empty or null id returns null before any cache read.
     */
    public WeatherData2 getCityByIdOrCurrent(String cityid){
        if (StringUtils.isEmptyOrNull(cityid)) {
            return null;
        }
        WeatherData2 default_s = null;
        WeatherData2 current = loadCurrentCity();
        if (current != null && current.getCityId().equals(cityid)){
            default_s = current;
            default_s.setFlag(true);
        }

        Map<String, WeatherData2> all = loadCityMap();
        if(default_s == null && all != null && all.containsKey(cityid)){
            default_s = all.get(cityid);
        }
        return default_s;
    }

    /**
     * Same as getCityByIdOrCurrent, except that the location row is consulted only when loc is
     * true, so loc false always resolves from the saved rows.
     */
    public WeatherData2 getCity(String cityid, boolean loc){
        if (StringUtils.isEmptyOrNull(cityid)) {
            return null;
        }
        WeatherData2 default_s = null;
        if (loc){
            WeatherData2 current = loadCurrentCity();
            if (current != null && current.getCityId().equals(cityid)){
                default_s = current;
                default_s.setFlag(true);
            }
        }
        
        if (default_s == null){
            Map<String, WeatherData2> all = loadCityMap();
            if(default_s == null && all != null && all.containsKey(cityid)){
                default_s = all.get(cityid);
            }
        }
        return default_s;
    }

    /**
     * Builds one POST request for every id, sends it, and parses the response into one
     * WeatherData2 per id in input order. The result is null on an empty list, a JSON build error,
     * an empty response, a msg other than "OK", or any exception while parsing. The result is
     * never partial.
     */
    public List<WeatherData2> fetchWeather(List<String> cityidList, boolean isLocationSelect) {
        if (cityidList == null || cityidList.size() <= 0){
            return null;
        }
        int citiesLength = cityidList.size();

        // The geo string is "lon,lat". For example, 116.4 and 39.9 give "116.4,39.9".
        float lon = locationPrefs.getLongitude();
        float lat = locationPrefs.getLatitude();
        String geo = lon + "," + lat;
        try {
            requestBody = new JSONArray();
            for (int i = 0; i < citiesLength; i++) {
                String cityid = cityidList.get(i);
                // Empty ids are left out of the request body, but the parsing loop below still
                // walks the full input list.
                if (StringUtils.isEmptyOrNull(cityid)) {continue;};
                JSONObject cityJ = new JSONObject();
                cityJ.put("cityid", cityid);
                // Location fields are added only when isLocationSelect is true and neither
                // coordinate is exactly 0. A coordinate of 0.0 is treated as having no fix, and
                // the entry is sent with isLoc 0.
                if (isLocationSelect && lon != 0 && lat != 0){
                    cityJ.put("location",geo);
                    cityJ.put("isLoc",1);
                    cityJ.put("locName",locationPrefs.getCityCn());
                } else {
                    cityJ.put("isLoc",0);
                }
                // Each array slot holds the city object as a JSON string rather than a nested
                // object, and it is placed at the same index as its id.
                requestBody.put(i, cityJ.toString());
            }

            // 拼接请求地址和参数
            requestUrl = ApiUrls.weatherUrl;
        } catch ( Exception e) {
            // JSON 对象异常
            e.printStackTrace();

            return null;
        }
        try {
            List<WeatherData2> res = new ArrayList<>();
            String channel = AppUtils.getChannel(context);
            // Appended after the base URL was set in the first try block. The channel is read once
            // and is used again below to filter index items.
            requestUrl += "?v=110&channel=" + channel + "&aidx=45_";

            // The uuid parameter is the stored oaid. When building the JSON fails, paramString
            // stays empty and the encrypted parameters are omitted from the URL.
            String oaid = settings.getOaid();
            // 获取参数信息
            String paramString = "";
            try {
                JSONObject paramJson = new JSONObject();
                paramJson.put("idType","appUUID");
                paramJson.put("uuid",oaid);
                paramString = paramJson.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!StringUtils.isEmptyOrNull(paramString)){

                // A fresh 16-character random key is made for every request. It is sent as enckey
                // beside the ciphertext, while the encryption itself uses the key with a fixed
                // suffix appended.
                String enckey = SecureRandomUtils.randomString(16);
                String encdata = CipherUtils.encrypt(paramString,enckey + "KEY_SUFFIX_PLACEHOLDER");

                requestUrl += "&encdata="+encdata+"&enckey="+enckey;
            }

            // An empty or null response body ends the fetch with null before any JSON parsing is
            // attempted.
            String s = HttpUtils.post(requestUrl, requestBody.toString());
            if (StringUtils.isEmptyOrNull(s)) {
                return null;
            }

            JSONObject root = new JSONObject(s);
            // getString throws when "msg" is missing, which lands in the outer catch and returns
            // null. Any value other than "OK" skips parsing and reaches the final null.
            String status = root.getString("msg");
            if (!StringUtils.isEmptyOrNull(status) && status.equals("OK")){
                // Each requested id must appear as a top-level key in the response. A missing key
                // makes getJSONObject throw, and the whole fetch then returns null, including the
                // cities parsed before it.
                for (int i = 0; i < citiesLength; i++){
                    WeatherData2 weatherData = new WeatherData2();
                    String cityid = cityidList.get(i);  // 城市id
                    JSONObject result = root.getJSONObject(cityid);
                    JSONObject current_conditions = result.getJSONObject("current_conditions");
                    // wd gathers the current conditions. Several server fields go into setters
                    // with other names: conditionId into region, uvi into summary, and visibility
                    // into unit.
                    WeatherData wd = new WeatherData();
                    // 指数中 type 为 10 的图标，供限行信息使用
                    String jpushType = "";
                    // jpushType is filled from the type-10 index further down and later copied
                    // into every limit notice of this city.
                    if (current_conditions == null){
                        weatherData.setCurrentConditions(null);
                    } else {
                        //  当前实况开始
                        wd.setWeather(current_conditions.getString("weather"));
                        wd.setTemp(current_conditions.getString("temp"));
                        wd.setIcon(current_conditions.getString("icon"));
                        wd.setHumidity(current_conditions.getString("humidity"));
                        wd.setPressure(current_conditions.getString("pressure"));
                        wd.setWindspeed(current_conditions.getString("windspeed"));
                        wd.setWinddirect(current_conditions.getString("winddirect"));
                        wd.setWindpower(current_conditions.getString("windpower"));
                        wd.setRegion(current_conditions.getString("conditionId"));
                        wd.setRealFeel(current_conditions.getString("realFeel"));
                        wd.setTips(current_conditions.getString("tips"));
                        wd.setSummary(current_conditions.getString("uvi"));
                        wd.setUpdateTime(current_conditions.getString("update_time"));
                        wd.setUnit(current_conditions.getString("visibility"));  // 能见度先存在这里
                        // The presence of "air" sets wd's flag. Its cityName and pubtime are
                        // required, while each pollutant, the value and the rank (stored as note)
                        // are copied only when present.
                        if (current_conditions.has("air")){  // 空气信息
                            wd.setFlag(true);
                            JSONObject air = current_conditions.getJSONObject("air");
                            wd.setCityName(air.getString("cityName"));
                            wd.setPubtime(air.getString("pubtime"));
                            if (air.has("pm10")) {
                                wd.setPm10(air.getString("pm10"));
                            }
                            if (air.has("pm25")) {
                                wd.setPm25(air.getString("pm25"));
                            }

                            if (air.has("so2")) {
                                wd.setSo2(air.getString("so2"));
                            }
                            if (air.has("no2")) {
                                wd.setNo2(air.getString("no2"));
                            }
                            if (air.has("co")) {
                                wd.setCo(air.getString("co"));
                            }
                            if (air.has("o3")) {
                                wd.setO3(air.getString("o3"));
                            }
                            if (air.has("value")) {
                                wd.setValue(air.getString("value"));
                            }
                            if(air.has("rank")){
                                wd.setNote(air.getString("rank"));
                            }
                        } else {
                            wd.setFlag(false);
                        }

                        if (current_conditions.has("indexs")){
                            // "indexs" arrives as a string holding a JSON array, so it is parsed a
                            // second time here. An empty string leaves the index list unset rather
                            // than empty.
                            String indexs = current_conditions.getString("indexs");
                            if (!StringUtils.isEmptyOrNull(indexs)){
                                JSONArray indexArray = new JSONArray(indexs);
                                int indexLength = indexArray.length();
                                ArrayList<WeatherData.IndexItem> list = new ArrayList<>();
                                for (int i1 = 0; i1 < indexLength; i1++){
                                    JSONObject indexJ = indexArray.getJSONObject(i1);
                                    int type = indexJ.getInt("type");
                                    // The type-10 entry is not kept in the index list; only its
                                    // icon survives, in jpushType. If several type-10 entries
                                    // exist, the last one wins.
                                    if (type == 10){
                                        jpushType = indexJ.getString("icon");
                                        continue;
                                    } else {
                                        WeatherData.IndexItem item = new WeatherData.IndexItem();
                                        item.setTag(indexJ.getString("day"));
                                        item.setName(indexJ.getString("name"));
                                        item.setStatus(indexJ.getString("status"));
                                        item.setDesc(indexJ.getString("desc"));
                                        item.setIcon(indexJ.getString("icon"));
                                        item.setLink(indexJ.getString("link"));
                                        item.setType(indexJ.getInt("type"));
                                        item.setPkg(indexJ.getString("pkg"));

                                        // For the "xiaodu" channel only type-0 items are kept.
                                        // Every other channel, including an empty one, keeps every
                                        // item that is not type 10.
                                        if (!StringUtils.isEmptyOrNull(channel)){
                                            if (channel.equals("xiaodu")){
                                                // 该渠道只保留 type 为 0 的指数
                                                if (item.getType() == 0) list.add(item);
                                            } else {
                                                list.add(item);
                                            }
                                        } else {
                                            list.add(item);
                                        }
                                    }
                                }
                                wd.setIndex(list);
                            }
                        }
                        JSONObject minutely = null;
                        WeatherData.Precipitation precipitation = null;
                        if (current_conditions.has("cycomfort")){
                            JSONObject cycomfort = current_conditions.getJSONObject("cycomfort");
                            WeatherData.Comfort comfort = new WeatherData.Comfort();
                            comfort.setSubtitle(cycomfort.getString("index"));
                            comfort.setDescription(cycomfort.getString("desc"));
                            wd.setCycomfort(comfort);
                        }
                        // Both precipitation series arrive as JSON strings and are parsed again.
                        // Each number becomes one PrecipitationPoint appended in order. The
                        // setters reuse start for datasource and end for description.
                        if (current_conditions.has("minutely")) {
                            minutely = current_conditions.getJSONObject("minutely");
                            precipitation = new WeatherData.Precipitation();
                            precipitation.setStart(minutely.getString("datasource"));
                            precipitation.setEnd(minutely.getString("description"));

                            JSONArray precArray = new JSONArray(minutely.getString("precipitation"));
                            int preLength = precArray.length();
                            for (int i1 = 0; i1 < preLength; i1++){
                                WeatherData.PrecipitationPoint prec = new WeatherData.PrecipitationPoint();
                                prec.setValue(precArray.getDouble(i1));
                                precipitation.getPrecipitation().add(prec);
                            }

                            JSONArray prec_2hArray = new JSONArray(minutely.getString("precipitation_2h"));
                            int prec_2hLength = prec_2hArray.length();
                            for (int i1 = 0; i1 < prec_2hLength; i1++){
                                WeatherData.PrecipitationPoint prec_2h = new WeatherData.PrecipitationPoint();
                                prec_2h.setValue(prec_2hArray.getDouble(i1));
                                precipitation.getPrecipitation2h().add(prec_2h);
                            }

                            wd.setForecast(precipitation);
                        }
                        weatherData.setCurrentConditions(wd);
                    }
                    // forecast_information 开始
                    JSONObject forecastInfo;
                    // The city id read here is later overwritten by the requested id, so only the
                    // city name from this block survives.
                    if (result != null && result.has("forecast_information")){
                        forecastInfo = result.getJSONObject("forecast_information");
                        weatherData.setCityId(forecastInfo.getString("cityId"));
                        weatherData.setCityName(forecastInfo.getString("city_name"));
                    }
                    if (result != null && result.has("datasource")){
                        weatherData.setSpareText(result.getString("datasource"));
                    }

                    // 降水统计
                    WeatherData2.ForecastStat stat;
                    JSONObject stat_jsonobject = null;
                    // Five statistic blocks share one shape: cmpVal and count are required
                    // integers, and dates is a string holding a JSON array. Dates are set only
                    // when that array is non-empty. lowTemp is stored through setSpareStat, and
                    // the others use setters named after their keys.
                    if (result != null && result.has("stat")) {
                        stat_jsonobject = result.getJSONObject("stat");

                        if (stat_jsonobject != null && stat_jsonobject.has("precip")){
                            JSONObject stat_1 = stat_jsonobject.getJSONObject("precip");
                            stat = new WeatherData2.ForecastStat();
                            stat.setCmpVal(stat_1.getInt("cmpVal"));
                            stat.setCount(stat_1.getInt("count"));
                            // 设置变量 "dates"
                            JSONArray stat1_dates = new JSONArray(stat_1.getString("dates"));
                            if (stat1_dates.length() > 0){
                                ArrayList<String> list = new ArrayList<>();
                                for (int i1 = 0; i1 < stat1_dates.length(); i1++) {
                                    list.add(stat1_dates.getString(i1));
                                }
                                // 将list设置到对象中
                                stat.setDates(list);
                            }
                            weatherData.setPrecip(stat);
                        }

                        // 气温统计
                        if (stat_jsonobject != null && stat_jsonobject.has("lowTemp")){
                            JSONObject stat_1 = stat_jsonobject.getJSONObject("lowTemp");
                            stat = new WeatherData2.ForecastStat();
                            stat.setCmpVal(stat_1.getInt("cmpVal"));
                            stat.setCount(stat_1.getInt("count"));
                            // 设置变量 "dates"
                            JSONArray stat1_dates = new JSONArray(stat_1.getString("dates"));
                            if (stat1_dates.length() > 0){
                                ArrayList<String> list = new ArrayList<>();
                                for (int i1 = 0; i1 < stat1_dates.length(); i1++) {
                                    list.add(stat1_dates.getString(i1));
                                }
                                // 将list设置到对象中
                                stat.setDates(list);
                            }
                            weatherData.setSpareStat(stat);
                        }

                        if (stat_jsonobject != null && stat_jsonobject.has("highTemp")){
                            JSONObject stat_1 = stat_jsonobject.getJSONObject("highTemp");
                            stat = new WeatherData2.ForecastStat();
                            stat.setCmpVal(stat_1.getInt("cmpVal"));
                            stat.setCount(stat_1.getInt("count"));
                            // 设置变量 "dates"
                            JSONArray stat1_dates = new JSONArray(stat_1.getString("dates"));
                            if (stat1_dates.length() > 0){
                                ArrayList<String> list = new ArrayList<>();
                                for (int i1 = 0; i1 < stat1_dates.length(); i1++) {
                                    list.add(stat1_dates.getString(i1));
                                }
                                // 将list设置到对象中
                                stat.setDates(list);
                            }
                            weatherData.setHighTemp(stat);
                        }

                        if (stat_jsonobject != null && stat_jsonobject.has("tempLower")){
                            JSONObject stat_1 = stat_jsonobject.getJSONObject("tempLower");
                            stat = new WeatherData2.ForecastStat();
                            stat.setCmpVal(stat_1.getInt("cmpVal"));
                            stat.setCount(stat_1.getInt("count"));
                            // 设置变量 "dates"
                            JSONArray stat1_dates = new JSONArray(stat_1.getString("dates"));
                            if (stat1_dates.length() > 0){
                                ArrayList<String> list = new ArrayList<>();
                                for (int i1 = 0; i1 < stat1_dates.length(); i1++) {
                                    list.add(stat1_dates.getString(i1));
                                }
                                // 将list设置到对象中
                                stat.setDates(list);
                            }
                            weatherData.setTempLower(stat);
                        }

                        if (stat_jsonobject != null && stat_jsonobject.has("tempRise")){
                            JSONObject stat_1 = stat_jsonobject.getJSONObject("tempRise");
                            stat = new WeatherData2.ForecastStat();
                            stat.setCmpVal(stat_1.getInt("cmpVal"));
                            stat.setCount(stat_1.getInt("count"));
                            // 设置变量 "dates"
                            JSONArray stat1_dates = new JSONArray(stat_1.getString("dates"));
                            if (stat1_dates.length() > 0){
                                ArrayList<String> list = new ArrayList<>();
                                for (int i1 = 0; i1 < stat1_dates.length(); i1++) {
                                    list.add(stat1_dates.getString(i1));
                                }
                                // 将list设置到对象中
                                stat.setDates(list);
                            }
                            weatherData.setTempRise(stat);
                        }
                        // These scalar statistics are copied only when present. avgTemp uses
                        // getInt and throws on a non-numeric value, which aborts the whole fetch.
                        if (stat_jsonobject != null && stat_jsonobject.has("tempTrend")){
                            weatherData.setTempTrend(stat_jsonobject.getString("tempTrend"));
                        }
                        if (stat_jsonobject != null && stat_jsonobject.has("maxTempDay")){
                            weatherData.setMaxTempDay(stat_jsonobject.getString("maxTempDay"));
                        }
                        if (stat_jsonobject != null && stat_jsonobject.has("minTempDay")){
                            weatherData.setMinTempDay(stat_jsonobject.getString("minTempDay"));
                        }
                        if (stat_jsonobject != null && stat_jsonobject.has("avgTemp")){
                            weatherData.setAvgTemp(stat_jsonobject.getInt("avgTemp"));
                        }
                    }

                    // forecast_movie:[{id、value、mediaType,...有的为header:{}},{},{}]
                    if (result != null && result.has("forecast_movie")){
                        String forecast_movie = result.getString("forecast_movie");

                        JSONArray movie = new JSONArray(forecast_movie);

                        if (movie.length() > 0){
                            ArrayList<WeatherData2.Movie> movies_old = new ArrayList<>();
                            for (int m = 0; m < movie.length(); m++) {
                                JSONObject movie_one = movie.getJSONObject(m);
                                WeatherData2.Movie movie_model = new WeatherData2.Movie();
                                movie_model.setSpare(movie_one.getString("id"));
                                movie_model.setName(movie_one.getString("name"));
                                movie_model.setValue(movie_one.getString("value"));
                                movie_model.setMediaType(movie_one.getString("mediaType"));
                                if (movie_one.has("postJs")){
                                    movie_model.setPostJs(movie_one.getString("postJs"));
                                }
                                // The header type defaults to "" so that entries without a header,
                                // or with an unreadable one, still carry a defined value.
                                movie_model.setHeaderType("");
                                if (movie_one.has("header")){
                                    // header 解析失败时忽略，条目仍然保留
                                    try {
                                        JSONObject head_JO = movie_one.getJSONObject("header");
                                        if (head_JO != null){
                                            // The header object is flattened into two
                                            // comma-terminated strings in key iteration order. For
                                            // example, {"a":"x","b":"y"} gives type "a," + "b," =
                                            // "a,b," and content "x,y,".
                                            Iterator<String> it = head_JO.keys();
                                            String headerType = "";
                                            String headerContent = "";
                                            while (it.hasNext()){
                                                String key = it.next();
                                                String value = head_JO.getString(key);
                                                headerType += key + ",";
                                                headerContent += value + ",";
                                            }
                                            movie_model.setHeaderType(headerType);
                                            movie_model.setHeaderContent(headerContent);
                                        }
                                    } catch (Exception headerError) {
                                    }
                                }
                                movies_old.add(movie_model);
                            }
                            weatherData.setMovies(movies_old);
                        }
                    }

                    // 天气预报
                    if (result != null && result.has("forecast_conditions")){
                    String forecast_conditions = result.getString("forecast_conditions");

                    JSONArray array = new JSONArray(forecast_conditions);
                    int arrLength = array.length();

                    // Each day maps many server keys into general-purpose slots: updatetime into
                    // ReservedB, precipitation into ReservedA, windspeedNight into ReservedC, and
                    // moonAge into ReservedInt. Every unguarded getter is required, and a missing
                    // or non-numeric value aborts the whole fetch.
                    DailyWeather[] days = new DailyWeather[arrLength];
                    for (int j = 0; j < arrLength; j++) {
                        JSONObject object = array.getJSONObject(j);
                        days[j] = new DailyWeather();
                        days[j].setDate(object.getString("date"));
                        days[j].setReservedB(object.getString("updatetime"));
                        days[j].setSunrise(object.getString("sunrise"));
                        days[j].setSunset(object.getString("sunset"));
                        days[j].setConditionDay(object.getString("conditionDay"));
                        days[j].setImageDay(object.getString("imgDay"));
                        days[j].setTempDay(object.getString("tempDay"));
                        days[j].setWindDirectionDay(object.getString("winddirectDay"));
                        days[j].setWindPowerDay(object.getString("windpowerDay"));
                        days[j].setWindSpeedDay(object.getString("windspeedDay"));
                        days[j].setConditionNight(object.getString("conditionNight"));
                        days[j].setImageNight(object.getString("imgNight"));
                        days[j].setMoonPhase(object.getString("moonphase"));
                        days[j].setMoonRise(object.getString("moonrise"));
                        days[j].setMoonSet(object.getString("moonset"));
                        days[j].setAltitude(object.getDouble("altitude"));
                        days[j].setMoonFishing(object.getString("moonFishing"));
                        days[j].setAzimuth(object.getInt("azimuth"));
                        days[j].setMoonDistance(object.getDouble("moonDist"));
                        days[j].setNextFullSec(object.getInt("nextFullSec"));
                        days[j].setMoonIllumination(object.getDouble("moonIll"));
                        days[j].setNextNewSec(object.getInt("nextNewSec"));
                        days[j].setMoonTime(object.getString("moonTime"));
                        days[j].setReservedInt(object.getInt("moonAge"));  // 月龄
                        days[j].setTempNight(object.getString("tempNight"));
                        days[j].setWindDirectionNight(object.getString("winddirectNight"));
                        days[j].setWindPowerNight(object.getString("windpowerNight"));
                        days[j].setReservedC(object.getString("windspeedNight"));

                        days[j].setPressure(object.getString("pressure"));
                        days[j].setHumidity(object.getString("humidity"));
                        if (object.has("pm25")){
                            days[j].setPm25(object.getString("pm25"));
                        }
                        if (object.has("visibility")){  // 能见度
                            days[j].setVisibility(object.getString("visibility"));
                        }
                        if (object.has("precipitation")){
                            days[j].setReservedA(object.getString("precipitation"));
                        }

                        if (object.has("dswrf")){
                            days[j].setDswrf(object.getString("dswrf"));
                        }
                        if (object.has("cloudrate")){
                            days[j].setCloudRate(object.getString("cloudrate"));
                        }

                        // The day's AQI value is "" when aqiForecast is absent, when it lacks a
                        // value, or when that value is empty, so readers never see null from this
                        // branch.
                        boolean isHasAqi = object.has("aqiForecast");
                        if (isHasAqi){
                            JSONObject aqiForcast = object.getJSONObject("aqiForecast");
                            boolean isHasValue = aqiForcast.has("value");
                            // value的内容为aqi的值
                            if (isHasValue && !StringUtils.isEmptyOrNull(aqiForcast.getString("value"))){
                                days[j].setValue(aqiForcast.getString("value"));
                            } else {
                                days[j].setValue("");
                            }
                        } else {
                            days[j].setValue("");
                        }
                        // Each daily sub-index copies "des" into the description and "index" into
                        // the reserved slot, each only when present.
                        if (object.has("cycomfort")){
                            JSONObject cycomfort = object.getJSONObject("cycomfort");
                            if (current_conditions != null){
                                DailyWeather.ComfortInfo comfortInfo = new DailyWeather.ComfortInfo();
                                if (cycomfort.has("des")) comfortInfo.setDescription(cycomfort.getString("des"));
                                if (cycomfort.has("index")) comfortInfo.setReserved(cycomfort.getString("index"));
                                days[j].setComfort(comfortInfo);
                            }
                        }
                        if (object.has("cycarWashing")){
                            JSONObject cycarWashing = object.getJSONObject("cycarWashing");
                            if (current_conditions != null){
                                DailyWeather.CarWashInfo carWashInfo = new DailyWeather.CarWashInfo();
                                if (cycarWashing.has("des")) carWashInfo.setDescription(cycarWashing.getString("des"));
                                if (cycarWashing.has("index")) carWashInfo.setReserved(cycarWashing.getString("index"));
                                days[j].setCarWashing(carWashInfo);
                            }
                        }
                        if (object.has("cyuvi")){
                            JSONObject cyuvi = object.getJSONObject("cyuvi");
                            if (current_conditions != null){
                                DailyWeather.UviInfo uviInfo = new DailyWeather.UviInfo();
                                if (cyuvi.has("des")) uviInfo.setDescription(cyuvi.getString("des"));
                                if (cyuvi.has("index")) uviInfo.setReserved(cyuvi.getString("index"));
                                days[j].setUvi(uviInfo);
                            }
                        }
                        if (object.has("cycoldRisk")){
                            JSONObject cycoldRisk = object.getJSONObject("cycoldRisk");
                            if (current_conditions != null){
                                DailyWeather.ColdRiskInfo coldRiskInfo = new DailyWeather.ColdRiskInfo();
                                if (cycoldRisk.has("des")) coldRiskInfo.setDescription(cycoldRisk.getString("des"));
                                if (cycoldRisk.has("index")) coldRiskInfo.setReserved(cycoldRisk.getString("index"));
                                days[j].setColdRisk(coldRiskInfo);
                            }
                        }
                    }


                    // The parsed days are appended to the list WeatherData2 already holds, in the
                    // order the server sent them.
                    for (int k = 0; k < arrLength; k++) {
                        weatherData.getForecastConditions().add(days[k]);
                    }

                    // 小时天气
                    if (result != null && result.has("hourly")){
                    String hourly = result.getString("hourly");

                    JSONArray hourArray = new JSONArray(hourly);
                    int hourlength = hourArray.length();

                    WeatherData2.HourlyForecast[] hours = new  WeatherData2.HourlyForecast[hourlength];
                    for (int j = 0; j < hourlength; j++) {
                        JSONObject object = hourArray.getJSONObject(j);
                        hours[j] = new  WeatherData2.HourlyForecast();
                        hours[j].setCondition(object.getString("condition"));
                        hours[j].setHour(object.getString("hour"));
                        hours[j].setHumidity(object.getString("humidity"));
                        hours[j].setIconDay(object.getString("iconDay"));
                        hours[j].setIconNight(object.getString("iconNight"));
                        hours[j].setPressure(object.getString("pressure"));
                        hours[j].setSpare1(object.getString("realFeel"));
                        hours[j].setTemp(object.getString("temp"));
                        hours[j].setSpare2(object.getString("uvi"));
                        hours[j].setWindDir(object.getString("windDir"));
                        hours[j].setWindSpeed(object.getString("windSpeed"));
                        hours[j].setDescription(object.getString("description"));

                        if (object.has("aqi")){
                            hours[j].setAqi(object.getString("aqi"));
                        }
                        if (object.has("pm25")){
                            hours[j].setPm25(object.getString("pm25"));
                        }
                        if(object.has("visibility")){
                            hours[j].setVisibility(object.getString("visibility"));
                        }

                        if(object.has("fullTime")){
                            hours[j].setFullTime(object.getString("fullTime"));
                        }

                        if(object.has("precipitation")){
                            hours[j].setPrecipitation(object.getString("precipitation"));
                        }
                        if (object.has("dswrf")){
                            hours[j].setDswrf(object.getString("dswrf"));
                        }
                        if (object.has("cloudrate")){
                            hours[j].setCloudrate(object.getString("cloudrate"));
                        }

                    }


                    // The hours are appended in server order to the list returned by getHourly.
                    for (int m = 0; m < hours.length; m++) {
                        weatherData.getHourly().add(hours[m]);
                    }
}

                    // 限行信息
                    if (result != null && result.has("limit")){

                    // An empty limit string is skipped. Otherwise every notice gets date and
                    // prompt, and its spare is set to jpushType, which is "" when no type-10 index
                    // was seen.
                    String limit = result.getString("limit");

                    if (!StringUtils.isEmptyOrNull(limit)){
                        JSONArray limitArray = new JSONArray(limit);
                        int limitLength = limitArray.length();
                        WeatherData2.LimitNotice[] limits = new WeatherData2.LimitNotice[limitLength];
                        for (int limitindex = 0; limitindex < limitLength; limitindex++){
                            JSONObject limitObject = limitArray.getJSONObject(limitindex);
                            limits[limitindex] = new WeatherData2.LimitNotice();
                            limits[limitindex].setDate(limitObject.getString("date"));
                            limits[limitindex].setPrompt(limitObject.getString("prompt"));
                            limits[limitindex].setSpare(jpushType);
                        }
                        for (int limitIndex = 0; limitIndex < limitLength; limitIndex++) {
                            weatherData.getLimits().add(limits[limitIndex]);
                        }
                    }
}
                    // 天气预警
                    if (result != null && result.has("alert")){

                    // The alert fields map as follows: infoid to spare1, pub_time to spare2 and
                    // title to spare3. Every field read here is required for each alert.
                    String alert = result.getString("alert");

                    if (!StringUtils.isEmptyOrNull(alert)){
                        JSONArray alertArray = new JSONArray(alert);
                        int alertLength = alertArray.length();
                        WeatherData2.AlertInfo[] alerts = new WeatherData2.AlertInfo[alertLength];
                        for (int a = 0; a < alertLength; a++){
                            JSONObject alertObject = alertArray.getJSONObject(a);
                            alerts[a] = new WeatherData2.AlertInfo();
                            alerts[a].setContent(alertObject.getString("content"));
                            alerts[a].setSpare1(alertObject.getString("infoid"));
                            alerts[a].setSpare3(alertObject.getString("title"));
                            alerts[a].setSpare2(alertObject.getString("pub_time"));
                            alerts[a].setLevel(alertObject.getString("level"));
                            alerts[a].setName(alertObject.getString("name"));
                            alerts[a].setType(alertObject.getString("type"));
                        }
                        for (int b = 0; b < alertLength; b++){
                            weatherData.getAlerts().add(alerts[b]);
                        }
                    }
                }
                }
                    // 地震信息earthquake_conditions
                    if (result != null && result.has("earthquake_conditions")){
                    // The earthquake fields map as follows: epidepth to spare1, epilat to spare2,
                    // epilon to spare3, locationc to spare4, m to spare5 and otime to spare6. Each
                    // quake also needs a textInfo object with a title and a desc.
                    String earthquake = result.getString("earthquake_conditions");
                    if(!StringUtils.isEmptyOrNull(earthquake)){
                        JSONArray earthquakeArray = new JSONArray(earthquake);
                        int quakesLength = earthquakeArray.length();
                        WeatherData2.EarthquakeInfo[] quakes = new  WeatherData2.EarthquakeInfo[quakesLength];
                        for(int q = 0; q < quakesLength; q++){
                            JSONObject quakeObject = earthquakeArray.getJSONObject(q);
                            quakes[q] = new WeatherData2.EarthquakeInfo();
                            quakes[q].setSpare5(quakeObject.getString("m"));
                            quakes[q].setSpare6(quakeObject.getString("otime"));
                            quakes[q].setSpare1(quakeObject.getString("epidepth"));
                            quakes[q].setSpare4(quakeObject.getString("locationc"));
                            quakes[q].setSpare3(quakeObject.getString("epilon"));
                            quakes[q].setSpare2(quakeObject.getString("epilat"));

                            JSONObject textInfo = quakeObject.getJSONObject("textInfo");
                            quakes[q].setTitle(textInfo.getString("title"));
                            quakes[q].setDesc(textInfo.getString("desc"));
                        }

                        for (int e = 0; e < quakesLength; e++){
                            weatherData.getEarthquakes().add(quakes[e]);
                        }
                    }
                }

                    if (result != null && result.has("season")){
                // Each season entry becomes a DailyWeather whose day and night share the same
                // weather and icon.
                String season_str = result.getString("season");

                JSONArray seasonArray = new JSONArray(season_str);
                int seasonLength = seasonArray.length();
                ArrayList<DailyWeather> seasons = new ArrayList<>();
                for (int si = 0; si < seasonLength; si++){
                    JSONObject season = seasonArray.getJSONObject(si);
                    DailyWeather weatherDay = new DailyWeather();
                    weatherDay.setDate(season.getString("date"));
                    weatherDay.setReservedB(season.getString("updatetime"));
                    weatherDay.setConditionDay(season.getString("weather"));
                    weatherDay.setConditionNight(season.getString("weather"));
                    weatherDay.setImageDay(season.getString("icon"));
                    weatherDay.setImageNight(season.getString("icon"));

                    String tempDay = season.getString("tempDay");
                    String tempNight = season.getString("tempNight");
                    // 去小数点
                    if (!StringUtils.isEmptyOrNull(tempDay) && tempDay.contains(".")){
                        tempDay = tempDay.substring(0,tempDay.lastIndexOf("."));
                    }
                    if (!StringUtils.isEmptyOrNull(tempNight) && tempNight.contains(".")){
                        tempNight = tempNight.substring(0,tempNight.lastIndexOf("."));
                    }
                    weatherDay.setTempDay(tempDay);
                    weatherDay.setTempNight(tempNight);

                    seasons.add(weatherDay);
                }

                // This writes a shared preference for each city carrying a season key. With
                // several such cities, the last one processed decides the 15-day tab setting. An
                // empty season array turns the tab back on.
                if (seasons.size() > 0){
                    weatherData.setSeason(seasons);
                    settings.setTabShow15Day(false);
                } else {
                    settings.setTabShow15Day(true);
                }
            }

                    // The requested id replaces any id from forecast_information, so each result
                    // is keyed exactly as the caller asked. The flag marks location fetches, and
                    // persistAndNotify uses it to pick the row type.
                    weatherData.setUpdateTime(System.currentTimeMillis());
                    weatherData.setFlag(isLocationSelect);
                    weatherData.setCityId(cityid);
                    res.add(weatherData);
                }
                return res;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True when the id has a non-null saved row or matches the location row. It loads the whole
     * cache twice per call.
     */
    public boolean hasCity(String cityid){
        Map<String, WeatherData2> all = loadCityMap();
        if(all != null && all.containsKey(cityid) && all.get(cityid) != null){
            return true;
        }
        boolean isLocationExisted = false;
        WeatherData2 current = loadCurrentCity();
        if (current != null && current.getCityId().equals(cityid)){
            isLocationExisted = true;
        }
        return isLocationExisted;
    }

    /**
     * The location city counts toward the cap of 9. For example, one location city plus eight
     * saved cities gives 9, which is true; without a location row, eight saved cities give false.
     */
    public boolean isCityLimitReached() {
        Map<String, WeatherData2> all = loadCityMap();
        WeatherData2 current = loadCurrentCity();
        int count = 0;
        if (current != null) {
            count++;
        }

        if (all != null) {
            count += all.size();
        }
        return count >= 9;
    }

    /**
     * Deserializes every saved row into a new map on each call. A row with empty JSON becomes a
     * bare WeatherData2 holding only its id. Rows sharing an id overwrite earlier ones in the map.
     */
    public Map<String, WeatherData2> loadCityMap() {
        Map<String, WeatherData2> map = new HashMap<>();
        List<CacheEntry> list = cacheDb.getCities();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                CacheEntry e = list.get(i);
                WeatherData2 data = null;
                if (e != null){
                    String json = e.getJson();
                    if (!StringUtils.isEmptyOrNull(json)) {
                        // The Gson settings match the ones used when saving, so complex map keys
                        // and unescaped HTML round-trip as written.
                        Gson gson = new GsonBuilder()
                                .enableComplexMapKeySerialization()
                                .disableHtmlEscaping()
                                .create();
                        data = gson.fromJson(json, new TypeToken<WeatherData2>(){}.getType());
                    }
                }
                if (data == null) {
                    data = new WeatherData2();
                    data.setCityId(e.getCityId());
                }
                map.put(e.getCityId(), data);
            }
        }
        return map;
    }

    /**
     * Returns a fresh deserialized copy each time. Flags or names set on it by callers are not
     * stored unless the copy is saved again, as refreshCity does.
     */
    public WeatherData2 loadCurrentCity() {
        CacheEntry e = cacheDb.getLocationCity();
        if (e != null) {
            String json = e.getJson();
            if (!StringUtils.isEmptyOrNull(json)) {
                Gson gson = new GsonBuilder()
                        .enableComplexMapKeySerialization()
                        .disableHtmlEscaping()
                        .create();
                return gson.fromJson(json, new TypeToken<WeatherData2>(){}.getType());
            }
        }
        return null;
    }

    /**
     * Copies the old preference-stored JSON maps into the database: saved cities first, as
     * non-location rows, then the location data, as location rows. The settings copy is emptied
     * after inserting, so a later call finds nothing to migrate there.
     */
    public void migrateLegacyData(){
        Map<String, WeatherData2> map = null;
        // 把旧的缓存数据迁入数据库
        SpHelper.init(context.getApplicationContext());
        // The SpHelper key is tried first; the settings value is read only when it is empty.
        String all_json = SpHelper.getString("local_weather_data", "");
        if (StringUtils.isEmptyOrNull(all_json)) {
            // 重新读取保存的数据
            if (settings != null){
                all_json = settings.getLocalWeatherData();
            }
        }
        if (!StringUtils.isEmptyOrNull(all_json)) {
            Gson gson = new GsonBuilder()
                    .enableComplexMapKeySerialization().disableHtmlEscaping()
                    .create();
            map = gson.fromJson(all_json,
                    new TypeToken<Map<String, WeatherData2>>() {
                    }.getType());

            if (map != null){
                List<WeatherData2> snapshot = new ArrayList<>(map.values());
                if (snapshot.size() > 0) {
                    Gson gson2 = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
                    for(WeatherData2 d : snapshot){
                        CacheEntry e = new CacheEntry();
                        e.setCityId(d.getCityId());
                        e.setLocation(false);
                        e.setJson(gson2.toJson(d));
                        cacheDb.insert(e);
                    }
                    // 清空旧数据
                    settings.setLocalWeatherData("");
                }
            }

        }

        // map is reset so that the saved-city map from above cannot be migrated again as location
        // data.
        map = null;
        String location_json = SpHelper.getString("location_weather_data", "");
        if (StringUtils.isEmptyOrNull(location_json)) {
            // 重新读取保存的数据
            if (settings != null){
                location_json = settings.getLocationWeatherData();
            }
        }

        if (!StringUtils.isEmptyOrNull(location_json)) {
            Gson gson = new GsonBuilder()
                    .enableComplexMapKeySerialization().disableHtmlEscaping()
                    .create();
            map = gson.fromJson(location_json,
                    new TypeToken<Map<String, WeatherData2>>() {
                    }.getType());
        }

        if (map != null){
            List<WeatherData2> snapshot = new ArrayList<>(map.values());
            if (snapshot.size() > 0) {
                Gson gson2 = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
                for(WeatherData2 d : snapshot){
                    CacheEntry e = new CacheEntry();
                    e.setCityId(d.getCityId());
                    e.setLocation(true);
                    e.setJson(gson2.toJson(d));
                    cacheDb.insert(e);
                }
                settings.setLocationWeatherData("");
            }
        }
    }

//  定位城市的缓存替换
    public void persistAndNotifyCurrent(WeatherData2 weatherData2){
        if (weatherData2 != null){
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
            CacheEntry e = new CacheEntry();
            e.setCityId(weatherData2.getCityId());
            e.setLocation(true);
            e.setJson(gson.toJson(weatherData2));
            // saveLocation targets the location row, so the location flag set above matches the
            // slot used.
            cacheDb.saveLocation(e);
        }
        Intent update = new Intent("com.miredor.weather.action.update.tab");
        context.sendBroadcast(update);
    }

//  城市的缓存保存
    public void persistAndNotify(WeatherData2 weatherData2){
        if (weatherData2 != null){
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
            CacheEntry e = new CacheEntry();
            e.setCityId(weatherData2.getCityId());
            e.setLocation(weatherData2.getFlag());
            e.setJson(gson.toJson(weatherData2));
            cacheDb.save(e);
        }
        Intent update = new Intent("com.miredor.weather.action.update.tab");
        context.sendBroadcast(update);
    }

    // 切换城市
    public WeatherData2 switchToNextCity(){

        // 检查当前城市数，是否只有一个城市
        WeatherData2 next = null;
        // Cycles the default city through getAllCities, whose order puts the location city first.
        // For example, with [L, A, B] and default A (index 1), the next city is B. With default B,
        // the index wraps to L. A default id that is not found leaves loc at 0, which gives index
        // 1, the same as having no default.
        List<WeatherData2> cities = getAllCities();
        String curr_current_tab = settings.getDefaultWeather();
        if (cities == null || cities.size() == 0){
            // User-facing messages are shown for zero or one city, and nothing is changed in those
            // cases.
            Toast.makeText(context,"请先添加城市",Toast.LENGTH_LONG).show();
            return null;
        }
        if (cities.size() == 1){
            Toast.makeText(context,"无更多城市可切换，请添加",Toast.LENGTH_LONG).show();
            return null;
        }

        if (!StringUtils.isEmptyOrNull(curr_current_tab)){
            int loc = 0;
            for (int i = 0; i < cities.size() ; i++){
                WeatherData2 current_2 = cities.get(i);
                if (current_2 != null && current_2.getCityId().equals(curr_current_tab)){
                    loc = i;
                    break;
                }
            }
            if (loc + 1 >= cities.size()){
                next = cities.get(0);
            } else {
                next = cities.get(loc + 1);
            }
        } else {
            next = cities.get(1);
        }

        if (next != null) {
            // The id and the location flag are stored together so that getCurrentCity later takes
            // the matching branch for this city.
            settings.setDefaultWeather(next.getCityId() + "");  // 记录默认天气ID
            settings.setDefaultWeatherLocat(next.getFlag());
            Toast.makeText(context,context.getResources().getString(R.string.switch_city,next.getCityName()),Toast.LENGTH_LONG).show();

            // This broadcast is explicit, addressed to the WidgetReceiver component, so only that
            // receiver in this package gets it.
            Intent notify_others = new Intent("com.miredor.weather.action.delete.sequence");
            notify_others.setComponent(new ComponentName(context, "com.miredor.weather.receiver.WidgetReceiver"));
            context.sendBroadcast(notify_others);
        }
        return next;
    }

    // 在已添加的城市中切换到下一个Tab城市
    public WeatherData2 switchToNextTabCity(){
        // 检查当前城市数，是否只有一个城市
        WeatherData2 next = null;
        // Same cycling as switchToNextCity, but over saved cities only and tracked in the tab city
        // preference. No message is shown and nothing is broadcast on success.
        List<WeatherData2> cities = getSavedCities();
        String curr_current_tab = settings.getTwoCityWeather();
        if (cities == null || cities.size() == 0){
            Toast.makeText(context,"请先添加城市",Toast.LENGTH_LONG).show();
            return null;
        }
        if (cities.size() == 1){
            Toast.makeText(context,"无更多城市可切换，请添加",Toast.LENGTH_LONG).show();
            return null;
        }

        if (!StringUtils.isEmptyOrNull(curr_current_tab)){
            int loc = 0;
            for (int i = 0; i < cities.size() ; i++){
                WeatherData2 current_2 = cities.get(i);
                if (current_2 != null && current_2.getCityId().equals(curr_current_tab)){
                    loc = i;
                    break;
                }
            }
            if (loc + 1 >= cities.size()){
                next = cities.get(0);
            } else {
                next = cities.get(loc + 1);
            }
        } else {
            next = cities.get(1);
        }
        if (next != null) {
            settings.setTwoCityWeather(next.getCityId());
        }
        return next;
    }

    /***
    * method: 抓取天气数据
    * @cityidList cityid列表
    ***/
    public WeatherData2 refreshLocationCities(List<String> cityidList, Long mRefreshTime) {
        // Fetches the location city with location fields in the request, renames it from the
        // location preferences, and stores it in the location row. The early checks match
        // fetchCities.
        WeatherData2 ret = null;
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return null;
        }
        if (cityidList != null){
            if (cityidList.size() > 0){
                if (cityidList.get(0) == null || cityidList.get(0).equals("")){
                    return null;
                }
            } else {
                SharedPreferences settings = context.getSharedPreferences(
                        "localWeatherSetting", 0);  // Context.MODE_PRIVATE
                settings.edit().clear().apply();
                return null;
            }
        } else {
            SharedPreferences settings = context.getSharedPreferences(
                    "localWeatherSetting", 0);  // Context.MODE_PRIVATE
            settings.edit().clear().apply();
            return null;
        }

        // Passing true adds the location, isLoc and locName fields to every request entry that has
        // a coordinate fix, and marks every result's flag true.
        List<WeatherData2> weatherData2List = fetchWeather(cityidList, true);
        if (weatherData2List == null){
            return null;
        }
        if (WeatherAlarmScheduler.isFirstRun(context)) {
            WeatherAlarmScheduler.saveLastUpdateTime(context, System.currentTimeMillis());
            WeatherAlarmScheduler.scheduleUpdateAlarm(context);
        }
        try {
            // Only the first result is used and saved, even when several ids were requested.
            WeatherData2 weatherData2 = weatherData2List.get(0);
            String locationName = getLocationName();
            if (!StringUtils.isEmptyOrNull(locationName)){
                weatherData2.setCityName(locationName);
            }
            ret = weatherData2;
            persistAndNotifyCurrent(weatherData2);
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }

        return ret;
    }
    /**
     * Makes no network call. When the cached location row matches cityid, it renames the row to
     * the current location name, saves it again and broadcasts. Otherwise it returns null.
     * Exceptions are printed and the value assigned so far is returned.
     */
    public WeatherData2 refreshCity(String cityid) {
        WeatherData2 ret = null;
        try {
            WeatherData2 current = loadCurrentCity();
            if (current == null) {
                return ret;
            } else if(!current.getCityId().equals(cityid)){
                return ret;
            }
            ret = current;
            // The name from getLocationName is assigned without an emptiness check, unlike in the
            // other callers.
            current.setCityName(getLocationName());
            persistAndNotifyCurrent(current);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
