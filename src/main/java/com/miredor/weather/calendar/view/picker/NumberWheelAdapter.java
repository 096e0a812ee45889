/*
 * Presents an inclusive integer range as wheel items, mapping index i to minValue + i. getItem
 * picks the label style from the number of items rather than from the values themselves.
 * getMaxTextLength reports the character count of the widest number.
 */
package com.miredor.weather.calendar.view.picker;

import com.miredor.weather.entities.WeatherTimeUtils;

/**
 * Numeric Wheel adapter.
 */
public class NumberWheelAdapter implements WheelAdapter {

    private int minValue;
    private int maxValue;
    private String labelFormat;
    private boolean plainNumbers = false;

    /**
     * Constructor
     *
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public NumberWheelAdapter(int minValue, int maxValue) {
        // Passes a null format, so getItem uses its built-in suffixes and padding.
        this(minValue, maxValue, null);
    }

    /**
     * Constructor
     *
     * @param minValue    the wheel min value
     * @param maxValue    the wheel max value
     * @param labelFormat label format
     */
    private NumberWheelAdapter(int minValue, int maxValue, String labelFormat) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.labelFormat = labelFormat;
    }

    @Override
    public int getItemsCount() {
        // Inclusive range: 1 to 31 gives 31 items, 1901 to 2048 gives 148.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        // Indexes outside 0 to count - 1 fall through and return null.
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            // 12 items get a month suffix; 24 and 60 get two-digit padding; 13 to 31 get padding
            // plus a day suffix; 366 stays plain; any other count gets a year suffix. Example: (1,
            // 28) takes the day branch and (1901, 2048) the year branch.
            if (getItemsCount() == 12) {
                return labelFormat != null ? String.format(labelFormat, value) : value + "月";
            } else if (getItemsCount() == 24) {
                // plainNumbers starts false, so these branches use the padded form unless the
                // field is changed.
                if (plainNumbers) {
                    return value + "";
                } else {
                    return labelFormat != null ? String.format(labelFormat, WeatherTimeUtils.padTwoDigits(value))
                            : WeatherTimeUtils.padTwoDigits(value);
                }
            } else if (getItemsCount() == 60) {
                if (plainNumbers) {
                    return value + "";
                } else {
                    return labelFormat != null ? String.format(labelFormat, WeatherTimeUtils.padTwoDigits(value))
                            : WeatherTimeUtils.padTwoDigits(value);
                }
            } else if ((getItemsCount() > 12) && (getItemsCount() < 32)) {
                return labelFormat != null ? String.format(labelFormat, WeatherTimeUtils.padTwoDigits(value))
                        : WeatherTimeUtils.padTwoDigits(value) + "日";
            } else if (getItemsCount() == 366){
                if (plainNumbers) {
                    return value + "";
                } else {
                    return labelFormat != null ? String.format(labelFormat, value) : value + "";
                }
            } else {
                return labelFormat != null ? String.format(labelFormat, value) : value + "年";
            }
        }
        return null;
    }

    @Override
    public int getMaxTextLength() {
        // Example: (-5, 3) takes the one digit of 5 and adds one for the minus sign, giving 2;
        // (1901, 2048) gives 4.
        int maxValueLength = Integer.toString(Math.max(Math.abs(maxValue), Math.abs(minValue))).length();
        if (minValue < 0) {
            maxValueLength++;
        }

        return maxValueLength;
    }
}
