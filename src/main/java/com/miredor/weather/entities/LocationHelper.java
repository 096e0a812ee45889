/*
 * Obtains the device's position with the Baidu location SDK, resolves it to a weather city id and
 * reports the outcome to the caller's Handler. startLocation registers a listener and starts the
 * client. Each fix is validated in the SDK callback. A background thread then strips province and
 * city suffixes, looks the city up in the local WeatherCityDao and falls back to an HTTP query. A
 * resolved city is written to LocationPrefs and SpHelper before the Handler gets what 1 (city
 * changed) or 3 (same city); the failure paths stop the client and send what 2. Results live in
 * fields shared between the callback and the worker thread.
 */
package com.miredor.weather.entities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.miredor.weather.preferences.sphelper.SpHelper;
import com.miredor.weather.utils.HttpUtils;
import com.miredor.weather.utils.StringUtils;

import app.prefs.LocationPrefs;
import city.WeatherCityDao;

import java.util.List;

import org.json.JSONObject;

public class LocationHelper {

    /**
     * Public so other code can reach the client; it is null until startLocation runs and is
     * replaced on each call.
     */
    public LocationClient locationClient = null;
    /**
     * Counts invalid fixes and is only ever increased, so the third invalid fix over this helper's
     * lifetime ends location with what 2.
     */
    int retryCount = 0;
    String district;
    private boolean located;
    private String city;
    private String province;
    private String cityId;
    private String cityName;
    private String street;
    private String poiName;
    private String fullCityName;
    private float latitude;
    private float longitude;
    private String address;
    private final Handler handler;

    /**
     * SpHelper is initialised with the application context here so the worker thread can write to
     * it later.
     */
    public LocationHelper(Context context, Handler handler) {
        this.handler = handler;
        SpHelper.init(context.getApplicationContext());
    }

