/*
 * Carries a location fix for the page: coordinates as doubles, accuracy as a float and an optional
 * address string.
 */
package app.lorvoza.com.saas.module_lightapp.jsbean.result;

import java.io.Serializable;

/**
 * Body of a device.getLocation answer: the device position in decimal degrees, its accuracy in
 * metres and the street address when known.
 */
public class LocationData implements Serializable {

    /**
     * Both coordinates default to 0.0 until set. That is itself a valid point, so an unset fix
     * cannot be detected from these fields alone.
     */
    private double latitude;
    private double longitude;
    private float accuracy;
    /**
     * Null when setAddress was never called.
     */
    private String address;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
