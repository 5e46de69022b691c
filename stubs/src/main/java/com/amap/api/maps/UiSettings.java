package com.amap.api.maps;

/**
 * Stand-in for the AMap 3D map SDK (com.amap.api:3dmap is served: a renderer whose native
 * libraries do not load on this host): which on-map controls are shown. The stand-in map draws no
 * controls, so the switches are not kept.
 */
public class UiSettings {
    /**
     * Both setters here ignore their argument, unlike AMap, which shows or hides the my-location
     * button and the zoom controls.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
