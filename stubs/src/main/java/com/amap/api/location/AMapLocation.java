package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap location SDK (com.amap.api:location is served, but it positions with a
 * device's GPS, cell and Wi-Fi and AMap's cloud, none of which this host has): one location fix as
 * reported by {@link AMapLocationClient}. An error code of {@link #LOCATION_SUCCESS} means a
 * usable fix; any other code means the device had no fix and the coordinates are meaningless.
 */
public class AMapLocation extends Location {
    /** Error code of a good fix. */
    public static final int LOCATION_SUCCESS = 0;
    /** Error code reported when the stand-in device has no location to give. */
    public static final int ERROR_CODE_NO_FIX = 12;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    /** Copies another fix, including the error fields and address of an AMapLocation. */
    public AMapLocation(Location location) {
        super(location);
        if (location instanceof AMapLocation) {
            AMapLocation other = (AMapLocation) location;
            errorCode = other.errorCode;
            errorInfo = other.errorInfo;
            address = other.address;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
