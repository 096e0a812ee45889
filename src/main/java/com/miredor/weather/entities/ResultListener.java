package com.miredor.weather.entities;

/**
 * Carries no data; callers learn only success or failure.
 */
public interface ResultListener{
    void onSuccess();

    void onFailure();
}
