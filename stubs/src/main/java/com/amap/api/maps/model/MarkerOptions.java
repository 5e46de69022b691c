package com.amap.api.maps.model;

/**
 * Stand-in for the AMap 3D map SDK (com.amap.api:3dmap is served: a renderer whose native
 * libraries do not load on this host): describes a marker to add with {@code AMap.addMarker}.
 */
public class MarkerOptions {
    /** The map draws no markers, so the position is not kept. */
    public MarkerOptions position(LatLng position) {
        // Unlike AMap, where this position sets where the marker is drawn.
        return this;
    }
}
