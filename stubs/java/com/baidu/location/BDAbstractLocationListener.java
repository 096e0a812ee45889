package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (not served by any registry here): the listener that
 * LocationClient reports each fix to.
 */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
