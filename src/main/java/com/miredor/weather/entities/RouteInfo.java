/*
 * Holds an int type, title, enabled flag and host and target Class references.
 */
package com.miredor.weather.entities;

public class RouteInfo {
    public int type;
    public Class<?> hostClass;
    public Class<?> targetClass;
    public String title;
    public boolean enabled;
}
