/*
 * Holds grid dimensions and a horizontal scale, replacing a zero scale with 1.
 */
package com.miredor.weather.entities;

public class GridConfig {
    public GridConfig(int xNum,int yNum,int xScale){
        gridSize = new GridSize(xNum,yNum);
        scale = xScale;
        if(scale==0)
            scale = 1;
    }
    public GridSize gridSize;
    public int scale;
}
