/*
 * Gets a device location fix for the choose-location screen and recentres the map on it.
 * startLocating registers this object as the map-loaded listener and starts LocationHelper at
 * once, and onMapLoaded starts it again once the map has loaded. Both paths share the callback
 * field, so every start passes the same callback. The callback moves the camera to the fix at zoom
 * 16 and stops LocationHelper after a success or a failure.
 */
package unnamed;

import android.util.Log;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.module_lightapp.chooseLocation.activity.ChooseLocationActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;

import java.lang.ref.SoftReference;

public class LocationLoader extends BaseMapListener {

    private ChooseLocationActivity activity;

    public LocationLoader(BaseActivity activity) {
        super(activity);
        this.activity = (ChooseLocationActivity) activity;
    }

    /**
     * 开始定位
     */
    public void startLocating() {
        activity.getaMap().setOnMapLoadedListener(this);
        // Created lazily and kept in the field, so repeated starts from either path reuse one
        // callback object.
        if(callback == null){
            callback = new ActivityLocationCallback(activity);
        }
        LocationHelper.getInstance().init(activity.getApplicationContext()).setLocationCallback(callback).initOption().startLocation();
    }


    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        if(callback == null){
            callback = new ActivityLocationCallback(activity);
        }
        LocationHelper.getInstance().init(activity.getApplicationContext()).setLocationCallback(callback).initOption().startLocation();
    }


    private ActivityLocationCallback callback;


    static class ActivityLocationCallback implements LocationHelper.LocationCallback {
        /**
         * Held softly so the activity can be collected while a fix is pending; success checks for
         * a cleared reference before using it.
         */
        private SoftReference<ChooseLocationActivity> activityRef;

        private ActivityLocationCallback(ChooseLocationActivity activity) {
            if (activityRef == null) {
                synchronized (ActivityLocationCallback.class) {
                    if (activityRef == null) {
                        activityRef = new SoftReference<>(activity);
                    }
                }
            }
        }

        @Override
        public void success(AMapLocation aMapLocation) {
            if (activityRef != null && activityRef.get() != null) {
                ChooseLocationActivity mActivity = activityRef.get();
                mActivity.setCurrentLatitude(aMapLocation.getLatitude());
                mActivity.setCurrentLongitude(aMapLocation.getLongitude());
                // Built from the values just stored on the activity, so the camera uses the same
                // coordinates the activity now reports.
                LatLng latLng = new LatLng(mActivity.getCurrentLatitude(), mActivity.getCurrentLongitude());

                mActivity.getaMap().moveCamera(CameraUpdateFactory.changeLatLng(latLng));//直接定位到中心点
                mActivity.getaMap().moveCamera(CameraUpdateFactory.zoomTo(16));
                Log.i("maplocate", mActivity.getCurrentLongitude() + "========" + mActivity.getCurrentLatitude());
                //进来首先从当前定位中获取
                if (mActivity.ismUserLocation()) {
                    mActivity.setLatitude(aMapLocation.getLatitude());
                    mActivity.setLongitude(aMapLocation.getLongitude());
                    new PoiSearchPresenter(mActivity).refresh();
                }
                LocationHelper.getInstance().stopLocation();
            }
        }

        @Override
        public void fail() {
            Log.i("maplocate", "定位失败");
            LocationHelper.getInstance().stopLocation();
        }
    }

}
