/*
 * Pairs a text label with an Android Rect and Point.
 */
package com.miredor.weather.entities;

import android.graphics.Point;
import android.graphics.Rect;

public class ClickArea {
    public String label;
    public Rect bounds;
    public Point position;
}
