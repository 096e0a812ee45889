/*
 * Pairs a GridSize with an integer scale factor.
 */
package com.miredor.weather.entities;

public class ScaledSize {

    public GridSize size;
    public int scale;

    public ScaledSize(int width, int height, int scale) {
        size = new GridSize(width, height);
        this.scale = scale;
        // A scale of 0 is stored as 1, so new ScaledSize(4, 3, 0) has scale 1.
        if (scale == 0) {
            this.scale = 1;
        }
    }
}
