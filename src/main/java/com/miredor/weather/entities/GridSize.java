package com.miredor.weather.entities;

/** A point of a drawn grid: x and y, moved in place by the views that draw it. */
public class GridSize {
    public int x;
    public int y;

    public GridSize(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
