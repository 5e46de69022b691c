package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the AMap search SDK (com.amap.api:search is served, but it sends every
 * search to AMap's cloud, which this host cannot reach; this class has no counterpart there): the
 * in-memory list of places that the stand-in POI search and reverse geocoder search instead of
 * AMap's servers. It starts with a few places around the stand-in device's default position
 * (Futian, Shenzhen); tests may {@link #add(PoiItem)} their own.
 */
public final class PlaceStore {
    private static final List<PoiItem> PLACES = new ArrayList<>();

    static {
        add(new PoiItem("B0FFF0001", new LatLonPoint(22.543099, 114.057868), "市民中心",
                "广东省深圳市福田区福中三路"));
        add(new PoiItem("B0FFF0002", new LatLonPoint(22.546800, 114.056600), "深圳图书馆",
                "广东省深圳市福田区福中一路"));
        add(new PoiItem("B0FFF0003", new LatLonPoint(22.554000, 114.056000), "莲花山公园",
                "广东省深圳市福田区红荔路"));
        add(new PoiItem("B0FFF0004", new LatLonPoint(22.533700, 114.057800), "会展中心",
                "广东省深圳市福田区福华三路"));
        add(new PoiItem("B0FFF0005", new LatLonPoint(22.535200, 114.050600), "购物公园",
                "广东省深圳市福田区福华三路"));
    }

    private PlaceStore() {
    }

    public static synchronized void add(PoiItem place) {
        PLACES.add(place);
    }

    /** A copy of all places, in the order they were added. */
    public static synchronized List<PoiItem> all() {
        return new ArrayList<>(PLACES);
    }
}
