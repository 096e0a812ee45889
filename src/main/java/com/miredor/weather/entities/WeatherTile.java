/*
 * Gson-mapped tile; JSON key "isUsed" fills used, and icon defaults to "".
 */
package com.miredor.weather.entities;

import com.google.gson.annotations.SerializedName;

public class WeatherTile {
    @SerializedName("title")
    public String title;
    @SerializedName("icon")
    public String icon="";
    @SerializedName("isUsed")
    public boolean used;
}
