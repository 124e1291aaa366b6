/*
 * Read-only pair of latitude and longitude in degrees, built by MapHelper from the freshest
 * platform fix it finds.
 */
package com.taltevo.android.sdk.map;

/**
 * A located position in degrees.
 */
public class LocationMsg {

    private double latitude;
    private double longitude;

    public LocationMsg(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
