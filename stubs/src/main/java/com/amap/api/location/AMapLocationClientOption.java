package com.amap.api.location;

/**
 * Stand-in for the AMap location SDK (com.amap.api:location is served, but it positions with a
 * device's GPS, cell and Wi-Fi and AMap's cloud, none of which this host has): options of an
 * {@link AMapLocationClient}. Only the once/interval settings change what the stand-in does.
 */
public class AMapLocationClientOption {
    /** Positioning strategies; the stand-in device answers the same way in every mode. */
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private boolean onceLocation;
    private long interval = 2000;

    /** Not kept: the stand-in device answers the same way in every mode. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        return this;
    }

    /** When true the client reports one fix and then stops by itself. */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    /** Milliseconds between fixes while continuous location runs. */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    /** Not kept: the stand-in's fixes always carry the device's address. */
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        return this;
    }
}
