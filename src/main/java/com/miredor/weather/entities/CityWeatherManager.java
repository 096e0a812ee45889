/*
 * Keeps two Gson-serialized maps of WeatherInfo2 keyed by city id: one for the device-location
 * city and one for cities added by hand. Each map is stored twice, under a SpHelper key and in
 * WeatherPrefs, and the SpHelper copy is read first. The fetchAndAdd methods post one batch
 * request, fetchWeather parses the reply into WeatherInfo2 objects, and the results are merged
 * into the right map, given a CityOrderStore position and appended to the comma-terminated id list
 * in WeatherPrefs. Readers such as listAllCities, getCurrentCity and findCity load the maps fresh
 * on each call, set the pending flag on location entries and replace their name with the place
 * name from the location preferences. Each save broadcasts a tab-update action, and the switch
 * methods rotate the selected city id kept in WeatherPrefs.
 */
package com.miredor.weather.entities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.prefs.LocationPrefs;
import app.prefs.WeatherPrefs;
import com.miredor.weather.R;
import com.miredor.weather.preferences.sphelper.SpHelper;
import com.miredor.weather.utils.AppUtils;
import com.miredor.weather.utils.HttpUtils;
import com.miredor.weather.utils.NetworkUtils;
import com.miredor.weather.utils.StringUtils;

/**
 * 城市天气管理器
 * 管理所有城市的天气数据，支持添加和获取多个城市的天气
 */
public class CityWeatherManager {

    /**
     * Package-visible shared WeatherPrefs that only fetchWeather reads, to record whether the
     * season tab shows. It is created lazily from the first context that reaches that code and
     * then kept for the life of the class. Several methods below declare a local variable with the
     * same name, and that local shadows this field.
     */
    static WeatherPrefs settings;
    /**
     * Request URL, rebuilt on every fetchWeather call: the base is taken from ApiUrls.weatherUrl,
     * then the version, device id, id type, channel and aidx query parameters are appended to it.
     */
    private static String apiUrl;
    /**
     * Request body for the current fetchWeather batch. It is reassigned at the start of each call,
     * so it only ever holds the ids of the most recent request.
     */
    private static JSONArray requestBody;

    /**
     * Stores info as the location city and returns true, or returns false when info is null. The
     * saved location map holds only this entry, because the map built here starts empty. For
     * example, a cached location map {A} plus a new city B is saved as {B}. An id that is already
     * cached keeps its old cache time, and a new id gets the current time and a new CityOrderStore
     * position.
     */
    public static boolean addLocationCity(Context context, WeatherInfo2 info) {
        if (info!=null){
            // Fresh map instead of the loaded one: saving it replaces the whole location cache
            // rather than adding to it.
            Map<String,WeatherInfo2> newDataMap = new HashMap<>();
            Map<String, WeatherInfo2> weatherDataMap = loadLocationMap(context);
            // Known id: the cached id and cache time are copied onto the incoming object, so
            // refreshing a city does not reset the time it was first stored.
            if(weatherDataMap!=null && weatherDataMap.containsKey(info.getCityId())) {
                WeatherInfo2 wi = weatherDataMap.get(info.getCityId());
                info.setCityId(wi.getCityId());
                info.setCacheTime(wi.getCacheTime());
            }else {
                // New id: the current time becomes its cache time, and the value from
                // CityOrderStore.nextOrder is saved as its sort position, which sortByOrder later
                // uses.
                info.setCacheTime(System.currentTimeMillis());
                CityOrderStore.saveOrder(context, info.getCityId(), CityOrderStore.nextOrder(context));
            }
            newDataMap.put(info.getCityId(), info);
            // The id list in WeatherPrefs collects location and local ids alike, although the
            // getter's name suggests otherwise.
            WeatherPrefs weatherPrefs = new WeatherPrefs(context);
            String allCityIDs = weatherPrefs.getAllCityIdExceptLocation();
            // The id list is every id followed by a comma, e.g. "101,102,"; the presence test
            // matches a whole comma-delimited id.
            if (StringUtils.isEmpty(allCityIDs) || !StringUtils.hasListId(allCityIDs, info.getCityId())){
                // Appends the id and a trailing comma. For example, "101," plus id 205 becomes
                // "101,205,".
                weatherPrefs.setAllCityIdExceptLocation(allCityIDs + info.getCityId() + ",");
            }
            // Saving also sends the tab-update broadcast, so a listener sees the new location city
            // right after this call.
            saveLocationMap(context, newDataMap);
            return true;
        }

        return false;
    }

    /**
     * Adds or refreshes a hand-picked city in the local map and keeps every other local entry. It
     * returns true for any non-null info and false only for null. The cache-time and order rules
     * are the same as in addLocationCity.
     */
    public static boolean addLocalCity(Context context, WeatherInfo2 info) {
        if (info!=null){

            WeatherPrefs weatherPrefs = new WeatherPrefs(context);
            Map<String, WeatherInfo2> weatherDataMap2 = loadLocalMap(context);
            // Guard for a null map. loadLocalMap itself already returns an empty map when nothing
            // is stored.
            if (weatherDataMap2 == null) {
                weatherDataMap2=new HashMap<>();
            }

            if(weatherDataMap2!=null && weatherDataMap2.containsKey(info.getCityId())) {
                // Existing id: keep the original cache time, so a re-add or refresh does not look
                // like a new city.
                WeatherInfo2 wi = weatherDataMap2.get(info.getCityId());
                info.setCityId(wi.getCityId());
                info.setCacheTime(wi.getCacheTime());
            }else {
                // New id: stamp the add time and reserve the next CityOrderStore position, so the
                // sorted local lists include it.
                info.setCacheTime(System.currentTimeMillis());
                CityOrderStore.saveOrder(context, info.getCityId(), CityOrderStore.nextOrder(context));
            }
            // put replaces any older object under the same id, so the map holds exactly one entry
            // per id.
            weatherDataMap2.put(info.getCityId(), info);


            // The id list is kept in step with the map: the id is added only when it is not
            // already listed.
            String allCityIDs = weatherPrefs.getAllCityIdExceptLocation();
            if (StringUtils.isEmpty(allCityIDs) || !StringUtils.hasListId(allCityIDs, info.getCityId())){
                weatherPrefs.setAllCityIdExceptLocation(allCityIDs+info.getCityId()+",");
            }
            // Writes both stores and broadcasts the tab-update action.
            saveLocalMap(context, weatherDataMap2);
            return true;
        }

        return false;
    }

