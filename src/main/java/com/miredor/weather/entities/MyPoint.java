/*
 * Point that carries a CityLocation; cellX and cellY copy the constructor coordinates and keep
 * them if x or y change later.
 */
package com.miredor.weather.entities;

import android.graphics.Point;

public class MyPoint extends Point {

    public int cellX;
    public int cellY;
    private CityLocation info;

    public MyPoint(int x, int y, CityLocation info) {
        set(x, y);
        cellX = x;
        cellY = y;
        this.info = info;
    }

    public CityLocation getInfo() {
        return info;
    }
}
