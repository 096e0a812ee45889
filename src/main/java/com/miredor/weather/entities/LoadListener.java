package com.miredor.weather.entities;

/**
 * Callback interface with one hook for loading and one for cancellation.
 */
public interface LoadListener {
    void onLoad();
    void onCancel();
}
