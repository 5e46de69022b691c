package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for the AMap search SDK (com.amap.api:search is served, but it sends every search to
 * AMap's cloud, which this host cannot reach): a reverse-geocode request for the address at a
 * point, with the radius (metres) in which to list nearby places. The coordinate type ("autonavi",
 * "gps") is not kept: the stand-in treats all coordinates alike.
 */
public class RegeocodeQuery {
    private final LatLonPoint point;
    private final float radius;
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public float getRadius() {
        return radius;
    }
}
