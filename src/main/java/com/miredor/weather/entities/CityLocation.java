/*
 * Holds a text label and a float score. copy builds a new instance with the same two values, so
 * setting fields on the copy leaves the source unchanged.
 */
package com.miredor.weather.entities;

public class CityLocation {

    private String label;
    private float score;

    public CityLocation copy() {
        CityLocation location = new CityLocation();
        location.setLabel(label);
        location.setScore(score);
        return location;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getScore() {
        return score;
    }


    public CityLocation(String label, float score) {
        this.label = label;
        this.score = score;
    }

    public CityLocation() {

    }


}
