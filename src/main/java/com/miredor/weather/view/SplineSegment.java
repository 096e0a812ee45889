package com.miredor.weather.view;

/**
 * One piece of a cubic spline on t in [0, 1]: a + b·t + c·t² + d·t³. The drawn curves build one
 * segment per interval from the knots and their slopes.
 */
public class SplineSegment {
    private final float a;
    private final float b;
    private final float c;
    private final float d;

    public SplineSegment(float a, float b, float c, float d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public float evaluate(float t) {
        return ((d * t + c) * t + b) * t + a;
    }
}
