package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK (not served by any registry here). It is the device's
 * location: on start it reports to the registered listeners, on the main thread, the place that
 * the Java system properties give:
 * location.latitude, location.longitude (decimal degrees), location.province, location.city,
 * location.district, location.street, location.address, location.region (the name of the area
 * the fix lies in) and location.pois (names of nearby places, comma separated).
 * Without location.latitude and location.longitude it reports a failed fix (BDLocation.FAILED).
 * With a scan span, or with location notify set (once a second), it reports again until stop().
 */
public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readLocation();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            int period = option.scanSpan >= 1000 ? option.scanSpan : (option.locationNotify ? 1000 : 0);
            if (started && period > 0) {
                handler.postDelayed(this, period);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    static BDLocation readLocation() {
        BDLocation location = new BDLocation();
        String latitude = System.getProperty("location.latitude");
        String longitude = System.getProperty("location.longitude");
        if (latitude == null || longitude == null) {
            return location;
        }
        location.locType = BDLocation.LOCATED;
        location.latitude = Double.parseDouble(latitude);
        location.longitude = Double.parseDouble(longitude);
        location.province = System.getProperty("location.province");
        location.city = System.getProperty("location.city");
        location.district = System.getProperty("location.district");
        location.street = System.getProperty("location.street");
        location.addrStr = System.getProperty("location.address");
        String region = System.getProperty("location.region");
        if (region != null) {
            location.poiRegion = new Poi(region);
        }
        location.poiList = new ArrayList<>();
        for (String name : System.getProperty("location.pois", "").split(",")) {
            if (!name.trim().isEmpty()) {
                location.poiList.add(new Poi(name.trim()));
            }
        }
        return location;
    }
}
