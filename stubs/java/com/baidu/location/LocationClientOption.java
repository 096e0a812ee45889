package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served by any registry here): the request options.
 * LocationClient reads the scan span and the notify flag; the rest is kept as given.
 */
public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType;
    int scanSpan;
    boolean openGps;
    boolean locationNotify;
    boolean needAddress;
    boolean needPoiList;
    boolean needDescribe;
    boolean needDeviceDirect;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setCoorType(String type) {
        coorType = type;
    }

    public void setScanSpan(int span) {
        scanSpan = span;
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void setLocationNotify(boolean notify) {
        locationNotify = notify;
    }

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        needPoiList = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        needDescribe = need;
    }

    public void setNeedDeviceDirect(boolean need) {
        needDeviceDirect = need;
    }
}
