package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK (com.amap.api:search is served, but it sends every search to
 * AMap's cloud, which this host cannot reach): a point of interest. The snippet is its address;
 * {@link #toString()} gives its title (name).
 */
public class PoiItem {
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        // The poiId argument is dropped here, unlike AMap's PoiItem, which keeps it and returns it
        // from getPoiId.
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    /** The address of the point. */
    public String getSnippet() {
        return snippet;
    }

    @Override
    public String toString() {
        return title;
    }
}
