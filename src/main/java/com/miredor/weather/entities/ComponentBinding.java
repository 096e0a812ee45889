/*
 * Plain holder pairing a name and level with an activity class, a receiver class and an active
 * flag.
 */
package com.miredor.weather.entities;

public class ComponentBinding {
    public int level;
    public String name;
    public Class<?> activityClass;
    public Class<?> receiverClass;
    public boolean active;
}
