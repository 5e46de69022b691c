package com.amap.api.maps.model;

/**
 * Stand-in for the AMap 3D map SDK (com.amap.api:3dmap is served: a renderer whose native
 * libraries do not load on this host): a marker held by an {@code AMap}. {@link #remove()} takes
 * it off the map it belongs to.
 */
public class Marker {
    private Runnable remover;

    /** Built by {@code AMap.addMarker}; the remover takes the marker off that map. */
    public Marker(MarkerOptions options, Runnable remover) {
        this.remover = remover;
    }

    public void remove() {
        if (remover != null) {
            remover.run();
            remover = null;
        }
    }
}
