package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap location SDK (com.amap.api:location is served, but it positions with a
 * device's GPS, cell and Wi-Fi and AMap's cloud, none of which this host has): a location client
 * whose "device" is an in-memory position held by this class. Tried with 4.7.2 under Robolectric
 * and a simulated GPS fix, the served client reported nothing.
 *
 * <p>The stand-in device starts at {@link #DEFAULT_LATITUDE}/{@link #DEFAULT_LONGITUDE}; a test
 * moves it with {@link #setDeviceLocation(double, double, String)}. {@link #startLocation()}
 * reports the device's position to the listeners on the main looper, once or every
 * {@link AMapLocationClientOption#getInterval()} ms until {@link #stopLocation()}. Without a device position the listeners get an
 * {@link AMapLocation} whose error code is {@link AMapLocation#ERROR_CODE_NO_FIX}.
 */
public class AMapLocationClient {
    /** Latitude of the stand-in device's starting position (Futian, Shenzhen). */
    public static final double DEFAULT_LATITUDE = 22.543099;
    /** Longitude of the stand-in device's starting position. */
    public static final double DEFAULT_LONGITUDE = 114.057868;
    /** Address of the stand-in device's starting position. */
    public static final String DEFAULT_ADDRESS = "广东省深圳市福田区福中三路";

    private static final String PROVIDER = "lbs";

    private static volatile AMapLocation deviceLocation =
            newFix(DEFAULT_LATITUDE, DEFAULT_LONGITUDE, DEFAULT_ADDRESS);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation fix = currentFix();
            if (option.isOnceLocation()) {
                started = false;
            }
            for (AMapLocationListener listener : new ArrayList<>(listeners)) {
                listener.onLocationChanged(new AMapLocation(fix));
            }
            if (started) {
                handler.postDelayed(this, Math.max(1000, option.getInterval()));
            }
        }
    };

    /** The context is not needed by the stand-in device. */
    public AMapLocationClient(Context context) {
    }

    /** Moves the stand-in device to the given position; later fixes report it. */
    public static void setDeviceLocation(double latitude, double longitude, String address) {
        deviceLocation = newFix(latitude, longitude, address);
    }

    /** The stand-in device's current fix, or a failed fix when it has no position. */
    public static AMapLocation currentFix() {
        AMapLocation device = deviceLocation;
        if (device == null) {
            AMapLocation failed = new AMapLocation(PROVIDER);
            failed.setErrorCode(AMapLocation.ERROR_CODE_NO_FIX);
            failed.setErrorInfo("the device has no location fix");
            failed.setTime(System.currentTimeMillis());
            return failed;
        }
        AMapLocation fix = new AMapLocation(device);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    private static AMapLocation newFix(double latitude, double longitude, String address) {
        AMapLocation fix = new AMapLocation(PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(30f);
        fix.setAddress(address == null ? "" : address);
        return fix;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option;
    }

    /** Starts reporting fixes; the first one is posted to the main looper at once. */
    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    /** Stops location and forgets the listeners. */
    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }
}
