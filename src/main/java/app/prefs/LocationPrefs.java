/*
 * Stores the last known location fields (address, city names and id, province, district, latitude,
 * longitude) in the private "location" preferences file, one key per field. Each setter writes one
 * key through its own editor with apply(), so later getters on this object see the change at once,
 * and it reaches disk in the background. Getters differ on a missing key: null for the name
 * strings, "" for district, "0" for the city id and 0f for the coordinates.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 定位
 */
public class LocationPrefs {

    /**
     * Set once by the constructor. Every other method reads it without a null check, except
     * getCityId.
     */
    private SharedPreferences prefs = null;

    public LocationPrefs(Context context) {
        prefs = context.getSharedPreferences("location", Context.MODE_PRIVATE);
    }

    /**
     * Removes every key in the file, so afterwards each getter returns its own default, e.g.
     * getCityId gives "0" and getLatitude gives 0f.
     */
    public void clear2() {
        prefs.edit().clear().apply();
    }

    public String getAddress() {
        return prefs.getString("address", null);
    }

    public String getCityCn() {
        return prefs.getString("cityCN", null);
    }

    public String getCityId() {
        if (prefs != null) {
            return prefs.getString("cityId", "0");
        }
        return "0";
    }

    public String getCity() {
        return prefs.getString("city", null);
    }

    public float getLatitude() {
        return prefs.getFloat("latitude", 0f);
    }

    public String getDistrict() {
        return prefs.getString("district", "");
    }

    public float getLongitude() {
        return prefs.getFloat("longitude", 0f);
    }

    public String getProvince() {
        return prefs.getString("province", null);
    }

    public void setAddress(String address) {
        prefs.edit().putString("address", address).apply();
    }

    public void setCityCn(String cityCn) {
        prefs.edit().putString("cityCN", cityCn).apply();
    }

    public void setCityId(String locCityId) {
        prefs.edit().putString("cityId", locCityId).apply();
    }

    public void setCity(String city) {
        prefs.edit().putString("city", city).apply();
    }

    public void setLatitude(float latitude) {
        prefs.edit().putFloat("latitude", latitude).apply();
    }

    public void setDistrict(String district) {
        prefs.edit().putString("district", district).apply();
    }

    public void setLongitude(float longitude) {
        prefs.edit().putFloat("longitude", longitude).apply();
    }

    public void setProvince(String province) {
        prefs.edit().putString("province", province).apply();
    }
}