    // 开始定位服务
    public void startLocation(Context context) {
        try {
            locationClient = new LocationClient(context.getApplicationContext()); //定位初始化
            locationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // A null fix is treated as a failure: the client stops and the Handler gets
                    // what 2.
                    if (location == null) {
                        locationClient.stop();
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        located = true;
                        return;
                    }
                    latitude = (float) location.getLatitude();
                    longitude = (float) location.getLongitude();
                    String latStr = String.valueOf(latitude);
                    // && binds tighter than ||, so a fix is rejected when the latitude's string
                    // form uses exponent notation or when both coordinates are exactly 0. A tiny
                    // latitude such as 1.0E-5f prints with an E.
                    if (!StringUtils.isEmpty(latStr) && latStr.contains("E") || latitude == 0 && longitude == 0) {
                        // 定位失败数据错误，保护判断，防止经纬度非法，定位信息不正确的问题
                        retryCount++;
                        // The first two invalid fixes return without stopping, leaving the client
                        // running for another callback; once retryCount reaches 3 the client is
                        // stopped and what 2 is sent.
                        if (retryCount < 3) {
                            return;
                        }
                        locationClient.stop();
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        return;
                    }
                    district = location.getDistrict();
                    // city and cityName start equal; only city is later stripped of its suffix,
                    // while cityName keeps the SDK's text for the DAO lookup and the stored prefs.
                    city = cityName = location.getCity();
                    province = location.getProvince();
                    street = location.getStreet();
                    address = location.getAddrStr();
                    located = true;
                    if (location.getPoiRegion() != null) {
                        poiName = location.getPoiRegion().getName();//地点名称
                    }
                    List<Poi> poiList = location.getPoiList();
                    // The first POI in the list is used only when the POI region gave no name.
                    if ((poiList != null && poiList.size() > 0) && StringUtils.isEmpty(poiName)) {
                        poiName = poiList.get(0).getName();
                    }
                    if (StringUtils.isEmpty(city) && !StringUtils.isEmpty(district)) {
                        // 某些定位点没有城市数据，用区域替代城市
                        city = district;
                        cityName = district;
                    }
                    // Both city and province are required; after the district fallback above, a
                    // fix still missing either ends with what 2.
                    if (StringUtils.isEmpty(city) || StringUtils.isEmpty(province)) {
                        // 某些定位点没有城市数据，这种情况定位无意义，这里过滤
                        locationClient.stop();
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        return;
                    }
                    // The database lookup and HTTP request run on a new thread, off the SDK
                    // callback; the client is stopped first because one resolved fix is enough.
                    locationClient.stop();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // replace drops every occurrence of the suffix: a province of 广东省
                                // becomes 广东 and a city of 广州市 becomes 广州.
                                if (province != null && province.contains("省")) {
                                    province = province.replace("省", "");
                                }
                                if (province != null && province.contains("市")) {
                                    province = province.replace("市", "");
                                }
                                if (city != null && city.contains("市")) {
                                    city = city.replace("市", "");
                                }
                                WeatherCityDao weatherCityDao = new WeatherCityDao();
                                // The DAO gets the unstripped cityName plus district; the
                                // getDayTime value of the first match is taken as the city id.
                                List<WeatherDetail> list = weatherCityDao.findCitiesByProvinceAndName(context, province, cityName, district);
                                if (list != null && list.size() > 0) {
                                    cityId = list.get(0).getDayTime();
                                }
                                if (StringUtils.isEmpty(cityId)) {
                                    // Server fallback: the query joins district, city and
                                    // province, and a reply counts only when its msg field is OK,
                                    // which then supplies data.cityId and data.name.
                                    String urlStr = ApiUrls.cityIdUrl + "district=" + district + "&city=" + city + "&province=" + province;
                                    String result = HttpUtils.get(urlStr);
                                    if (result != null) {
                                        JSONObject res = new JSONObject(result.toString());
                                        if ("OK".equals(res.optString("msg"))) {
                                            JSONObject data = res.getJSONObject("data");
                                            cityId = data.optString("cityId", "");
                                            fullCityName = data.optString("name", "");
                                        }
                                    }
                                }
                                // Whenever an id is known, the display name is rebuilt and
                                // overwrites any server name: district (or city), followed by the
                                // POI name or else the street. For example, district 海淀区 and POI
                                // 中关村 give 海淀区中关村.
                                if (!StringUtils.isEmpty(cityId)) {
                                    if (!StringUtils.isEmpty(district)) {
                                        fullCityName = district;
                                    } else {
                                        fullCityName = city;
                                    }
                                    if (!StringUtils.isEmpty(poiName)) {
                                        fullCityName = fullCityName + poiName;
                                    } else if (!StringUtils.isEmpty(street)) {
                                        fullCityName = fullCityName + street;
                                    }

                                    LocationPrefs prefs = new LocationPrefs(context);
                                    // prefs.getCityId() is compared with equals, so it must not
                                    // return null. Equal ids mean the stored location is only
                                    // refreshed, and the Handler gets what 3 with cityid and
                                    // isLocation.
                                    if (prefs.getCityId().equals(cityId)) {
                                        // 当前定位跟城市列表中的定位信息一样 仅更新即可
                                        prefs.setCityId(cityId);
                                        prefs.setCityCn(fullCityName);
                                        prefs.setCity(cityName);
                                        prefs.setDistrict(district);
                                        prefs.setProvince(province);
                                        prefs.setLatitude(latitude);
                                        prefs.setLongitude(longitude);
                                        prefs.setAddress(address);

                                        SpHelper.putString("cityCN", fullCityName);
                                        SpHelper.putString("city", cityName);
                                        SpHelper.putString("district", district);
                                        SpHelper.putString("province", province);
                                        SpHelper.putString("address", address);
                                        locationClient.stop();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("cityid", cityId);
                                        bundle.putBoolean("isLocation", true);
                                        Message msg = new Message();
                                        msg.setData(bundle);
                                        msg.what = 3;
                                        handler.sendMessage(msg);
                                        return;
                                    }

                                    String oldCity = prefs.getCityId();
                                    Bundle bundle = new Bundle();
                                    // A stored id of "0" counts as no previous location and gives
                                    // hasLocation false; the previous id is passed on under
                                    // oldCity.
                                    if (!prefs.getCityId().equals("0")) {
                                        bundle.putBoolean("hasLocation", true);
                                    } else {
                                        bundle.putBoolean("hasLocation", false);
                                    }
                                    prefs.setCityId(cityId);
                                    prefs.setCityCn(fullCityName);
                                    prefs.setDistrict(district);
                                    prefs.setLatitude(latitude);
                                    prefs.setLongitude(longitude);
                                    prefs.setCity(cityName);
                                    prefs.setProvince(province);
                                    prefs.setAddress(address);

                                    SpHelper.putString("cityCN", fullCityName);
                                    SpHelper.putString("city", cityName);
                                    SpHelper.putString("district", district);
                                    SpHelper.putString("province", province);
                                    SpHelper.putString("address", address);

                                    locationClient.stop();
                                    // what 1 carries cityid, oldCity, the display name under city,
                                    // hasLocation and isLocation.
                                    Message msg = Message.obtain();
                                    bundle.putString("cityid", cityId);
                                    bundle.putString("oldCity", oldCity);
                                    bundle.putString("city", fullCityName);
                                    bundle.putBoolean("isLocation", true);
                                    msg.setData(bundle);
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                } else {
                                    locationClient.stop();
                                    Message msg = new Message();
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                locationClient.stop();
                                Message msg = new Message();
                                msg.what = 2;
                                handler.sendMessage(msg);
                            }
                        }
                    }).start();
                }
            });
            // The options request high-accuracy mode with GPS, bd09mc coordinates, the address,
            // the POI list and a location description. They are set before start so that the fixes
            // carry the address and POI data the listener reads.
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
            option.setCoorType("bd09mc");//设置返回坐标类型
            option.setIsNeedAddress(true);
            option.setNeedDeviceDirect(true);
            option.setOpenGps(true);
            option.setLocationNotify(true);
            option.setIsNeedLocationPoiList(true);
            option.setIsNeedLocationDescribe(true);
            locationClient.setLocOption(option);
            locationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On a setup failure the client is stopped and the Handler receives what 2.
            stopLocation();
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    // 停止定位服务
    public void stopLocation() {
        // Does nothing when startLocation has not yet created a client.
        if (locationClient != null) {
            locationClient.stop();
        }
    }

}
