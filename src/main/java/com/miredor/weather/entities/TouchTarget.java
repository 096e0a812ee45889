package com.miredor.weather.entities;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * All fields start null; callers fill in text, bounds and origin themselves.
 */
public class TouchTarget {
    public String text;
    public Rect bounds;
    public Point origin;
}
