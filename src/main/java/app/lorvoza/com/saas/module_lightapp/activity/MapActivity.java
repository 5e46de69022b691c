/*
 * Shows a map with a marker, placed either at the coordinates in an OpenMapBean passed as the
 * "location" extra or, when those are empty, at the device's current location. onCreate sets up
 * the title bar, starts the MapView, configures the location layer and registers an onMapLoaded
 * callback, which does the positioning, marking and zoom. The remaining lifecycle methods pass
 * each event on to the MapView, which it needs to manage its own state.
 */
package app.lorvoza.com.saas.module_lightapp.activity;

import android.os.Bundle;
import android.view.View;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.OpenMapBean;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import unnamed.LocationHelper;
import unnamed.StringUtil;

public class MapActivity extends BaseActivity{


    @BindView(R.id.map)
    MapView mMapView;
    /**
     * Taken from the map view once in onCreate, after mMapView.onCreate has run.
     */
    AMap aMap;
    MyLocationStyle locationStyle;

    /**
     * Stays null when the intent carries no "location" extra. The map-loaded callback reads it
     * without a check.
     */
    OpenMapBean mapBean = null;
    @Override
    public int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setTitleBarText("地图");
        titleBarView.setBackIcon(R.drawable.back);
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View view) {
                onBackPressed();
            }

            @Override
            public void menuListener(View view) {

            }

            @Override
            public void menu2Listener(View view) {

            }
        });

        // Must run before getMap and before any other map call, and it receives the saved state
        // that onSaveInstanceState stores.
        mMapView.onCreate(savedInstanceState);// 此方方必须重写
        if(aMap == null){
            aMap = mMapView.getMap();
        }
        if(getIntent().getSerializableExtra("location")!=null)
            mapBean = (OpenMapBean) getIntent().getSerializableExtra("location");
        locationStyle = new MyLocationStyle();
        locationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
        // Keeps the location layer's own indicator hidden, so the only marker drawn is the one
        // added in onMapLoaded.
        locationStyle.showMyLocation(false);

        aMap.setMyLocationStyle(locationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);

        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Both strings must be non-empty. LatLng takes latitude first, and a non-numeric
                // value makes parseDouble throw.
                if(!StringUtil.isEmpty(mapBean.getLongitude()) && !StringUtil.isEmpty(mapBean.getLatitude())){
                    LatLng latLng = new LatLng(Double.parseDouble(mapBean.getLatitude()),Double.parseDouble(mapBean.getLongitude()));
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                    aMap.addMarker(new MarkerOptions().position(latLng));

                }else{
                    // Otherwise one location fix is requested. The helper is stopped on both
                    // success and failure, so it does not keep locating.
                    LocationHelper.getInstance().with(getApplicationContext()).setLocationCallback(new LocationHelper.LocationCallback() {
                        @Override
                        public void success(AMapLocation aMapLocation) {
                            LatLng latLng = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                            aMap.addMarker(new MarkerOptions().position(latLng));
                            LocationHelper.getInstance().stop();
                        }

                        @Override
                        public void fail() {
                            LocationHelper.getInstance().stop();
                        }
                    }).prepare().start();
                }

                // The zoom is applied right away even in the device-location branch, whose fix
                // arrives later. Values strictly between 3 and 19 are used as given: "15" gives
                // 15, while "3" or "20" fall back to 12.
                float scale = Float.parseFloat(mapBean.getScale());
                if(scale>3.0f && scale<19.0f){//缩放级别在有效范围内
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(scale));
                }else{//如果不是则进行纠正
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(12.0f));
                }

            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view save its state into the same bundle it later receives in onCreate.
        mMapView.onSaveInstanceState(outState);
    }
}
