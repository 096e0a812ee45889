/*
 * Finds the device's position with the Baidu location client, turns it into a weather city id,
 * saves it, and reports the outcome to a Handler as a message code. startLocation shows a progress
 * dialog, then configures and starts the client. The listener either counts bad fixes or reads the
 * address. With a usable city and province it stops the client, and a new thread looks the id up
 * in the local city table, then on the server through ApiUrls.cityIdUrl. On success it saves the
 * id, a display name and the address, then sends 1 if the id differs from the saved one or 3 if it
 * matches; each failure path shown sends 2.
 */
package com.miredor.weather.entities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.miredor.weather.R;
import com.miredor.weather.preferences.sphelper.SpHelper;
import com.miredor.weather.utils.HttpUtils;
import com.miredor.weather.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

import city.WeatherCityDao;
import app.prefs.LocationPrefs;

public class LocationHelper2 {

    /**
     * A new client replaces this one on every startLocation call.
     */
    public LocationClient locationClient = null;
    private String province;
    private String city;
    private String cityKey;
    private String district;
    private String cityDisplayName;
    private Handler handler;
    private  float longitude;
    private  float  latitude;
    private  boolean located;
    private String street;
    private String poiName;
    private String address;
    private String cityId;
    /**
     * Holds the message code, 1 or 3, that is sent after a successful lookup.
     */
    private  int resultCode;
    public LocationHelper2(Context context, Handler handler) {
        // SpHelper must be initialised before the putString calls made at the end of a successful
        // lookup.
        SpHelper.init(context.getApplicationContext());
        this.handler = handler;
    }

