/*
 * Groups four independent string slots in a fixed order; no method reads, checks or combines them,
 * so their meaning lives with the caller.
 */
package com.miredor.weather.entities;

/**
 * Four strings carried together: the photo watermark keeps latitude, longitude, altitude and
 * address in them.
 */
public class FourStrings {
    /**
     * All four start null and stay null until their setter runs.
     */
    private String first;
    private String second;
    private String third;
    private String fourth;

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getThird() {
        return third;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public String getFourth() {
        return fourth;
    }

    public void setFourth(String fourth) {
        this.fourth = fourth;
    }
}
