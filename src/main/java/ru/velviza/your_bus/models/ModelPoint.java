package ru.velviza.your_bus.models;

import java.io.Serializable;

/**
 * Geographic point; Serializable because route data is kept in the saved state Bundle.
 */
public class ModelPoint implements Serializable {
    private double mLatitude;
    private double mLongitude;

    public ModelPoint(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
