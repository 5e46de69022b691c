package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceStore;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the AMap search SDK (com.amap.api:search is served, but it sends every search to
 * AMap's cloud, which this host cannot reach): reverse geocoding against the in-memory
 * {@link PlaceStore}. The address is that of the nearest stored place; the POI list holds the
 * stored places within the query radius, nearest first. The answer is posted to the main looper
 * with {@link AMapException#CODE_AMAP_SUCCESS}, or with
 * {@link AMapException#CODE_AMAP_CLIENT_INVALID_PARAMETER} and a null result when the query has
 * no point.
 */
public class GeocodeSearch {
    /** Receives the answers of a {@link GeocodeSearch}. */
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    /** The context is not needed by the in-memory search. */
    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Searches now and posts the answer to the listener on the main looper. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final RegeocodeResult result;
        final int code;
        if (query == null || query.getPoint() == null) {
            result = null;
            code = AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER;
        } else {
            result = new RegeocodeResult(reverseGeocode(query));
            code = AMapException.CODE_AMAP_SUCCESS;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, code);
                }
            }
        });
    }

    private static RegeocodeAddress reverseGeocode(RegeocodeQuery query) {
        final LatLonPoint point = query.getPoint();
        List<PoiItem> places = PlaceStore.all();
        places.sort(new Comparator<PoiItem>() {
            @Override
            public int compare(PoiItem a, PoiItem b) {
                return Double.compare(point.distanceTo(a.getLatLonPoint()), point.distanceTo(b.getLatLonPoint()));
            }
        });
        String address = places.isEmpty() ? "" : places.get(0).getSnippet();
        List<PoiItem> nearby = new ArrayList<>();
        for (PoiItem place : places) {
            if (point.distanceTo(place.getLatLonPoint()) <= query.getRadius()) {
                nearby.add(place);
            }
        }
        return new RegeocodeAddress(address, nearby);
    }
}
