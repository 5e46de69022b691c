/*
 * Gives empty bodies for every AMap camera, map-load, touch and my-location callback, the geocode
 * and POI search callbacks, and the adapter load-more callback. Each subclass overrides only the
 * events it handles and registers itself with just the sources it needs. It keeps the activity
 * passed to its constructor in a private field, so each subclass keeps its own typed copy.
 */
package unnamed;

import android.location.Location;
import android.view.MotionEvent;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class BaseMapListener implements AMap.OnCameraChangeListener, AMap.OnMapLoadedListener,
        AMap.OnMapTouchListener, AMap.OnMyLocationChangeListener, GeocodeSearch.OnGeocodeSearchListener,
        PoiSearch.OnPoiSearchListener, BaseQuickAdapter.RequestLoadMoreListener {
    private BaseActivity activity;

    /**
     * The activity is stored as given, with no cast; subclasses cast it to ChooseLocationActivity
     * themselves.
     */
    public BaseMapListener(BaseActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onTouch(MotionEvent motionEvent) {

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onMyLocationChange(Location location) {

    }

    @Override
    public void onLoadMoreRequested() {

    }


}
