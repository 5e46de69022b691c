package com.amap.api.services.geocoder;

/**
 * Stand-in for the AMap search SDK (com.amap.api:search is served, but it sends every search to
 * AMap's cloud, which this host cannot reach): a forward-geocode answer. It only appears in the
 * listener signature; nothing in the app asks for forward geocoding, so the stand-in never
 * produces one.
 */
public class GeocodeResult {
}
