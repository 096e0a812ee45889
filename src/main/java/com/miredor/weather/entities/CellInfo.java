/*
 * Plain mutable holder for one grid cell's name, position, bounds, order and span count.
 */
package com.miredor.weather.entities;

import android.graphics.Point;
import android.graphics.Rect;

public class CellInfo {
    public String name;
    public Point position;
    public Rect bounds;
    public int order;
    public int spanCount;
}
