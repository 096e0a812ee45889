/*
 * Plain holder for a labelled map region: its bounding rectangle, anchor point, level and count.
 */
package com.miredor.weather.entities;

import android.graphics.Point;
import android.graphics.Rect;

public class MapRegion {
	public String label;
	public Rect bounds;
	public Point anchor;
	public int level;
	public int count;
}
