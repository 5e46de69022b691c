package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the AMap 3D map SDK (com.amap.api:3dmap is served: a renderer whose native
 * libraries do not load on this host): a change to the camera, made by {@link CameraUpdateFactory}
 * and applied by {@link AMap#moveCamera(CameraUpdate)}.
 */
public final class CameraUpdate {
    /** New centre, or null to keep the current one. */
    private final LatLng target;
    /** New zoom level, or NaN to keep the current one. */
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The camera position that results from applying this update to {@code current}. */
    CameraPosition applyTo(CameraPosition current) {
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
        return new CameraPosition(newTarget, newZoom);
    }
}
