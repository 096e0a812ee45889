/*
 * Adapts a fixed array to the wheel picker, reading the array on every call without copying it.
 */
package com.miredor.weather.calendar.view.picker;

/**
 * Wheel adapter over a fixed array; each item shows as its toString.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
    private final T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        // An out-of-range index gives null, which WheelView's drawing skips.
        return index >= 0 && index < items.length ? items[index].toString() : null;
    }

    @Override
    public int getMaxTextLength() {
        // 0 for an empty array.
        int max = 0;
        for (T item : items) {
            max = Math.max(max, item.toString().length());
        }
        return max;
    }
}
