package com.miredor.weather.calendar.month;

/**
 * Duration of a page slide: the distance left to travel at the fling speed (at least 2000px/s),
 * between 100 and 400ms; a partly dragged page takes proportionally less.
 */
public class AnimationUtils2 {

    public static long getDuration(float distance, float total, float velocity) {
        float speed = Math.max(2000F, Math.abs(velocity));
        long duration = (long) (1000F * Math.abs(distance) / speed * 2F);
        return Math.max(100L, Math.min(400L, duration));
    }

}
