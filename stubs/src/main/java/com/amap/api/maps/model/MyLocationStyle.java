package com.amap.api.maps.model;

/**
 * Stand-in for the AMap 3D map SDK (com.amap.api:3dmap is served: a renderer whose native
 * libraries do not load on this host): how the map shows and follows the device position when
 * my-location is enabled. With {@link #LOCATION_TYPE_SHOW} and {@link #LOCATION_TYPE_LOCATE} the
 * map locates once; the other types keep locating every {@link #getInterval()} ms. Every type
 * except SHOW centres the camera on each fix.
 */
public class MyLocationStyle {
    /** Locate once and show the position without moving the camera. */
    public static final int LOCATION_TYPE_SHOW = 0;
    /** Locate once and centre the camera on the position. */
    public static final int LOCATION_TYPE_LOCATE = 1;
    /** Keep locating and keep the camera centred. */
    public static final int LOCATION_TYPE_FOLLOW = 2;
    /** Keep locating, centred, with the map rotated to the heading. */
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;
    /** Keep locating, centred, with the position marker rotated to the heading. */
    public static final int LOCATION_TYPE_LOCATION_ROTATE = 4;

    private int myLocationType = LOCATION_TYPE_LOCATION_ROTATE;
    private long interval = 1000;

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    /** The map draws no position marker, so whether to show one is not kept. */
    public MyLocationStyle showMyLocation(boolean show) {
        // Unlike AMap, where false hides the position dot while locating goes on.
        return this;
    }

    /** Milliseconds between fixes for the continuous types. */
    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
