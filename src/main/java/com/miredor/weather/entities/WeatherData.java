package com.miredor.weather.entities;

import java.io.Serializable;

/**
 * Current conditions of a city. For now only its life-index item, which LivingManagerActivity
 * receives as the "todaySuggests" list.
 */
public class WeatherData implements Serializable {

    public static class IndexItem implements Serializable {
        private String name;
        private String icon;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
