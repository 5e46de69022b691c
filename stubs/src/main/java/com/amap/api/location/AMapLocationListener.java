package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK (com.amap.api:location is served, but it positions with a
 * device's GPS, cell and Wi-Fi and AMap's cloud, none of which this host has): receives the fixes
 * (or failed fixes, see {@link AMapLocation#getErrorCode()}) of an {@link AMapLocationClient}.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