    /**
     * Counts consecutive bad fixes; it is reset at the start of each request and after any good
     * fix.
     */
    int failCount =  0;
    public void startLocation(final Context context) {
        failCount = 0;

        // The dialog is indeterminate and cancelable. Each path below that sends a message also
        // dismisses it if it is still showing.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", context.getResources().getString(R.string.setLocationdialog), true, true);

        try {
            //声明LocationClient类
            locationClient = new LocationClient(context.getApplicationContext());

            locationClient.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {

                    if (location != null) {
                        //获取经纬度
                        latitude = (float) location.getLatitude();
                        longitude = (float) location.getLongitude();
                        // Float.toString uses exponent form below 0.001 in magnitude. A latitude
                        // such as 0.0001 therefore prints as 1.0E-4 and counts as a bad fix, as
                        // does a position of exactly 0,0.
                        String temp = String.valueOf(latitude);
                        if ((!StringUtils.isEmpty(temp) && temp.contains("E"))
                                || (latitude == 0 && longitude == 0)
                                ) {
                            failCount++;
                            // After three bad fixes in a row the request gives up with code 2.
                            // Fewer than three just wait for the next callback, leaving the client
                            // running.
                            if (failCount>=3) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                locationClient.stop();
                                Message msg = new Message();
                                msg.what = 2;
                                handler.sendMessage(msg);
                            }
                        } else {
                            failCount = 0;
                            located = true;
                            //区（县）
                            district = location.getDistrict();
                            //城市
                            city = location.getCity();
                            // cityKey is the name used for the local table lookup and saved as the
                            // city, while city goes into the server query and the display name.
                            cityKey = location.getCity();
                            //省
                            province = location.getProvince();
                            //街道
                            street = location.getStreet();
                            //获取定位地址描述
                            address = location.getAddrStr();
                            //获取定位点所在区域的名称
                            poiName = null;
                            // The region name is preferred; the first nearby point of interest is
                            // used only when there is no region name.
                            if (location.getPoiRegion() != null) {
                                poiName = location.getPoiRegion().getName();
                            }
                            //获取定位点poi信息
                            List<Poi> pois = location.getPoiList();
                            if (StringUtils.isEmpty(poiName) && pois != null && pois.size() > 0) {
                                poiName = pois.get(0).getName();
                            }
                            // When only the district is known, it stands in for both city and
                            // cityKey, so such a fix can still succeed.
                            if (StringUtils.isEmpty(city) && !StringUtils.isEmpty(district)) {
                                city = district;
                                cityKey = district;
                            }

                            // Both city and province are required; if either is missing, the
                            // request ends with code 2.
                            if (StringUtils.isEmpty(city)
                                    || StringUtils.isEmpty(province)
                                    ) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                locationClient.stop();
                                //未获取到有效定位信息
                                Message msg = new Message();
                                msg.what = 2;
                                handler.sendMessage(msg);

                            } else {
                                locationClient.stop();
                                // The lookup runs on a new thread because it does a database query
                                // and may make a network call.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {
                                            // Every occurrence is removed, not only a trailing
                                            // one. Example: "X省" becomes "X" and "Y市" becomes "Y",
                                            // so the province matches the name passed to the table
                                            // and server.
                                            if (province != null && province.contains("省")) {
                                                province = province.replace("省", "");
                                            }
                                            if (province != null && province.contains("市")) {
                                                province = province.replace("市", "");
                                            }
                                            // Cleared so an id left from an earlier request is not
                                            // reused when both lookups find nothing.
                                            cityId = null;
                                            List<WeatherDetail> cities = new WeatherCityDao().findCitiesByProvinceAndName(context, province, cityKey, district);
                                            if (cities != null && cities.size() > 0) {
                                                // The first matching row's getDayTime value is taken
                                                // as the id.
                                                cityId = cities.get(0).getDayTime();
                                            }
                                            if (StringUtils.isEmpty(cityId)) {
                                                // Reached only when the local table gives no id. The
                                                // server answer counts only when its msg field is
                                                // exactly "OK".
                                                String result = HttpUtils.get(ApiUrls.cityIdUrl + "district=" + district + "&city=" + city + "&province=" + province);
                                                if (result != null) {
                                                    JSONObject object = new JSONObject(result.toString());
                                                    String msg = object.optString("msg");
                                                    if ("OK".equals(msg)) {
                                                        JSONObject data = object.getJSONObject("data");
                                                        // The empty default leaves cityId empty when data
                                                        // lacks cityId, which the check below treats as
                                                        // failure.
                                                        cityId = data.optString("cityId", "");
                                                        cityDisplayName = data.optString("name", null);
                                                    }
                                                }
                                            }
                                            if (!StringUtils.isEmpty(cityId)) {
                                                final LocationPrefs locationPrefs = new LocationPrefs(context);
                                                // The saved id is read before setCityId below
                                                // overwrites it. A different id gives code 1; the
                                                // same id gives code 3.
                                                if (!locationPrefs.getCityId().equals(cityId)) {
                                                    resultCode = 1;

                                                } else {
                                                    resultCode = 3;
                                                }
                                                // Any name taken from the server above is replaced
                                                // here. Example: district "A" with region "B" gives
                                                // "AB". With no district, no region or point of
                                                // interest, and street "C", city "K" gives "KC".
                                                if (!StringUtils.isEmpty(district)) {
                                                    cityDisplayName = district;
                                                } else {
                                                    cityDisplayName = city;
                                                }
                                                if (!StringUtils.isEmpty(poiName)) {
                                                    cityDisplayName += poiName;
                                                } else if (!StringUtils.isEmpty(street)) {
                                                    cityDisplayName += street;
                                                }
                                                // Coordinates go only to LocationPrefs. The display
                                                // name, city, district, province and address go to
                                                // both stores, under SpHelper keys cityCN, city,
                                                // district, province and address.
                                                locationPrefs.setCityId(cityId);
                                                locationPrefs.setCityCn(cityDisplayName);
                                                locationPrefs.setLatitude(latitude);
                                                locationPrefs.setLongitude(longitude);
                                                locationPrefs.setCity(cityKey);
                                                locationPrefs.setProvince(province);
                                                locationPrefs.setDistrict(district);
                                                locationPrefs.setAddress(address);

                                                SpHelper.putString("cityCN", cityDisplayName);
                                                SpHelper.putString("city", cityKey);
                                                SpHelper.putString("district", district);
                                                SpHelper.putString("province", province);
                                                SpHelper.putString("address", address);
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                                // The client was already stopped before the lookup
                                                // began; stopping again here is harmless.
                                                locationClient.stop();
                                                Message msg = new Message();
                                                msg.what = resultCode;
                                                handler.sendMessage(msg);

                                            } else {
                                                locationClient.stop();
                                                Message msg = new Message();
                                                msg.what = 2;
                                                handler.sendMessage(msg);
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                            }
                                        } catch (Exception e) {
                                            // Any exception during the lookup, including a JSON
                                            // parse failure or a failed write, ends with code 2.
                                            locationClient.stop();
                                            Message msg = new Message();
                                            msg.what = 2;
                                            handler.sendMessage(msg);
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }

                                        }

                                    }
                                }).start();
                            }
                        }
                    } else {
                        // A null fix ends the request at once with code 2, without counting toward
                        // failCount.
                        locationClient.stop();
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        located = true;
                    }
                }
            });
            //声明LocationClientOption对象
            LocationClientOption option = new LocationClientOption();
            //设置定位模式：高精度
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            //设置返回经纬度坐标类型
            option.setCoorType("bd09mc");
            //设置发起定位请求的间隔，单位ms
            option.setScanSpan(1000);
            //设置是否使用gps
            option.setOpenGps(true);
            //设置是否当GPS有效时按照1S/1次频率输出GPS结果
            option.setLocationNotify(true);
            option.setIsNeedLocationPoiList(true);
            option.setIsNeedLocationDescribe(true);

            //设置是否需要地址信息
            option.setIsNeedAddress(true);
            option.setNeedDeviceDirect(true);
            locationClient.setLocOption(option);
            //开启定位
            locationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
            // If creating or configuring the client throws, any client already made is stopped,
            // the dialog is closed and code 2 is sent.
            if (locationClient != null) {
                locationClient.stop();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }
}
