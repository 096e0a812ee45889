package com.miredor.weather.entities;

/**
 * A newer version as the update check reports it: its version, what it brings, where to get it,
 * and how often (every rate days, at most times times) the main screen may offer it.
 */
public class UpdateInfo {
    public String version;
    public String desc;
    public String apkUrl;
    public int rate;
    public int times;
}
