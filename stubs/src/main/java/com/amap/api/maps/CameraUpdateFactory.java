package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the AMap 3D map SDK (com.amap.api:3dmap is served: a renderer whose native
 * libraries do not load on this host): makes {@link CameraUpdate}s. Zoom levels are clamped to the
 * map's range, {@link #MIN_ZOOM} to {@link #MAX_ZOOM}.
 */
public final class CameraUpdateFactory {
    public static final float MIN_ZOOM = 3f;
    public static final float MAX_ZOOM = 19f;

    private CameraUpdateFactory() {
    }

    /** Moves the centre to {@code latLng} and keeps the zoom. */
    public static CameraUpdate changeLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN);
    }

    /** Sets the zoom level and keeps the centre. */
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
    }
}
