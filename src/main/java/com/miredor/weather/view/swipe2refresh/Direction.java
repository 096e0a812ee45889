package com.miredor.weather.view.swipe2refresh;

/**
 * The edge a pull starts from: TOP pulls down at the top of the content, BOTTOM pulls up at its end.
 */
public enum Direction {
    TOP,
    BOTTOM
}
