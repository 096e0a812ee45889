package com.baidu.location;

import java.util.List;

/**
 * Stand-in for the Baidu location SDK (not served by any registry here): one fix as LocationClient
 * reports it. A failed fix has type FAILED, coordinates 0,0 and no place names.
 */
public class BDLocation {
    public static final int LOCATED = 1;
    public static final int FAILED = 2;

    int locType = FAILED;
    double latitude;
    double longitude;
    String province;
    String city;
    String district;
    String street;
    String addrStr;
    Poi poiRegion;
    List<Poi> poiList;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public Poi getPoiRegion() {
        return poiRegion;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