    /**
     * Deletes cityId from the location map when location is true, otherwise from the local map. It
     * also drops the city's CityOrderStore position and, where the branch allows, its entry in the
     * WeatherPrefs id list. It returns false and changes nothing when the id is not a key of the
     * chosen map.
     */
    public static boolean removeCity(Context context, String cityId, boolean location) {
        if (location){
            Map<String,WeatherInfo2> weatherDataMap = loadLocationMap(context);
            if(weatherDataMap != null && weatherDataMap.containsKey(cityId)){
                WeatherPrefs weatherPrefs = new WeatherPrefs(context);
                String allCityIDs = weatherPrefs.getAllCityIdExceptLocation();
                WeatherInfo2 info = weatherDataMap.get(cityId);
                // Location branch: the id list is edited only when the id is actually listed. If
                // the list is empty, lacks the id or the stored value is null, the location
                // preferences are reset through clear2 instead.
                if (info != null && !StringUtils.isEmpty(allCityIDs) && StringUtils.hasListId(allCityIDs, cityId)){
                    weatherPrefs.setAllCityIdExceptLocation(StringUtils.removeListId(allCityIDs, cityId));
                }else {
                    LocationPrefs locationPrefs = new LocationPrefs(context);
                    locationPrefs.clear2();
                }
                // The order entry is removed in both branches, before the map is saved.
                CityOrderStore.removeOrder(context, cityId);
                weatherDataMap.remove(cityId);
                // Saving the smaller map also sends the tab-update broadcast.
                saveLocationMap(context, weatherDataMap);
                return true;
            }
        }else {
            Map<String, WeatherInfo2> weatherDataMap2 = loadLocalMap(context);
            if(weatherDataMap2 != null && weatherDataMap2.containsKey(cityId)) {
                WeatherPrefs weatherPrefs = new WeatherPrefs(context);
                String allCityIDs = weatherPrefs.getAllCityIdExceptLocation();
                WeatherInfo2 info = weatherDataMap2.get(cityId);
                // Local branch: unlike the location branch, there is no hasListId check here, so
                // any non-empty list is passed to removeListId. An empty list, or a null stored
                // value, leads to clear2 on the location preferences.
                if (info != null && !StringUtils.isEmpty(allCityIDs)){
                    weatherPrefs.setAllCityIdExceptLocation(StringUtils.removeListId(allCityIDs, cityId));
                }else {
                    LocationPrefs locationPrefs = new LocationPrefs(context);
                    locationPrefs.clear2();
                }
                CityOrderStore.removeOrder(context, cityId);
                weatherDataMap2.remove(cityId);
                // Writes the reduced local map to both stores and broadcasts.
                saveLocalMap(context, weatherDataMap2);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the local cities in CityOrderStore order, each with pending false. The result is an
     * empty list, not null, when nothing is stored.
     */
    public static List<WeatherInfo2> listLocalCities(Context context) {
        Map<String, WeatherInfo2> weatherDataMap2 = loadLocalMap(context);
        List<WeatherInfo2> result = new ArrayList<>();
        if (weatherDataMap2 != null && weatherDataMap2.size() > 0) {
            List<WeatherInfo2> localCityList = new ArrayList<>(weatherDataMap2.values());
            for (WeatherInfo2 info : localCityList) {
                // The objects come fresh from Gson on every load, so this flag change lives only
                // in the returned list unless a caller saves it.
                info.setPending(false);
            }
            // Sorts in place by the positions that the add methods saved through CityOrderStore.
            CityOrderStore.sortByOrder(context, localCityList);
            result.addAll(localCityList);
        }
        return result;
    }

    // 获取所有城市的天气数据
    public static List<WeatherInfo2> listAllCities(Context context) {
        // Both maps are deserialized anew on each call, so the returned objects are independent
        // copies of what is stored.
        Map<String, WeatherInfo2> weatherDataMap2 = loadLocalMap(context);
        Map<String, WeatherInfo2> newDataMap = loadLocationMap(context);

        List<WeatherInfo2> result = new ArrayList<>();

        // 首先添加定位城市
        if (newDataMap != null && newDataMap.size() > 0) {
            // Location entries come first, in the map's iteration order and without sorting.
            // addLocationCity, fetchAndAddLocation and refreshCity each save this map with a
            // single entry.
            List<WeatherInfo2> locationCityList = new ArrayList<>(newDataMap.values());

            // The live place name is read once and applied to every location entry, but only when
            // it is non-empty; otherwise the stored name stays.
            String cityName = getCurrentCityName(context);
            for (WeatherInfo2 weatherInfo2 : locationCityList) {
                // Pending true marks an entry as coming from the location map. getCityDisplayName,
                // getCurrentCity and switchToNextCity rely on this flag.
                weatherInfo2.setPending(true);
                if (!StringUtils.isEmpty(cityName)) {
                    weatherInfo2.setCityName(cityName);
                }
            }
            result.addAll(locationCityList);
        }

        // 然后添加本地城市
        if (weatherDataMap2 != null && weatherDataMap2.size() > 0) {
            // Local entries follow the location ones, sorted by CityOrderStore. The result is
            // therefore location city first, then local cities in saved order. getCurrentCity and
            // the switch logic use index 0.
            List<WeatherInfo2> localCityList = new ArrayList<>(weatherDataMap2.values());
            for (WeatherInfo2 info : localCityList) {
                info.setPending(false);
            }
            CityOrderStore.sortByOrder(context, localCityList);
            result.addAll(localCityList);
        }

        return result;
    }

    // 获取城市显示名称
    public static String getCityDisplayName(Context context, WeatherInfo2 info) {
        // Returns an empty string for null info. A pending entry shows the live location name when
        // there is one, and any other entry shows its stored name. For example, a pending entry
        // with an empty live name falls back to info.getCityName().
        String cityName = "";
        if (info == null) {
            return cityName;
        }
        // Only pending entries consult the location preferences. For any other entry the working
        // name is cleared, so the stored name is used.
        if (info.getPending()) {
            cityName = getCurrentCityName(context);
        } else {
            cityName = "";
        }
        if (StringUtils.isEmpty(cityName)) {
            cityName = info.getCityName();
        }
        return cityName;
    }

    /**
     * 获取当前显示的主城市
     */
    public static WeatherInfo2 getCurrentCity(Context context) {
        // Picks the city to show in three steps: the location city when no default id is set, the
        // located city when the default is flagged as location, and otherwise the cached local
        // city with the default id. If none of these is found, it falls back to the first entry of
        // listAllCities. It returns null only when both maps are empty or the chosen entry is
        // missing.
        WeatherInfo2 info = null;
        WeatherPrefs settings = new WeatherPrefs(context);
        // Default id as written by switchToNextCity; it is empty before any switch.
        String cityId = settings.getDefaultWeather();
        LocationPrefs locationPrefs = new LocationPrefs(context);
        String locCityId = locationPrefs.getCityId();
        if (StringUtils.isEmpty(cityId)) {
            // A location id of "0" is treated like an empty id, meaning no located city.
            if (!StringUtils.isEmpty(locCityId) && !locCityId.equals("0")) {
                // Only the location map is searched here, and a match comes back with pending
                // true.
                info = getLocationCity(context, locCityId);
            }
        } else if (settings.isDefaultWeatherLocat() && !StringUtils.isEmpty(locCityId) && !locCityId.equals("0")) {
            // The lookup uses the current location id, not the stored default id, so it follows
            // the latest located city. findCity searches the location map first and the local map
            // second.
            info = findCity(context, locCityId);
        } else {
            // Only the local map is searched. For example, a default id that names the location
            // city, without the location flag set, finds nothing here and falls through to the
            // fallback.
            info = getCachedCity(context, cityId);
        }

        // Fallback: the first of listAllCities, which is the location city if there is one,
        // otherwise the first local city in saved order.
        if (info == null) {
            List<WeatherInfo2> cities = listAllCities(context);
            if (cities != null && cities.size() > 0) {
                info = cities.get(0);
            }
        }
        if (info != null) {
            boolean pending = info.getPending();
            // A pending entry gets the live place name, unless that name is empty.
            if (pending) {
                String cityName = getCurrentCityName(context);
                if (!StringUtils.isEmpty(cityName)) {
                    info.setCityName(cityName);
                }
            }
        }
        return info;
    }

    /**
     * Looks only in the local map and returns null when cityId is not stored there.
     */
    public static WeatherInfo2 getCachedCity(Context context, String cityId) {
        WeatherInfo2 info = null;
        Map<String, WeatherInfo2> weatherDataMap2 = loadLocalMap(context);
        if (weatherDataMap2 != null && weatherDataMap2.containsKey(cityId)) {
            info = weatherDataMap2.get(cityId);
        }
        return info;
    }

    /**
     * Builds the place name for the location city from two stores: each SpHelper key is tried
     * first, then the matching LocationPrefs getter. The result can be empty when neither store
     * has a value.
     */
    public static String getCurrentCityName(Context context) {
        // SpHelper is set up with the application context before any getString call, so this
        // method works whatever context is passed in.
        SpHelper.init(context.getApplicationContext());

        WeatherPrefs weatherPrefs = new WeatherPrefs(context);
        LocationPrefs locationPrefs = new LocationPrefs(context);

        String cityName;
        // The WeatherPrefs flag selects the city-level name; otherwise the finer district name is
        // tried before the city name.
        if (weatherPrefs.isWeatherLocInfoShow()) {
            cityName = SpHelper.getString("cityCN", "");
            if (StringUtils.isEmpty(cityName)) {
                cityName = locationPrefs.getCityCn();
            }
        } else {
            // Example: the district is empty in both stores, so the "city" key from SpHelper is
            // tried, then LocationPrefs.getCity().
            cityName = SpHelper.getString("district", "");
            if (StringUtils.isEmpty(cityName)) {
                cityName = locationPrefs.getDistrict();
            }
            if (StringUtils.isEmpty(cityName)) {
                cityName = SpHelper.getString("city", "");
                if (StringUtils.isEmpty(cityName)) {
                    cityName = locationPrefs.getCity();
                }
            }
        }
        return cityName;
    }

    /**
     * Looks only in the location map; a hit is returned with pending true and a miss returns null.
     */
    public static WeatherInfo2 getLocationCity(Context context, String cityId) {
        WeatherInfo2 info = null;
        Map<String, WeatherInfo2> weatherDataMap = loadLocationMap(context);
        if (weatherDataMap != null && weatherDataMap.containsKey(cityId)) {
            info = weatherDataMap.get(cityId);
        }
        if (info != null){
            info.setPending(true);
        }
        return info;
    }

    /**
     * 获取本地默认城市天气数据
     */
    public static WeatherInfo2 getDefaultCity(Context context, boolean delete) {
        // Returns the local city chosen for the second slot, identified by the TwoCityWeather id
        // that switchToNextLocalCity writes. When that id is empty or no longer stored, it falls
        // back to the first local city in saved order. With delete false, that fallback needs at
        // least two local cities.
        WeatherInfo2 info = null;
        WeatherPrefs settings = new WeatherPrefs(context);
        // This id only ever refers to the local map; location entries are never considered here.
        String cityId = settings.getTwoCityWeather();
        if (!StringUtils.isEmpty(cityId)) {
            info = getCachedCity(context, cityId);
        }

        // The fallback also runs when the id is set but the city has been removed from the local
        // map.
        if (StringUtils.isEmpty(cityId) || info == null) {
            Map<String, WeatherInfo2> weatherDataMap2 = loadLocalMap(context);
            if (weatherDataMap2 != null && weatherDataMap2.size() > 0) {
                List<WeatherInfo2> localCityList = new ArrayList<>(weatherDataMap2.values());
                if (localCityList.size() > 0) {
                    CityOrderStore.sortByOrder(context, localCityList);
                    // delete false with a single local city returns null; delete true returns that
                    // single city. For example, three local cities give the first sorted one in
                    // either mode.
                    if (!delete) {
                        if (localCityList.size() > 1) {
                            info = localCityList.get(0);
                        }
                    } else {
                        info = localCityList.get(0);
                    }
                }
            }
        }
        return info;
    }

    /**
     * Searches the location map first, returning a hit with pending true, then the local map. It
     * returns null for an empty id or when neither map has the id.
     */
    public static WeatherInfo2 findCity(Context context, String cityId) {
        WeatherInfo2 info = null;
        if (!StringUtils.isEmpty(cityId)) {
            Map<String, WeatherInfo2> newDataMap = loadLocationMap(context);
            if (newDataMap != null && newDataMap.containsKey(cityId)) {
                info = newDataMap.get(cityId);
                if (info != null){
                    info.setPending(true);
                }
            }
            // The local map is loaded even when the location map already matched; it is read only
            // when info is still null.
            Map<String, WeatherInfo2> weatherDataMap2 = loadLocalMap(context);
            if (info == null && weatherDataMap2 != null && weatherDataMap2.containsKey(cityId)) {
                info = weatherDataMap2.get(cityId);
            }
        }
        return info;
    }

    /**
     * Like findCity, but the location map is searched only when location is true. The local map is
     * always the second choice, so a local key is found with either flag value.
     */
    public static WeatherInfo2 findCityByKey(Context context, String key, boolean location) {
        WeatherInfo2 info = null;
        if (!StringUtils.isEmpty(key)) {
            if (location){
                Map<String, WeatherInfo2> newDataMap = loadLocationMap(context);
                if (newDataMap != null && newDataMap.containsKey(key)) {
                    info = newDataMap.get(key);
                    if (info != null){
                        info.setPending(true);
                    }
                }
            }
            if (info == null) {
                Map<String, WeatherInfo2> weatherDataMap2 = loadLocalMap(context);
                if (weatherDataMap2 != null && weatherDataMap2.containsKey(key)) {
                    info = weatherDataMap2.get(key);
                }
            }
        }
        return info;
    }

    // 请求城市天气并解析返回的数据
    private static List<WeatherInfo2> fetchWeather(Context context, List<String> list, boolean location) {
        // Sends one batch request for every id in list and turns the reply into one WeatherInfo2
        // per id, in list order. It returns null for a null or empty list, an empty body, a msg
        // other than "OK", or any exception while building, sending or parsing. Because every JSON
        // read sits in one try, a single city with a missing required field makes the whole batch
        // return null.
        if (list != null && list.size() > 0) {
            int size = list.size();

            LocationPrefs locationPrefs = new LocationPrefs(context);
            // Coordinates as "longitude,latitude", longitude first, sent with location requests.
            String locationStr = locationPrefs.getLongitude() + "," + locationPrefs.getLatitude();
            try {
                // The body is rebuilt for each call, overwriting the shared static field.
                requestBody = new JSONArray();
                for (int i = 0; i < size; i++) {
                    String cityid = list.get(i);
                    if (!StringUtils.isEmpty(cityid)) {
                        JSONObject cityJSONObject = new JSONObject();
                        // Each element is the object's JSON text, not a nested object, so the body
                        // is an array of strings, e.g. ["{\"cityid\":\"101\",\"isLoc\":0}"].
                        cityJSONObject.put("cityid", cityid);
                        // Location requests also carry the coordinates, isLoc 1 and the located
                        // city name; local requests carry only isLoc 0.
                        if (location) {
                            cityJSONObject.put("location", locationStr);
                            cityJSONObject.put("isLoc", 1);
                            cityJSONObject.put("locName",locationPrefs.getCityCn());
                        } else {
                            cityJSONObject.put("isLoc", 0);
                        }
                        // The element is placed at index i of the list, so positions in the body
                        // match positions in list.
                        requestBody.put(i, cityJSONObject.toString());
                    }
                }
                apiUrl = ApiUrls.weatherUrl;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            try {
                List<WeatherInfo2> listData = new ArrayList<>();
                String channel = AppUtils.getChannel(context);
                String aidx = "45_";
                // The device id is the MD5 of the Android ID; idType names that scheme for the
                // server.
                String params = "&uuid=" + AppUtils.md5(AppUtils.getAndroidId(context)) + "&idType=androidId_md5&channel=" + channel + "&aidx=" + aidx;
                // Final URL: the base, then "?v=110", then the params string, so the base is
                // expected to carry no query of its own.
                apiUrl = apiUrl + "?v=110" + params;
                // POSTs the JSON array text, and the reply body is parsed as a single object
                // below.
                String body = HttpUtils.post(apiUrl, requestBody.toString());
                if (!StringUtils.isEmpty(body)) {
                    JSONObject resp = new JSONObject(body);
                    // getString throws when "msg" is absent. The outer catch turns that into a
                    // null result.
                    String msg =resp.getString("msg");
                    if (!StringUtils.isEmpty(msg) && msg.equals("OK")){
                        // The reply is keyed by city id, so each requested id is looked up by
                        // name, in request order.
                        for (int i = 0; i < size; i++) {
                            WeatherInfo2 weatherInfo = new WeatherInfo2();
                            String cityid = list.get(i);
                            // getJSONObject throws JSONException when the reply has no entry for
                            // this id.
                            JSONObject jsonObject = resp.getJSONObject(cityid);
                            JSONObject currentJSONObject = jsonObject.getJSONObject("current_conditions");
                            WeatherInfo currentConditions = new WeatherInfo();
                            String imgHeWeather = "";
                            if (currentJSONObject != null){
                                // Every getString here is required, so a missing key aborts the
                                // batch. Some keys go into setters with other names: conditionId
                                // into setSource, uvi into setNote and visibility into setRemark.
                                currentConditions.setWeather(currentJSONObject.getString("weather"));
                                currentConditions.setTemperature(currentJSONObject.getString("temp"));
                                currentConditions.setIcon(currentJSONObject.getString("icon"));
                                currentConditions.setHumidity(currentJSONObject.getString("humidity"));
                                currentConditions.setPressure(currentJSONObject.getString("pressure"));
                                currentConditions.setWindSpeed(currentJSONObject.getString("windspeed"));
                                currentConditions.setWindDirection(currentJSONObject.getString("winddirect"));
                                currentConditions.setWindPower(currentJSONObject.getString("windpower"));
                                currentConditions.setSource(currentJSONObject.getString("conditionId"));
                                currentConditions.setRealFeel(currentJSONObject.getString("realFeel"));
                                currentConditions.setTips(currentJSONObject.getString("tips"));
                                currentConditions.setNote(currentJSONObject.getString("uvi"));
                                currentConditions.setUpdateTime(currentJSONObject.getString("update_time"));
                                currentConditions.setRemark(currentJSONObject.getString("visibility"));

                                // The presence of "air" sets the valid flag. Inside it, cityName
                                // and pubtime are required, and each pollutant value is optional.
                                if (currentJSONObject.has("air")) {
                                    currentConditions.setValid(true);
                                    JSONObject AQIJSONObject = currentJSONObject.getJSONObject("air");
                                    currentConditions.setCityName(AQIJSONObject.getString("cityName"));
                                    currentConditions.setPubTime(AQIJSONObject.getString("pubtime"));
                                    if (AQIJSONObject.has("pm10")) {
                                        currentConditions.setPm10(AQIJSONObject.getString("pm10"));
                                    }
                                    if (AQIJSONObject.has("pm25")) {
                                        currentConditions.setPm25(AQIJSONObject.getString("pm25"));
                                    }
                                    if (AQIJSONObject.has("so2")) {
                                        currentConditions.setSo2(AQIJSONObject.getString("so2"));
                                    }
                                    if (AQIJSONObject.has("no2")) {
                                        currentConditions.setNo2(AQIJSONObject.getString("no2"));
                                    }
                                    if (AQIJSONObject.has("co")) {
                                        currentConditions.setCo(AQIJSONObject.getString("co"));
                                    }
                                    if (AQIJSONObject.has("o3")) {
                                        currentConditions.setO3(AQIJSONObject.getString("o3"));
                                    }
                                    if (AQIJSONObject.has("value")) {
                                        currentConditions.setValue(AQIJSONObject.getString("value"));
                                    }
                                    if (AQIJSONObject.has("rank")) {
                                        // The air-quality "rank" is stored through setTag.
                                        currentConditions.setTag(AQIJSONObject.getString("rank"));
                                    }
                                }else{
                                    currentConditions.setValid(false);
                                }
                                if (currentJSONObject.has("indexs")) {
                                    // The value is read with getString and then parsed. Android's
                                    // getString coerces an array to its JSON text, so both a
                                    // nested array and a string-encoded array parse.
                                    String lifeIndexString = currentJSONObject.getString("indexs");
                                    if (!StringUtils.isEmpty(lifeIndexString)) {
                                        JSONArray indexsJSONArray = new JSONArray(lifeIndexString);
                                        int lifeIndexCount = indexsJSONArray.length();
                                        ArrayList<WeatherInfo.LifeIndex> lifeIndexList = new ArrayList<>();
                                        for (int j = 0; j < lifeIndexCount; j++) {
                                            JSONObject itemObject = indexsJSONArray.getJSONObject(j);
                                            int type = itemObject.getInt("type");
                                            // Entries of type 10 are not kept as life indexes.
                                            // Their icon is saved in imgHeWeather and later
                                            // attached to each limit entry through skipNote.
                                            if (type == 10){
                                                imgHeWeather = itemObject.getString("icon");
                                            }else {
                                                WeatherInfo.LifeIndex lifeIndex = new WeatherInfo.LifeIndex();
                                                // The "day" field goes into setTag. Every field read
                                                // here is required, including link and pkg.
                                                lifeIndex.setTag(itemObject.getString("day"));
                                                lifeIndex.setName(itemObject.getString("name"));
                                                lifeIndex.setStatus(itemObject.getString("status"));
                                                lifeIndex.setDescription(itemObject.getString("desc"));
                                                lifeIndex.setIcon(itemObject.getString("icon"));
                                                lifeIndex.setLink(itemObject.getString("link"));
                                                lifeIndex.setType(itemObject.getInt("type"));
                                                lifeIndex.setPkg(itemObject.getString("pkg"));
                                                // For one particular channel value only type-0
                                                // indexes are kept; every other channel keeps all of
                                                // them apart from type 10.
                                                if (!StringUtils.isEmpty(channel) && channel.equals("xiaodu")) {
                                                    if (lifeIndex.getType() == 0) {
                                                        lifeIndexList.add(lifeIndex);
                                                    }
                                                } else {
                                                    lifeIndexList.add(lifeIndex);
                                                }
                                            }
                                        }
                                        currentConditions.setIndexes(lifeIndexList);
                                    }
                                }
                                // Comfort for today: "index" goes into setTag and "desc" into
                                // setDescription.
                                if (currentJSONObject.has("cycomfort")) {
                                    JSONObject cycomfortJSONObject = currentJSONObject.getJSONObject("cycomfort");
                                    WeatherInfo.ComfortIndex comfort = new WeatherInfo.ComfortIndex();
                                    comfort.setTag(cycomfortJSONObject.getString("index"));
                                    comfort.setDescription(cycomfortJSONObject.getString("desc"));
                                    currentConditions.setComfort(comfort);
                                }
                                // The minutely block holds two series of doubles, precipitation
                                // and precipitation_2h, each read into its own list in order. Both
                                // keys are required once "minutely" is present.
                                if (currentJSONObject.has("minutely")) {
                                    JSONObject minutelyJSONObject = currentJSONObject.getJSONObject("minutely");
                                    WeatherInfo.Precipitation precipitation = new WeatherInfo.Precipitation();
                                    precipitation.setRemark(minutelyJSONObject.getString("datasource"));
                                    precipitation.setDescription(minutelyJSONObject.getString("description"));

                                    // getPrecipitation() is expected to return a live list,
                                    // because points are appended to it directly.
                                    JSONArray resultJSONArray = new JSONArray(minutelyJSONObject.getString("precipitation"));
                                    int size_r = resultJSONArray.length();
                                    for (int j = 0; j < size_r; j++) {
                                        WeatherInfo.PrecipitationPoint precipitationPoint = new WeatherInfo.PrecipitationPoint();
                                        precipitationPoint.setValue(resultJSONArray.getDouble(j));
                                        precipitation.getPrecipitation().add(precipitationPoint);
                                    }

                                    JSONArray resultJSONArray2 = new JSONArray(minutelyJSONObject.getString("precipitation_2h"));
                                    int size_r2 = resultJSONArray2.length();
                                    for (int j2 = 0; j2 < size_r2; j2++) {
                                        WeatherInfo.PrecipitationPoint precipitationPoint = new WeatherInfo.PrecipitationPoint();
                                        precipitationPoint.setValue(resultJSONArray2.getDouble(j2));
                                        precipitation.getPrecipitation2h().add(precipitationPoint);
                                    }
                                    currentConditions.setPrecipitation(precipitation);
                                }
                                // The current conditions are attached only after all optional
                                // sub-blocks have been filled in.
                                weatherInfo.setCurrentConditions(currentConditions);
                            }else {
                                weatherInfo.setCurrentConditions(null);
                            }
                            // The city id and name come from the reply here; the id is overwritten
                            // later with the requested id.
                            if (jsonObject != null && jsonObject.has("forecast_information")) {
                                JSONObject informationJSONObject = jsonObject.getJSONObject("forecast_information");
                                weatherInfo.setCityId(informationJSONObject.getString("cityId"));
                                weatherInfo.setCityName(informationJSONObject.getString("city_name"));
                            }
                            // The data source text is passed to skipSummary.
                            if (jsonObject != null && jsonObject.has("datasource")) {
                                weatherInfo.skipSummary(jsonObject.getString("datasource"));
                            }
                            // The stat block holds five trend records built the same way: cmpVal
                            // and count as integers, and a dates array that is set only when it is
                            // non-empty.
                            if (jsonObject != null && jsonObject.has("stat")) {
                                JSONObject statisticsJSONObject = jsonObject.getJSONObject("stat");
                                if(statisticsJSONObject != null && statisticsJSONObject.has("precip")){
                                    JSONObject precipJSONObject = statisticsJSONObject.getJSONObject("precip");
                                    // Precipitation trend goes to setPrecip; all three fields are
                                    // required once "precip" is present.
                                    WeatherInfo2.TrendData precip = new WeatherInfo2.TrendData();
                                    precip.setCompareValue(precipJSONObject.getInt("cmpVal"));
                                    precip.setCount(precipJSONObject.getInt("count"));
                                    JSONArray datesJSONArray = new JSONArray(precipJSONObject.getString("dates"));
                                    // With an empty dates array setDates is skipped, so the record
                                    // keeps whatever dates it was created with.
                                    if (datesJSONArray.length() > 0) {
                                        ArrayList<String> precipDates = new ArrayList<>();
                                        for (int j = 0; j < datesJSONArray.length(); j++) {
                                            precipDates.add(datesJSONArray.getString(j));
                                        }
                                        precip.setDates(precipDates);
                                    }
                                    weatherInfo.setPrecip(precip);
                                }
                                if(statisticsJSONObject != null && statisticsJSONObject.has("lowTemp")){
                                    // Low-temperature trend; unlike the other four, it is stored
                                    // through skipTrend.
                                    JSONObject lowTempJSONObject = statisticsJSONObject.getJSONObject("lowTemp");
                                    WeatherInfo2.TrendData lowTemp = new WeatherInfo2.TrendData();
                                    lowTemp.setCompareValue(lowTempJSONObject.getInt("cmpVal"));
                                    lowTemp.setCount(lowTempJSONObject.getInt("count"));
                                    JSONArray datesJSONArray = new JSONArray(lowTempJSONObject.getString("dates"));
                                    if (datesJSONArray.length() > 0) {
                                        ArrayList<String> lowTempDates = new ArrayList<>();
                                        for (int j = 0; j < datesJSONArray.length(); j++) {
                                            lowTempDates.add(datesJSONArray.getString(j));
                                        }
                                        lowTemp.setDates(lowTempDates);
                                    }
                                    weatherInfo.skipTrend(lowTemp);
                                }
                                if(statisticsJSONObject != null && statisticsJSONObject.has("highTemp")){
                                    JSONObject highTempJSONObject = statisticsJSONObject.getJSONObject("highTemp");
                                    WeatherInfo2.TrendData highTemp = new WeatherInfo2.TrendData();
                                    highTemp.setCompareValue(highTempJSONObject.getInt("cmpVal"));
                                    highTemp.setCount(highTempJSONObject.getInt("count"));
                                    JSONArray datesJSONArray = new JSONArray(highTempJSONObject.getString("dates"));
                                    if (datesJSONArray.length() > 0) {
                                        ArrayList<String> highTempDates = new ArrayList<>();
                                        for (int j = 0; j < datesJSONArray.length(); j++) {
                                            highTempDates.add(datesJSONArray.getString(j));
                                        }
                                        highTemp.setDates(highTempDates);
                                    }
                                    weatherInfo.setHighTemp(highTemp);
                                }
                                if(statisticsJSONObject != null && statisticsJSONObject.has("tempLower")){
                                    JSONObject tempLowerJSONObject = statisticsJSONObject.getJSONObject("tempLower");
                                    WeatherInfo2.TrendData tempLower = new WeatherInfo2.TrendData();
                                    tempLower.setCompareValue(tempLowerJSONObject.getInt("cmpVal"));
                                    tempLower.setCount(tempLowerJSONObject.getInt("count"));
                                    JSONArray datesJSONArray = new JSONArray(tempLowerJSONObject.getString("dates"));
                                    if (datesJSONArray.length() > 0) {
                                        ArrayList<String> tempLowerDates = new ArrayList<>();
                                        for (int j = 0; j < datesJSONArray.length(); j++) {
                                            tempLowerDates.add(datesJSONArray.getString(j));
                                        }
                                        tempLower.setDates(tempLowerDates);
                                    }
                                    weatherInfo.setTempLower(tempLower);
                                }
                                if(statisticsJSONObject != null && statisticsJSONObject.has("tempRise")){
                                    JSONObject tempRiseJSONObject = statisticsJSONObject.getJSONObject("tempRise");
                                    WeatherInfo2.TrendData tempRise = new WeatherInfo2.TrendData();
                                    tempRise.setCompareValue(tempRiseJSONObject.getInt("cmpVal"));
                                    tempRise.setCount(tempRiseJSONObject.getInt("count"));
                                    JSONArray datesJSONArray = new JSONArray(tempRiseJSONObject.getString("dates"));
                                    if (datesJSONArray.length() > 0) {
                                        ArrayList<String> tempRiseDates = new ArrayList<>();
                                        for (int j = 0; j < datesJSONArray.length(); j++) {
                                            tempRiseDates.add(datesJSONArray.getString(j));
                                        }
                                        tempRise.setDates(tempRiseDates);
                                    }
                                    weatherInfo.setTempRise(tempRise);
                                }
                                // Scalar stat fields: tempTrend, maxTempDay and minTempDay as
                                // strings, avgTemp as an int, each optional.
                                if(statisticsJSONObject != null && statisticsJSONObject.has("tempTrend")){
                                    weatherInfo.setTempTrend(statisticsJSONObject.getString("tempTrend"));
                                }
                                if(statisticsJSONObject != null && statisticsJSONObject.has("maxTempDay")){
                                    weatherInfo.setMaxTempDay(statisticsJSONObject.getString("maxTempDay"));
                                }
                                if(statisticsJSONObject != null && statisticsJSONObject.has("minTempDay")){
                                    weatherInfo.setMinTempDay(statisticsJSONObject.getString("minTempDay"));
                                }
                                if (statisticsJSONObject != null && statisticsJSONObject.has("avgTemp")) {
                                    weatherInfo.setAvgTemp(statisticsJSONObject.getInt("avgTemp"));
                                }
                            }

                            // Movie items: "id" goes into skipKey, and name and value are set
                            // directly. The list is set only when it has at least one item.
                            if (jsonObject != null && jsonObject.has("forecast_movie")) {
                                String forecastMovieString = jsonObject.getString("forecast_movie");
                                JSONArray forecastMovieJSONArray = new JSONArray(forecastMovieString);
                                if (forecastMovieJSONArray.length() > 0) {
                                    ArrayList<WeatherInfo2.NameValue> forecastMovieArray = new ArrayList<>();
                                    for (int j = 0; j < forecastMovieJSONArray.length(); j++) {
                                        JSONObject itemJSONObject = forecastMovieJSONArray.getJSONObject(j);
                                        WeatherInfo2.NameValue info = new WeatherInfo2.NameValue();
                                        info.skipKey(itemJSONObject.getString("id"));
                                        info.setName(itemJSONObject.getString("name"));
                                        info.setValue(itemJSONObject.getString("value"));
                                        forecastMovieArray.add(info);
                                    }
                                    weatherInfo.setMovies(forecastMovieArray);
                                }
                            }
                            // Daily forecast. The hourly, limit and alert blocks are nested inside
                            // this branch, so they are read only when forecast_conditions is
                            // present.
                            if (jsonObject != null && jsonObject.has("forecast_conditions")) {
                                String forecastString = jsonObject.getString("forecast_conditions");
                                JSONArray forecastJSONArray = new JSONArray(forecastString);
                                int count = forecastJSONArray.length();
                                // The day objects are built in an array first and appended
                                // afterwards, so a parse failure on any day adds none of them.
                                ForecastDay[] array = new ForecastDay[count];
                                for (int j = 0; j < count; j++) {
                                    JSONObject itemJSONObject = forecastJSONArray.getJSONObject(j);
                                    array[j] = new ForecastDay();
                                    array[j].setDate(itemJSONObject.getString("date"));
                                    // Several keys go into setters with other names: updatetime
                                    // into setSource, moonphase into setSummary, windspeedNight
                                    // into setTag.
                                    array[j].setSource(itemJSONObject.getString("updatetime"));
                                    array[j].setSunrise(itemJSONObject.getString("sunrise"));
                                    array[j].setSunset(itemJSONObject.getString("sunset"));
                                    array[j].setConditionDay(itemJSONObject.getString("conditionDay"));
                                    array[j].setImageDay(itemJSONObject.getString("imgDay"));
                                    array[j].setTempDay(itemJSONObject.getString("tempDay"));
                                    array[j].setWindDirectionDay(itemJSONObject.getString("winddirectDay"));
                                    array[j].setWindPowerDay(itemJSONObject.getString("windpowerDay"));
                                    array[j].setWindSpeedDay(itemJSONObject.getString("windspeedDay"));
                                    array[j].setConditionNight(itemJSONObject.getString("conditionNight"));
                                    array[j].setImageNight(itemJSONObject.getString("imgNight"));
                                    array[j].setSummary(itemJSONObject.getString("moonphase"));
                                    array[j].setMoonrise(itemJSONObject.getString("moonrise"));
                                    array[j].setMoonset(itemJSONObject.getString("moonset"));
                                    array[j].setTempNight(itemJSONObject.getString("tempNight"));
                                    array[j].setWindDirectionNight(itemJSONObject.getString("winddirectNight"));
                                    array[j].setWindPowerNight(itemJSONObject.getString("windpowerNight"));
                                    array[j].setTag(itemJSONObject.getString("windspeedNight"));
                                    array[j].setPressure(itemJSONObject.getString("pressure"));
                                    array[j].setHumidity(itemJSONObject.getString("humidity"));
                                    if (itemJSONObject.has("pm25")) {
                                        array[j].setPm25(itemJSONObject.getString("pm25"));
                                    }
                                    if (itemJSONObject.has("visibility")) {
                                        array[j].setVisibility(itemJSONObject.getString("visibility"));
                                    }
                                    if (itemJSONObject.has("precipitation")) {
                                        // Daily precipitation is stored through setRemark.
                                        array[j].setRemark(itemJSONObject.getString("precipitation"));
                                    }
                                    if (itemJSONObject.has("dswrf")) {
                                        array[j].setDswrf(itemJSONObject.getString("dswrf"));
                                    }
                                    if (itemJSONObject.has("cloudrate")) {
                                        array[j].setCloudRate(itemJSONObject.getString("cloudrate"));
                                    }
                                    // The AQI forecast value becomes "" when the block, its value
                                    // key or the value text is missing, so later reads get an
                                    // empty string rather than a leftover value.
                                    if (itemJSONObject.has("aqiForecast")) {
                                        JSONObject aqiForecastJSONObject = itemJSONObject.getJSONObject("aqiForecast");
                                        if (aqiForecastJSONObject.has("value") && !StringUtils.isEmpty(aqiForecastJSONObject.getString("value"))) {
                                            array[j].setValue(aqiForecastJSONObject.getString("value"));
                                        } else {
                                            array[j].setValue("");
                                        }
                                    } else {
                                        array[j].setValue("");
                                    }
                                    // The four per-day index blocks read "des" and "index", both
                                    // optional. Each is attached only when currentJSONObject is
                                    // non-null, and "index" goes into setTag.
                                    if (itemJSONObject.has("cycomfort")) {
                                        JSONObject cycomfortJSONObject = itemJSONObject.getJSONObject("cycomfort");
                                        if (currentJSONObject != null) {
                                            ForecastDay.DayComfort cycomfort = new ForecastDay.DayComfort();
                                            if (cycomfortJSONObject.has("des")) {
                                                cycomfort.setDescription(cycomfortJSONObject.getString("des"));
                                            }
                                            if (cycomfortJSONObject.has("index")) {
                                                cycomfort.setTag(cycomfortJSONObject.getString("index"));
                                            }
                                            array[j].setComfort(cycomfort);
                                        }
                                    }
                                    if (itemJSONObject.has("cycarWashing")) {
                                        JSONObject cycarWashingJSONObject = itemJSONObject.getJSONObject("cycarWashing");
                                        if (currentJSONObject != null) {
                                            ForecastDay.CarWashing carWashing = new ForecastDay.CarWashing();
                                            if (cycarWashingJSONObject.has("des")) {
                                                carWashing.setDescription(cycarWashingJSONObject.getString("des"));
                                            }
                                            if (cycarWashingJSONObject.has("index")) {
                                                carWashing.setTag(cycarWashingJSONObject.getString("index"));
                                            }
                                            array[j].setCarWashing(carWashing);
                                        }
                                    }
                                    if (itemJSONObject.has("cyuvi")) {
                                        JSONObject cyuviJSONObject = itemJSONObject.getJSONObject("cyuvi");
                                        if (currentJSONObject != null) {
                                            ForecastDay.UvIndex uvIndex = new ForecastDay.UvIndex();
                                            if (cyuviJSONObject.has("des")) {
                                                uvIndex.setDescription(cyuviJSONObject.getString("des"));
                                            }
                                            if (cyuviJSONObject.has("index")) {
                                                uvIndex.setTag(cyuviJSONObject.getString("index"));
                                            }
                                            array[j].setUvIndex(uvIndex);
                                        }
                                    }
                                    if (itemJSONObject.has("cycoldRisk")) {
                                        JSONObject cycoldRiskJSONObject = itemJSONObject.getJSONObject("cycoldRisk");
                                        if (currentJSONObject != null) {
                                            ForecastDay.ColdRisk coldRisk = new ForecastDay.ColdRisk();
                                            if (cycoldRiskJSONObject.has("des")) {
                                                coldRisk.setDescription(cycoldRiskJSONObject.getString("des"));
                                            }
                                            if (cycoldRiskJSONObject.has("index")) {
                                                coldRisk.setTag(cycoldRiskJSONObject.getString("index"));
                                            }
                                            array[j].setColdRisk(coldRisk);
                                        }
                                    }
                                }
                                // The days are appended in reply order to the list that
                                // getForecastConditions() returns.
                                for (int ik = 0; ik < count; ik++) {
                                    weatherInfo.getForecastConditions().add(array[ik]);
                                }
                                // Hourly entries: the first twelve fields are required, and the
                                // rest are optional.
                                if (jsonObject != null && jsonObject.has("hourly")) {
                                    String hourlyJSONString = jsonObject.getString("hourly");
                                    JSONArray hourlyJSONArray = new JSONArray(hourlyJSONString);
                                    int count2 = hourlyJSONArray.length();
                                    WeatherInfo2.HourlyForecast[] array2 = new WeatherInfo2.HourlyForecast[count2];
                                    for (int j = 0; j < count2; j++) {
                                        JSONObject itemJSONObject = hourlyJSONArray.getJSONObject(j);
                                        array2[j] = new WeatherInfo2.HourlyForecast();
                                        array2[j].setCondition(itemJSONObject.getString("condition"));
                                        array2[j].setHour(itemJSONObject.getString("hour"));
                                        array2[j].setHumidity(itemJSONObject.getString("humidity"));
                                        array2[j].setIconDay(itemJSONObject.getString("iconDay"));
                                        array2[j].setIconNight(itemJSONObject.getString("iconNight"));
                                        array2[j].setPressure(itemJSONObject.getString("pressure"));
                                        // realFeel is stored through skipDate and uvi through
                                        // skipSource2.
                                        array2[j].skipDate(itemJSONObject.getString("realFeel"));
                                        array2[j].setTemp(itemJSONObject.getString("temp"));
                                        array2[j].skipSource2(itemJSONObject.getString("uvi"));
                                        array2[j].setWindDir(itemJSONObject.getString("windDir"));
                                        array2[j].setWindSpeed(itemJSONObject.getString("windSpeed"));
                                        array2[j].setDescription(itemJSONObject.getString("description"));
                                        if (itemJSONObject.has("aqi")) {
                                            array2[j].setAqi(itemJSONObject.getString("aqi"));
                                        }
                                        if (itemJSONObject.has("pm25")) {
                                            array2[j].setPm25(itemJSONObject.getString("pm25"));
                                        }
                                        if (itemJSONObject.has("visibility")) {
                                            array2[j].setVisibility(itemJSONObject.getString("visibility"));
                                        }
                                        if (itemJSONObject.has("fullTime")) {
                                            array2[j].setFullTime(itemJSONObject.getString("fullTime"));
                                        }
                                        if (itemJSONObject.has("precipitation")) {
                                            array2[j].setPrecipitation(itemJSONObject.getString("precipitation"));
                                        }
                                        if (itemJSONObject.has("dswrf")) {
                                            array2[j].setDswrf(itemJSONObject.getString("dswrf"));
                                        }
                                        if (itemJSONObject.has("cloudrate")) {
                                            array2[j].setCloudRate(itemJSONObject.getString("cloudrate"));
                                        }
                                    }
                                    for (int ik = 0; ik < count2; ik++) {
                                        weatherInfo.getHourly().add(array2[ik]);
                                    }
                                }

                                // Limit entries carry a date and a prompt, plus the type-10 icon
                                // saved earlier; that icon is "" when no such index came back.
                                if (jsonObject != null && jsonObject.has("limit")) {
                                    String limitJSONString = jsonObject.getString("limit");
                                    if (!StringUtils.isEmpty(limitJSONString)) {
                                        JSONArray limitJSONArray = new JSONArray(limitJSONString);
                                        int count2 = limitJSONArray.length();
                                        WeatherInfo2.DatePrompt[] array2 = new WeatherInfo2.DatePrompt[count2];
                                        for (int j = 0; j < count2; j++) {
                                            JSONObject itemJSONObject = limitJSONArray.getJSONObject(j);
                                            array2[j] = new WeatherInfo2.DatePrompt();
                                            array2[j].setDate(itemJSONObject.getString("date"));
                                            array2[j].setPrompt(itemJSONObject.getString("prompt"));
                                            array2[j].skipNote(imgHeWeather);
                                        }
                                        for (int ik = 0; ik < count2; ik++) {
                                            weatherInfo.getLimits().add(array2[ik]);
                                        }
                                    }
                                }

                                // Alert entries map infoid to skipTitle, title to skipUrl and
                                // pub_time to skipIcon; level, name and type are set directly.
                                if (jsonObject != null && jsonObject.has("alert")) {
                                    String alertJSONString = jsonObject.getString("alert");
                                    if (!StringUtils.isEmpty(alertJSONString)) {
                                        JSONArray alertJSONArray = new JSONArray(alertJSONString);
                                        int count2 = alertJSONArray.length();
                                        WeatherInfo2.WeatherAlert[] array2 = new WeatherInfo2.WeatherAlert[count2];
                                        for (int j = 0; j < count2; j++) {
                                            JSONObject itemJSONObject = alertJSONArray.getJSONObject(j);
                                            array2[j] = new WeatherInfo2.WeatherAlert();
                                            array2[j].setContent(itemJSONObject.getString("content"));
                                            array2[j].skipTitle(itemJSONObject.getString("infoid"));
                                            array2[j].skipUrl(itemJSONObject.getString("title"));
                                            array2[j].skipIcon(itemJSONObject.getString("pub_time"));
                                            array2[j].setLevel(itemJSONObject.getString("level"));
                                            array2[j].setName(itemJSONObject.getString("name"));
                                            array2[j].setType(itemJSONObject.getString("type"));
                                        }

                                        for (int ik = 0; ik < count2; ik++) {
                                            weatherInfo.getAlerts().add(array2[ik]);
                                        }
                                    }
                                }
                            }

                            // Earthquake entries go through the skip setters in the order shown:
                            // m, otime, epidepth, locationc, epilon, epilat.
                            if (jsonObject != null && jsonObject.has("earthquake_conditions")) {
                                String eartheuakeConditionsJSONString = jsonObject.getString("earthquake_conditions");
                                if (!StringUtils.isEmpty(eartheuakeConditionsJSONString)) {
                                    JSONArray eartheuakeConditionsJSONArray = new JSONArray(eartheuakeConditionsJSONString);
                                    int count = eartheuakeConditionsJSONArray.length();
                                    WeatherInfo2.EarthquakeCondition[] array = new WeatherInfo2.EarthquakeCondition[count];
                                    for (int j = 0; j < count; j++) {
                                        JSONObject itemJSONObject = eartheuakeConditionsJSONArray.getJSONObject(j);
                                        array[j] = new WeatherInfo2.EarthquakeCondition();
                                        array[j].skipTime(itemJSONObject.getString("m"));
                                        array[j].skipSource(itemJSONObject.getString("otime"));
                                        array[j].skipLevel(itemJSONObject.getString("epidepth"));
                                        array[j].skipDepth(itemJSONObject.getString("locationc"));
                                        array[j].skipLocation(itemJSONObject.getString("epilon"));
                                        array[j].skipMagnitude(itemJSONObject.getString("epilat"));

                                        // Each entry needs a textInfo object; its title and desc
                                        // fill the entry's title and description.
                                        JSONObject texInfoJSONObject = itemJSONObject.getJSONObject("textInfo");
                                        array[j].setTitle(texInfoJSONObject.getString("title"));
                                        array[j].setDescription(texInfoJSONObject.getString("desc"));
                                    }
                                    for (int ik = 0; ik < count; ik++) {
                                        weatherInfo.getEarthquakeConditions().add(array[ik]);
                                    }
                                }
                            }

                            // Season entries reuse ForecastDay. The same weather text and icon
                            // fill both the day and night fields.
                            if (jsonObject != null && jsonObject.has("season")) {
                                String seasonJSONString = jsonObject.getString("season");
                                JSONArray seasonJSONArray = new JSONArray(seasonJSONString);
                                int count = seasonJSONArray.length();
                                ArrayList<ForecastDay> forecastDays = new ArrayList<>();
                                for (int j = 0; j < count; j++) {
                                    JSONObject itemJSONObject = seasonJSONArray.getJSONObject(j);
                                    ForecastDay forecastDay = new ForecastDay();
                                    forecastDay.setDate(itemJSONObject.getString("date"));
                                    forecastDay.setSource(itemJSONObject.getString("updatetime"));
                                    forecastDay.setConditionDay(itemJSONObject.getString("weather"));
                                    forecastDay.setConditionNight(itemJSONObject.getString("weather"));
                                    forecastDay.setImageDay(itemJSONObject.getString("icon"));
                                    forecastDay.setImageNight(itemJSONObject.getString("icon"));
                                    String tempDay = itemJSONObject.getString("tempDay");
                                    String tempNight = itemJSONObject.getString("tempNight");
                                    // Drops the fraction by cutting at the last dot, e.g. "23.5"
                                    // becomes "23" and "-3.7" becomes "-3".
                                    if(!StringUtils.isEmpty(tempDay) && tempDay.contains(".")){
                                        tempDay = tempDay.substring(0, tempDay.lastIndexOf("."));
                                    }
                                    if(!StringUtils.isEmpty(tempNight) && tempNight.contains(".")){
                                        tempNight = tempNight.substring(0, tempNight.lastIndexOf("."));
                                    }
                                    forecastDay.setTempDay(tempDay);
                                    forecastDay.setTempNight(tempNight);
                                    forecastDays.add(forecastDay);
                                }
                                // Lazily creates the shared static preferences object from the
                                // first context seen.
                                if(settings == null) {
                                    settings = new WeatherPrefs(context);
                                }
                                // The tab flag changes only when the season key is present: a
                                // non-empty array sets it false and an empty array sets it true.
                                if (forecastDays.size() > 0) {
                                    weatherInfo.setSeason(forecastDays);
                                    settings.setTabShow15Day(false);
                                } else {
                                    settings.setTabShow15Day(true);
                                }
                            }
                            // Local receive time, separate from the cache time that the add
                            // methods manage.
                            weatherInfo.setCurrentDateTime(System.currentTimeMillis());
                            // Pending equals the location argument, so entries from a location
                            // fetch are marked as location entries.
                            weatherInfo.setPending(location);
                            // The requested id replaces the one from forecast_information, so map
                            // keys always match what was asked for.
                            weatherInfo.setCityId(cityid);
                            listData.add(weatherInfo);
                        }
                    }else {
                        // The server answered with a msg other than "OK", so nothing is returned
                        // for the batch.
                        return null;
                    }
                    return listData;
                }

            } catch (Exception ee) {
                ee.printStackTrace();
            }
            // Reached when the body is empty or any exception was caught above.
            return null;
        } else {
            return null;
        }
    }

    /**
     * True when either map has a non-null value for cityId; the local map is checked first.
     */
    public static boolean containsCity(Context context, String cityId) {
        Map<String, WeatherInfo2> weatherDataMap2 = loadLocalMap(context);
        if (weatherDataMap2 != null && weatherDataMap2.containsKey(cityId)) {
            if(weatherDataMap2.get(cityId) != null) {
                return true;
            }
        }
        Map<String, WeatherInfo2> newDataMap = loadLocationMap(context);
        if (newDataMap != null && newDataMap.containsKey(cityId)) {
            if(newDataMap.get(cityId) != null) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCityLimitReached(Context context) {
        // Cap counts both maps together. For example, one location city plus seven local cities
        // gives 8 and reports the limit as reached.
        int maxCount = 8;
        Map<String, WeatherInfo2> weatherDataMap2 = loadLocalMap(context);
        Map<String, WeatherInfo2> weatherDataMap = loadLocationMap(context);
        int total = 0;
        if (weatherDataMap != null) {
            total += weatherDataMap.size();
        }
        if (weatherDataMap2 != null) {
            total += weatherDataMap2.size();
        }
        if (total >= maxCount) {
            return true;
        } else {
            return false;
        }
    }

    // 加载本地缓存中天气数据
    public static Map<String, WeatherInfo2> loadLocalMap(Context context) {
        // Reads the local map from SpHelper, or from the WeatherPrefs copy when that key is empty.
        // It returns an empty HashMap rather than null when nothing is stored or Gson yields null;
        // malformed JSON still throws from Gson.
        SpHelper.init(context);
        String weatherDataStr = SpHelper.getString("local_weather_data", "");
        if(StringUtils.isEmpty(weatherDataStr)){
            weatherDataStr = new WeatherPrefs(context).getLocalWeatherData();
        }
        Map<String, WeatherInfo2> weatherDataMap = null;
        if (!StringUtils.isEmpty(weatherDataStr)) {
            // disableHtmlEscaping keeps characters such as < > & = unescaped in the stored text.
            // Complex map-key serialization only changes output for non-string keys.
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
                    .disableHtmlEscaping().create();
            weatherDataMap = gson.fromJson(weatherDataStr,
                    new TypeToken<Map<String, WeatherInfo2>>() {
                    }.getType());
        }
        // Callers can use the result without a null check; null guards elsewhere are defensive
        // only.
        if (weatherDataMap == null) {
            weatherDataMap = new HashMap<>();
        }
        return weatherDataMap;
    }

    // 加载定位缓存中天气数据
    public static Map<String, WeatherInfo2> loadLocationMap(Context context) {
        // Same fallback and Gson setup as loadLocalMap, but SpHelper is set up with the
        // application context.
        SpHelper.init(context.getApplicationContext());
        String newDataStr = SpHelper.getString("location_weather_data", "");
        if(StringUtils.isEmpty(newDataStr)) {
            newDataStr = new WeatherPrefs(context).getLocationWeatherData();
        }
        Map<String, WeatherInfo2> newDataMap = null;
        if (!StringUtils.isEmpty(newDataStr)) {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
                    .disableHtmlEscaping().create();
            newDataMap = gson.fromJson(newDataStr,
                    new TypeToken<Map<String, WeatherInfo2>>() {
                    }.getType());
        }
        if (newDataMap == null) {
            newDataMap = new HashMap<>();
        }
        return newDataMap;
    }

    // 保存定位缓存中天气数据
    private static void saveLocationMap(Context context, Map<String, WeatherInfo2> weatherDataMap) {
        // Serializes the map and writes the same text to WeatherPrefs and to the SpHelper key, the
        // one the loaders try first. It then broadcasts the tab-update action.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
                .disableHtmlEscaping().create();
        String weatherDataStr = gson.toJson(weatherDataMap);
        if(context != null) {
            WeatherPrefs setting = new WeatherPrefs(context);
            setting.setLocationWeatherData(weatherDataStr);
        }
        SpHelper.init(context.getApplicationContext());
        SpHelper.putString("location_weather_data", weatherDataStr);
        // An implicit broadcast by action string, so any registered receiver for that action gets
        // it.
        Intent intent = new Intent("com.miredor.weather.action.update.tab");
        context.sendBroadcast(intent);
    }

    // 保存本地缓存中天气数据
    private static void saveLocalMap(Context context, Map<String, WeatherInfo2> weatherDataMap) {
        // Local counterpart of saveLocationMap: both stores are written, then the same tab-update
        // action is broadcast.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
                .disableHtmlEscaping().create();
        String weatherDataStr = gson.toJson(weatherDataMap);
        if(context != null) {
            WeatherPrefs setting = new WeatherPrefs(context);
            setting.setLocalWeatherData(weatherDataStr);
        }
        SpHelper.init(context.getApplicationContext());
        SpHelper.putString("local_weather_data", weatherDataStr);
        Intent intent = new Intent("com.miredor.weather.action.update.tab");
        context.sendBroadcast(intent);
    }

    /**
     * Moves the default city to the next entry of listAllCities, wrapping around to the start. It
     * stores the new id and whether it is the location city, shows a toast and notifies the widget
     * receiver. It returns null, with a toast, when there are no cities or only one.
     */
    public static WeatherInfo2 switchToNextCity(Context context) {
        List<WeatherInfo2> cities = listAllCities(context);
        WeatherPrefs settings = new WeatherPrefs(context);
        String currentId = settings.getDefaultWeather();
        if (cities!=null && cities.size() != 0) {

            if (cities.size() == 1) {
                Toast.makeText(context, "无更多城市可切换，请添加", Toast.LENGTH_LONG).show();
                return null;
            }
            WeatherInfo2 newInfo = null;
            if(!StringUtils.isEmpty(currentId)) {
                // If the current id is not in the list, index stays 0 and the switch goes to the
                // second entry.
                int index = 0;
                for (int i = 0; i < cities.size(); i++) {
                    WeatherInfo2 iter = cities.get(i);
                    if (iter != null && iter.getCityId().equals(currentId)) {
                        index = i;
                        break;
                    }
                }
                // Wraps at the end, e.g. with three cities and the current one at index 2, (2 + 1)
                // >= 3 selects index 0.
                newInfo = cities.get((index + 1) >= cities.size() ? 0 : (index + 1));
            } else {
                // With no default set, the first entry is taken as current, so the switch goes to
                // index 1.
                newInfo = cities.get(1);
            }

            if (newInfo != null) {
                settings.setDefaultWeather(newInfo.getCityId()+"");
                // The location flag lets getCurrentCity follow the located city instead of the
                // stored id.
                settings.setDefaultWeatherLocat(newInfo.getPending());
                Toast.makeText(context, context.getResources().getString(R.string.weather_change_to_city, newInfo.getCityName()), Toast.LENGTH_LONG).show();
                // An explicit broadcast aimed at the widget receiver class by name, so only that
                // component handles the action.
                Intent intent = new Intent("com.miredor.weather.action.delete.sequence");
                intent.setComponent(new ComponentName(context, "com.miredor.weather.receiver.WidgetReceiver"));
                context.sendBroadcast(intent);
            }
            return newInfo;
        } else {
            Toast.makeText(context, "请先添加城市", Toast.LENGTH_LONG).show();
            return null;
        }
    }

    /**
     * 切换到下一个本地城市
     */
    public static WeatherInfo2 switchToNextLocalCity(Context context) {
        // Same rotation as switchToNextCity, but over local cities only and stored as
        // TwoCityWeather, which getDefaultCity reads. On success it shows no toast and sends no
        // broadcast.
        List<WeatherInfo2> cities = listLocalCities(context);
        WeatherPrefs settings = new WeatherPrefs(context);
        String currentId = settings.getTwoCityWeather();
        if (cities!=null && cities.size() != 0) {
            if (cities.size() == 1) {
                Toast.makeText(context, "无更多城市可切换，请添加", Toast.LENGTH_LONG).show();
                return null;
            }
            WeatherInfo2 newInfo = null;

            if(!StringUtils.isEmpty(currentId)) {
                int index = 0;
                for (int i = 0; i < cities.size(); i++) {
                    WeatherInfo2 iter = cities.get(i);
                    if (iter != null && iter.getCityId().equals(currentId)) {
                        index = i;
                        break;
                    }
                }
                newInfo = cities.get((index + 1) >= cities.size() ? 0 : (index + 1));
            } else {
                newInfo = cities.get(1);
            }

            if (newInfo != null) {
                // Only the id is saved here, with no location flag, since every entry in this list
                // comes from the local map.
                settings.setTwoCityWeather(newInfo.getCityId());
            }
            return newInfo;
        } else {
            Toast.makeText(context, "请先添加城市", Toast.LENGTH_LONG).show();
            return null;
        }
    }

    /**
     * 请求并添加定位城市
     */
    public static WeatherInfo2 fetchAndAddLocation(Context context, List<String> id, Long cacheTime) {
        // The network check comes first, so while offline even the empty-list reset below is
        // skipped.
        if(!NetworkUtils.isNetworkAvailable(context)) {
            return null;
        }
        // Needs a non-empty list whose first id is non-empty. A null or empty list wipes the whole
        // "localWeatherSetting" preference file and returns null.
        if(id != null && id.size() >0 ) {
            String cityKeys = id.get(0);
            if(cityKeys != null && !cityKeys.equals("")) {
                // A null result ends the call before the repository refresh, the alarm setup or
                // any write.
                List<WeatherInfo2> responseList = fetchWeather(context, id, true);
                if(responseList == null) {
                    return null;
                }
                // The second store (WeatherRepository: the moon fields) takes the city from its own fetch.
                WeatherRepository.getInstance(context).refreshLocationCities(id, cacheTime);
                // On the first run, the current time is recorded as the last update and the
                // periodic update alarm is scheduled.
                if(WeatherAlarmScheduler.isFirstRun(context)) {
                    long lastUpdateTime = System.currentTimeMillis();
                    WeatherAlarmScheduler.saveLastUpdateTime(context, lastUpdateTime);
                    WeatherAlarmScheduler.scheduleUpdateAlarm(context);
                }
                try {

                    // Merges the fetched location entries into the cached location map, then saves
                    // it once.
                    Map<String, WeatherInfo2> cacheMap = loadLocationMap(context);
                    WeatherInfo2 info = null;
                    for(int i=0;i < responseList.size(); i++){
                        info = responseList.get(i);
                        if(info!= null && !StringUtils.isEmpty(info.getCityId())){
                            // Entries from fetchWeather with location true are all pending, so
                            // each of them passes this check.
                            if(info.getPending()){
                                if(cacheMap == null) {
                                    cacheMap = new HashMap<>();
                                }
                                // A cached id keeps its original cache time; a new id takes the
                                // cacheTime argument when it is non-null, plus a new order
                                // position.
                                if(cacheMap.containsKey(info.getCityId())) {
                                    WeatherInfo2 wi = cacheMap.get(info.getCityId());
                                    info.setCityId(wi.getCityId());
                                    info.setCacheTime(wi.getCacheTime());
                                } else {
                                    if(cacheTime != null) {
                                        info.setCacheTime(cacheTime);
                                    }
                                    CityOrderStore.saveOrder(context, info.getCityId(), CityOrderStore.nextOrder(context));
                                }
                                // The stored name is replaced with the live place name, unless
                                // that name is empty.
                                String cityName = getCurrentCityName(context);
                                if(!StringUtils.isEmpty(cityName)) {
                                    info.setCityName(cityName);
                                }
                                // Clearing before each put leaves only the last fetched city. For
                                // example, ids [A, B] are saved as {B}.
                                cacheMap.clear();
                                cacheMap.put(info.getCityId(), info);
                            }
                            // Each fetched id is also added to the WeatherPrefs id list when it is
                            // not already listed.
                            WeatherPrefs weatherPrefs = new WeatherPrefs(context);
                            String allCityIDs = weatherPrefs.getAllCityIdExceptLocation();
                            if (StringUtils.isEmpty(allCityIDs) || !StringUtils.hasListId(allCityIDs, info.getCityId())){
                                weatherPrefs.setAllCityIdExceptLocation(allCityIDs+info.getCityId()+",");
                            }
                        }
                    }
                    // One save after the loop, which also broadcasts tab-update. The return value
                    // is the last item of the response, and an empty response returns null with
                    // the map saved unchanged.
                    saveLocationMap(context, cacheMap);
                    return info;
                } catch (Exception ee) {
                    // A failure during the merge is printed and the method returns null, with
                    // nothing saved.
                    ee.printStackTrace();
                }
            } else {
                return null;
            }
        } else {
            // Clears every key in the "localWeatherSetting" preference file.
            context.getSharedPreferences("localWeatherSetting", Context.MODE_PRIVATE).edit().clear().apply();
        }
        return null;
    }

    /**
     * Re-saves the cached location entry for key with the live place name. It returns that entry,
     * or null when key is not in the location map. Exceptions are printed and swallowed.
     */
    public static WeatherInfo2 refreshCity(Context context, String key) {
        WeatherInfo2 info = null;
        try {
            Map<String, WeatherInfo2> cacheMap = loadLocationMap(context);
            if(cacheMap.containsKey(key)) {
                info = cacheMap.get(key);
                if(info != null) {
                    String cityName = getCurrentCityName(context);
                    // The name is replaced even when the live name is empty; the other readers
                    // keep the stored name in that case.
                    info.setCityName(cityName);
                    // The map is collapsed to this single entry, keyed by the entry's own id,
                    // before saving.
                    cacheMap.clear();
                    cacheMap.put(info.getCityId(), info);

                    saveLocationMap(context, cacheMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 请求并添加本地城市
     */
    public static WeatherInfo2 fetchAndAddLocal(Context context, List<String> id, Long cacheTime) {

        // Same gatekeeping as fetchAndAddLocation: a network check, then a non-empty first id,
        // with an empty list resetting "localWeatherSetting".
        if(!NetworkUtils.isNetworkAvailable(context)) {
            return null;
        }
        if(id != null && id.size() >0 ) {
            String cityKeys = id.get(0);
            if(cityKeys != null && !cityKeys.equals("")) {
                // location false sends isLoc 0 and marks the results as not pending.
                List<WeatherInfo2> responseList = fetchWeather(context, id, false);
                if(responseList == null) {
                    return null;
                }
                // The second store (WeatherRepository: the moon fields) takes the city from its own fetch.
                WeatherRepository.getInstance(context).fetchCities(id, cacheTime);

                // First-run alarm setup, identical to the location path.
                if(WeatherAlarmScheduler.isFirstRun(context)) {
                    long lastUpdateTime = System.currentTimeMillis();
                    WeatherAlarmScheduler.saveLastUpdateTime(context, lastUpdateTime);
                    WeatherAlarmScheduler.scheduleUpdateAlarm(context);
                }

                try {
                    // Unlike the location path, fetched cities are added next to the existing
                    // local entries and nothing is cleared.
                    Map<String, WeatherInfo2> weatherDataMap2 = loadLocalMap(context);
                    WeatherInfo2 info = null;
                    for(int i=0;i < responseList.size(); i++){
                        info = responseList.get(i);
                        if(info!= null && !StringUtils.isEmpty(info.getCityId())){
                            if(weatherDataMap2 == null) {
                                weatherDataMap2 = new HashMap<>();
                            }
                            // A known id keeps its stored cache time. A new id takes the cacheTime
                            // argument, when non-null, and gets a CityOrderStore position.
                            if(weatherDataMap2.containsKey(info.getCityId())) {
                                WeatherInfo2 wi = weatherDataMap2.get(info.getCityId());
                                info.setCityId(wi.getCityId());
                                info.setCacheTime(wi.getCacheTime());
                            } else {
                                if(cacheTime != null) {
                                    info.setCacheTime(cacheTime);
                                }
                                if (!weatherDataMap2.containsKey(info.getCityId())) {
                                    CityOrderStore.saveOrder(context, info.getCityId(), CityOrderStore.nextOrder(context));
                                }
                            }
                            // The newest data replaces the old object for the same id, so each id
                            // keeps one entry.
                            weatherDataMap2.put(info.getCityId(), info);
                            // The id list gets each new id once, with a trailing comma.
                            WeatherPrefs weatherPrefs = new WeatherPrefs(context);
                            String allCityIDs = weatherPrefs.getAllCityIdExceptLocation();
                            if (StringUtils.isEmpty(allCityIDs) || !StringUtils.hasListId(allCityIDs, info.getCityId())){
                                weatherPrefs.setAllCityIdExceptLocation(allCityIDs+info.getCityId()+",");
                            }
                        }
                    }
                    // One save for the whole batch, followed by the broadcast. The return value is
                    // the last item of the response, or null when the response list is empty.
                    saveLocalMap(context, weatherDataMap2);
                    return info;
                } catch (Exception ee) {
                    // A failure during the merge is printed and the method returns null, with no
                    // save.
                    ee.printStackTrace();
                }
            } else {
                return null;
            }
        } else {
            // A null or empty id list clears the "localWeatherSetting" preference file before
            // returning null.
            context.getSharedPreferences("localWeatherSetting", Context.MODE_PRIVATE).edit().clear().apply();
        }
        return null;
    }
}
