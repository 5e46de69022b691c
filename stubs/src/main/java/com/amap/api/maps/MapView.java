package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the AMap 3D map SDK (com.amap.api:3dmap is served: a renderer whose native
 * libraries do not load on this host): a plain FrameLayout that draws no tiles and owns one
 * in-memory {@link AMap}. The host forwards its lifecycle here: {@link #onCreate(Bundle)} "loads"
 * the map (the loaded callback is posted to the main looper), {@link #onPause()}/
 * {@link #onResume()} pause and resume my-location updates, and {@link #onDestroy()} stops them
 * for good. The camera survives {@link #onSaveInstanceState(Bundle)}.
 */
public class MapView extends FrameLayout {
    private static final String KEY_LAT = "com.amap.api.maps.MapView.lat";
    private static final String KEY_LNG = "com.amap.api.maps.MapView.lng";
    private static final String KEY_ZOOM = "com.amap.api.maps.MapView.zoom";

    private AMap map;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap();
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        AMap aMap = getMap();
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_LAT)) {
            aMap.restoreCamera(savedInstanceState.getDouble(KEY_LAT),
                    savedInstanceState.getDouble(KEY_LNG), savedInstanceState.getFloat(KEY_ZOOM));
        }
        aMap.load();
    }

    public void onResume() {
        getMap().setPaused(false);
    }

    public void onPause() {
        getMap().setPaused(true);
    }

    public void onDestroy() {
        getMap().destroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        AMap aMap = getMap();
        outState.putDouble(KEY_LAT, aMap.getCameraPosition().target.latitude);
        outState.putDouble(KEY_LNG, aMap.getCameraPosition().target.longitude);
        outState.putFloat(KEY_ZOOM, aMap.getCameraPosition().zoom);
    }
}
