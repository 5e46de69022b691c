package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK (not served by any registry): receives the fixes (or failed
 * fixes, see {@link AMapLocation#getErrorCode()}) of an {@link AMapLocationClient}.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
