package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap 3D map SDK (com.amap.api:3dmap is served: a renderer whose native
 * libraries do not load on this host): the map controller of a {@link MapView}, holding the camera
 * and markers in memory.
 *
 * <p>{@link #moveCamera(CameraUpdate)} changes the camera at once, calls
 * {@link OnCameraChangeListener#onCameraChange} and posts
 * {@link OnCameraChangeListener#onCameraChangeFinish} to the main looper. With my-location
 * enabled, the loaded map takes fixes from the stand-in device of {@link AMapLocationClient} as
 * its {@link MyLocationStyle} says and reports each good one to the
 * {@link OnMyLocationChangeListener}. The camera starts over Beijing at zoom 10.
 */
public class AMap {
    /** Camera movement callbacks. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    /** Called once the map has loaded. */
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    /** Touches on the map. The stand-in view never reports touches. */
    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    /** Device positions found by the map's own my-location layer. */
    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.908692, 116.397477), 10f);
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private boolean loadRequested;
    private boolean loaded;
    private boolean paused;
    private boolean destroyed;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!canLocate()) {
                return;
            }
            AMapLocation fix = AMapLocationClient.currentFix();
            int type = myLocationStyle.getMyLocationType();
            if (fix.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                if (type != MyLocationStyle.LOCATION_TYPE_SHOW) {
                    moveCamera(CameraUpdateFactory.changeLatLng(
                            new LatLng(fix.getLatitude(), fix.getLongitude())));
                }
                if (myLocationChangeListener != null) {
                    myLocationChangeListener.onMyLocationChange(fix);
                }
            }
            boolean once = type == MyLocationStyle.LOCATION_TYPE_SHOW
                    || type == MyLocationStyle.LOCATION_TYPE_LOCATE;
            if (!once && canLocate()) {
                handler.postDelayed(this, Math.max(1000, myLocationStyle.getInterval()));
            }
        }
    };

    AMap() {
    }

    /** Posts the "loaded" event once; called by {@link MapView#onCreate}. */
    void load() {
        if (loadRequested) {
            return;
        }
        loadRequested = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                loaded = true;
                if (mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
                restartLocating();
            }
        });
    }

    void restoreCamera(double latitude, double longitude, float zoom) {
        camera = new CameraPosition(new LatLng(latitude, longitude), zoom);
    }

    void setPaused(boolean paused) {
        this.paused = paused;
        restartLocating();
    }

    void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private boolean canLocate() {
        return loaded && myLocationEnabled && !paused && !destroyed;
    }

    private void restartLocating() {
        handler.removeCallbacks(locate);
        if (canLocate()) {
            handler.post(locate);
        }
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        final CameraPosition moved = camera;
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(moved);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && cameraChangeListener != null) {
                    cameraChangeListener.onCameraChangeFinish(moved);
                }
            }
        });
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker[] holder = new Marker[1];
        holder[0] = new Marker(options, new Runnable() {
            @Override
            public void run() {
                markers.remove(holder[0]);
            }
        });
        markers.add(holder[0]);
        return holder[0];
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style == null ? new MyLocationStyle() : style;
        restartLocating();
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        restartLocating();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    /** Takes effect only if set before the map has loaded, since the event comes once. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.myLocationChangeListener = listener;
    }
}
