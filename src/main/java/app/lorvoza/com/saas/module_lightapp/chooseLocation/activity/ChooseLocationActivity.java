/*
 * Map screen where the user picks a location and gets it back as the activity result. onCreate
 * reads a ChooseLocationBean and a user_location flag from the intent, joins the keywords, wires
 * the views, configures the my-location style, then runs ensureGpsThenLocate, which locates at
 * once or after a GPS-settings detour. Locating, camera and location callbacks, and POI search go
 * to helper objects constructed with this activity, and the public accessors expose its fields
 * outside it. The confirm button returns err 0 with the chosen address, name and coordinates; back
 * returns err 5 with empty data. Both results use RESULT_OK.
 */
package app.lorvoza.com.saas.module_lightapp.chooseLocation.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.lib_base.utils.DeviceUtil;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.chooseLocation.adapter.ChooseLocationAdapter;
import app.lorvoza.com.saas.module_lightapp.jsbean.forjs.ChooseLocationToJsBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.ChooseLocationBean;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ButtonClickListener;
import unnamed.DialogUtil;
import unnamed.LocationLoader;
import unnamed.MapCameraHandler;
import unnamed.MapMoveHelper;
import unnamed.MyLocationHandler;
import unnamed.PoiSearchPresenter;
import unnamed.ScrollHelper;

public class ChooseLocationActivity extends BaseActivity {

    // 定位权限请求码
    private int locationPermissionCode = 1500;
    /**
     * Starts at 1 and is only read and written through getPageNum and setPageNum here.
     */
    private volatile int pageNum = 1;
    private boolean loaded = false;
    // 地图视图
    private MapView mapView;
    // 地图操作类
    private AMap aMap;
    // 创建地图上我的位置样式
    private MyLocationStyle myLocationStyle;
    // 指示针
    private ImageView ivLocationNeedle;
    // 指示针的布局
    private RelativeLayout rlMapView;
    // poi 搜索的监听
    private PoiSearchWatcher searchWatcher;
    // 输入框
    private EditText searchEdit;
    // 输入框的查询条件
    private PoiSearch.Query poiSearchQuery;
    // recyclerView的adapter
    private ChooseLocationAdapter chooseLocationAdapter;
    // 地址列表
    private RecyclerView rvLocationDetails;
    /**
     * This list is handed to the adapter in initViews. Replacing the field through setPois does
     * not change the list the adapter was given.
     */
    private ArrayList<PoiItem> pois = new ArrayList<>();
    // 地址查询
    private PoiSearch poiSearch;
    // 地图上的具体选择的纬度
    private double latitude;
    // 地图上的具体选择的经度
    private double longitude;

    // 地图上的具体选择的地址
    private String address = "";
    // 地图上的具体选择的地名
    private String name = "";
    /**
     * Starts as the caller's keywords, each followed by "|", for example ["a","b"] becomes "a|b|".
     * PoiSearchWatcher replaces it with the typed text.
     */
    private String keywordsString = "";
    // 定位箭头动画
    private ObjectAnimator locationArrowAnimator;
    // 回到当前位置的按钮
    private ImageView ivGoCurrentLocation;
    // 当前位置的纬度
    private double currentLatitude;
    // 当前位置的经度
    private double currentLongitude;
    // js传过来的bean
    private ChooseLocationBean chooseLocationBean;
    // RecyclerView 平滑滚动辅助
    private ScrollHelper recyclerViewSmoothUtilsInstance;
    private boolean clickPoisItem = false;
    /**
     * Fixed in onCreate from the intent. True hides the needle, shows the search box, sets a 30 s
     * interval and location type 4, and stops item clicks from moving the map.
     */
    private boolean userLocation = false;

    @Override
    public int getLayoutId() {
        return R.layout.location_activity_choose_location;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEnableSliding(false);
        // The caller must supply "choose_location". Without it this is null and getKeywords on the
        // next lines throws.
        chooseLocationBean = (ChooseLocationBean) this.getIntent().getSerializableExtra("choose_location");
        userLocation = this.getIntent().getBooleanExtra("user_location", false);
        List<String> keywords = chooseLocationBean.getKeywords();
        // An empty keyword list leaves keywordsString as "".
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < keywords.size(); i++) {
            stringBuilder.append(keywords.get(i));
            stringBuilder.append("|");
        }
        keywordsString = stringBuilder.toString();
        // initViews must come first, because initMapAndScrollListeners uses rvLocationDetails,
        // rlMapView and ivGoCurrentLocation, which are only found there.
        initViews();
        initMapAndScrollListeners();
        mapView = (MapView) findViewById(R.id.map_view_choose_location);
        // The saved state is passed through so the map can restore what onSaveInstanceState
        // stored.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        myLocationStyle = new MyLocationStyle();
        if (userLocation) {
            // 30 * 1000 = 30000 ms, so the location updates every 30 seconds in user-location
            // mode.
            myLocationStyle.interval(30 * 1000);
            getIvLocationNeedle().setVisibility(View.INVISIBLE);
        }
        myLocationStyle.myLocationType(
                userLocation ? 4 : MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.showMyLocation(true);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        // The map's own location button and zoom controls are hidden; ivGoCurrentLocation does the
        // recentring instead.
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // All three branches end in ensureGpsThenLocate. On Android M and later without coarse
        // permission, the request is asynchronous, so locating starts before the user has answered
        // the permission dialog.
        if (!DeviceUtil.isAndroidMOrLater()) {
            ensureGpsThenLocate();
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
            ensureGpsThenLocate();
        } else {
            ensureGpsThenLocate();
        }

    }

    // 授予定位权限
    private void requestLocationPermission() {
        // Asks for fine and coarse location together under locationPermissionCode, 1500 unless
        // changed through its setter.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, locationPermissionCode);
    }

    // 判断gps是否开启的方法，如果开启，直接定位；如果未开启，开启gps定位后再次进行定位
    private void ensureGpsThenLocate() {
        // With GPS off, "取消" still starts locating without GPS. "去设置" opens the location settings,
        // and onActivityResult starts locating on return.
        if (DeviceUtil.isGpsEnabled(this)) {
            startLocationTasks();
        } else {
            DialogUtil.showConfirmDialog(this, "打开GPS权限定位会更准确，要去打开吗？", "取消", "去设置",
                    new ButtonClickListener() {
                        @Override
                        public void OnLeftButtonClicked() {
                            DialogUtil.dismissDialog();
                            startLocationTasks();
                        }

                        @Override
                        public void OnRightButtonClicked() {
                            DialogUtil.dismissDialog();
                            Intent openGPSIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // 9000 must match the case in onActivityResult, or returning from
                            // settings will never start locating.
                            startActivityForResult(openGPSIntent, 9000);
                        }
                    });
        }
    }

    // GPS开关改变后启动定位，并且给定位设置监听
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored, so locating starts whether or not the user actually turned
        // GPS on.
        switch (requestCode) {
            case 9000:
                startLocationTasks();
                break;
            default:
                break;
        }
    }

    private void startLocationTasks() {
        // Each run builds new helper instances; this activity keeps no reference to them.
        new LocationLoader(this).startLocating();
        new MapCameraHandler(this).bindCameraListener();
        // 设置定位监听
        new MyLocationHandler(this).bindLocationListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The watcher only exists in user-location mode, hence the null checks before detaching
        // it.
        if (searchEdit != null && searchWatcher != null) {
            searchEdit.removeTextChangedListener(searchWatcher);
            searchWatcher = null;
        }
        if (locationArrowAnimator != null) {
            // The animator is only set from outside through setLocationArrowAnimator, so it may
            // still be null here.
            locationArrowAnimator.cancel();
        }
        if (mapView != null) {
            //在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
            mapView.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null checks in these lifecycle methods guard calls that can arrive before onCreate
        // has assigned mapView.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and turned into the same cancel result as the title-bar back button.
        // Returning true keeps the default finish from running without a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithCancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 初始化控件
    private void initViews() {
        TitleBarView titlebar = (TitleBarView) findViewById(R.id.titlebar);
        titlebar.setBackIcon(R.drawable.back);
        titlebar.setTitleBarText("地图定位");
        titlebar.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
                ChooseLocationActivity.this.finishWithCancel();
            }

            @Override
            public void menuListener(View v) {

            }

            @Override
            public void menu2Listener(View v) {

            }
        });
        TextView rightAction = (TextView) findViewById(R.id.skin_titlebar_menu2);
        rightAction.setVisibility(View.VISIBLE);
        // An empty btnText falls back to "确定". A null btnText would throw on equals, so the caller
        // must send a string.
        String btnText = chooseLocationBean.getBtnText();
        if (btnText.equals("")) {
            rightAction.setText("确定");
        } else {
            rightAction.setText(btnText);
        }
        rightAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no item was clicked, the defaults are returned: address and name "" and
                // coordinates "0.0", since Double.toString(0.0) gives "0.0".
                ChooseLocationToJsBean chooseLocationToJsBean = new ChooseLocationToJsBean();
                chooseLocationToJsBean.setErr(0);
                chooseLocationToJsBean.setMsg("成功");
                ChooseLocationToJsBean.DataBean resBean = new ChooseLocationToJsBean.DataBean();
                resBean.setAddress(address);
                resBean.setName(name);
                resBean.setLatitude(Double.toString(latitude));
                resBean.setLongitude(Double.toString(longitude));
                chooseLocationToJsBean.setRes(resBean);
                // The launching intent is reused as the result, so its original extras travel back
                // alongside "result_choose_location".
                Intent intent = getIntent();
                intent.putExtra("result_choose_location", chooseLocationToJsBean);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        ivLocationNeedle = (ImageView) findViewById(R.id.iv_current_location_needle);
        rlMapView = (RelativeLayout) findViewById(R.id.rl_mapview);
        ivGoCurrentLocation = (ImageView) findViewById(R.id.iv_goback_current_location);
        rvLocationDetails = (RecyclerView) findViewById(R.id.recycler_view_location_poi_details);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvLocationDetails.setLayoutManager(linearLayoutManager);
        chooseLocationAdapter = new ChooseLocationAdapter(R.layout.location_recycle_item_pois, pois);
        rvLocationDetails.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvLocationDetails.setAdapter(chooseLocationAdapter);
        chooseLocationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The selection fields are overwritten on every click, and the confirm button
                // reads whatever the last click stored. The name is taken from the item's
                // toString.
                PoiItem poiItem = (PoiItem) adapter.getItem(position);
                address = poiItem.getSnippet();
                name = poiItem.toString();
                latitude = poiItem.getLatLonPoint().getLatitude();
                longitude = poiItem.getLatLonPoint().getLongitude();
                // Both branches select the clicked row and refresh the whole list. They differ
                // only in the deselected flag: false for row 0 and true for any other row.
                if (position == 0) {
                    chooseLocationAdapter.setSelectedPosition(position);
                    chooseLocationAdapter.setCurrentDeselected(false);
                    chooseLocationAdapter.notifyDataSetChanged();
                } else {
                    chooseLocationAdapter.setSelectedPosition(position);
                    chooseLocationAdapter.setCurrentDeselected(true);
                    chooseLocationAdapter.notifyDataSetChanged();
                }
                if (!userLocation) {
                    MapMoveHelper.getInstance().focusOnLocation(ChooseLocationActivity.this);
                }
            }
        });
        RelativeLayout reSearch = (RelativeLayout) findViewById(R.id.re_poi_search);
        // The search box is only shown and watched in user-location mode, so typed search exists
        // only there.
        if (userLocation) {
            reSearch.setVisibility(View.VISIBLE);
            searchEdit = (EditText) findViewById(R.id.edt_poi_search);
            searchWatcher = new PoiSearchWatcher();
            searchEdit.addTextChangedListener(searchWatcher);
        }
    }

    private void finishWithCancel(){
        ChooseLocationToJsBean chooseLocationToJsBean = new ChooseLocationToJsBean();
        // Cancel still uses RESULT_OK, so the caller must tell it apart by err 5 and not by the
        // result code. The DataBean is sent with nothing set.
        chooseLocationToJsBean.setErr(5);
        chooseLocationToJsBean.setMsg("用户取消");
        ChooseLocationToJsBean.DataBean resBean = new ChooseLocationToJsBean.DataBean();
        chooseLocationToJsBean.setRes(resBean);
        Intent intent = getIntent();
        intent.putExtra("result_choose_location",chooseLocationToJsBean);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }
    /**
     * 列表滚动监听及回到当前位置按钮
     */

    private void initMapAndScrollListeners() {
        // Starting a drag sets the map panel's weight to 2.0, which requires rlMapView's parent to
        // be a LinearLayout for the cast to hold. Nothing in this listener restores the weight.
        rvLocationDetails.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlMapView.getLayoutParams();
                    layoutParams.weight = 2.0f;
                    rlMapView.setLayoutParams(layoutParams);
                }
                // A ScrollHelper can flag that a scroll still needs to be finished. When the list
                // then goes idle, the flag is cleared first, so that the follow-up scroll's own
                // idle state does not trigger it again.
                if (recyclerViewSmoothUtilsInstance != null && recyclerViewSmoothUtilsInstance.getNeedsScroll()) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        recyclerViewSmoothUtilsInstance.setNeedsScroll(false);
                        recyclerViewSmoothUtilsInstance.scrollToPosition(rvLocationDetails,
                                recyclerViewSmoothUtilsInstance.getTargetPosition());
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        ivGoCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentLatitude and currentLongitude are only filled through their setters.
                // Before that both are 0.0, so the camera moves to 0,0.
                LatLng currentLatLng = new LatLng(currentLatitude, currentLongitude);
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLatLng));
                // The zoom to level 16 is applied as a second move, after recentring.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            }
        });
    }

    /**
     * These public accessors expose the activity's state to code outside it, including the helpers
     * constructed with this.
     */
    public int getLOCATION_PERMISSION_CODE() {
        return locationPermissionCode;
    }

    public void setLOCATION_PERMISSION_CODE(int locationPermissionCode) {
        this.locationPermissionCode = locationPermissionCode;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public MapView getMapView() {
        return mapView;
    }

    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }

    public AMap getaMap() {
        return aMap;
    }

    public void setaMap(AMap aMap) {
        this.aMap = aMap;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle myLocationStyle) {
        this.myLocationStyle = myLocationStyle;
    }

    public ImageView getIvLocationNeedle() {
        return ivLocationNeedle;
    }

    public void setIvLocationNeedle(ImageView ivLocationNeedle) {
        this.ivLocationNeedle = ivLocationNeedle;
    }

    public RelativeLayout getRlMapView() {
        return rlMapView;
    }

    public void setRlMapView(RelativeLayout rlMapView) {
        this.rlMapView = rlMapView;
    }

    public PoiSearch.Query getPoiSearchQuery() {
        return poiSearchQuery;
    }

    public void setPoiSearchQuery(PoiSearch.Query poiSearchQuery) {
        this.poiSearchQuery = poiSearchQuery;
    }

    public ChooseLocationAdapter getChooseLocationAdapter() {
        return chooseLocationAdapter;
    }

    public void setChooseLocationAdapter(ChooseLocationAdapter chooseLocationAdapter) {
        this.chooseLocationAdapter = chooseLocationAdapter;
    }

    public RecyclerView getRvLocationDetails() {
        return rvLocationDetails;
    }

    public void setRvLocationDetails(RecyclerView rvLocationDetails) {
        this.rvLocationDetails = rvLocationDetails;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }

    /**
     * Only the field changes here; the adapter keeps the list it was constructed with.
     */
    public void setPois(ArrayList<PoiItem> pois) {
        this.pois = pois;
    }

    public PoiSearch getPoiSearch() {
        return poiSearch;
    }

    public void setPoiSearch(PoiSearch poiSearch) {
        this.poiSearch = poiSearch;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeywordsString() {
        return keywordsString;
    }

    public void setKeywordsString(String keywordsString) {
        this.keywordsString = keywordsString;
    }

    public ObjectAnimator getLocationArrowAnimator() {
        return locationArrowAnimator;
    }

    public void setLocationArrowAnimator(ObjectAnimator locationArrowAnimator) {
        this.locationArrowAnimator = locationArrowAnimator;
    }

    public ImageView getIvGoCurrentLocation() {
        return ivGoCurrentLocation;
    }

    public void setIvGoCurrentLocation(ImageView ivGoCurrentLocation) {
        this.ivGoCurrentLocation = ivGoCurrentLocation;
    }

    public double getCurrentLatitude() {
        return currentLatitude;
    }

    public void setCurrentLatitude(double currentLatitude) {
        this.currentLatitude = currentLatitude;
    }

    public double getCurrentLongitude() {
        return currentLongitude;
    }

    public void setCurrentLongitude(double currentLongitude) {
        this.currentLongitude = currentLongitude;
    }

    public ChooseLocationBean getChooseLocationBean() {
        return chooseLocationBean;
    }

    public void setChooseLocationBean(ChooseLocationBean chooseLocationBean) {
        this.chooseLocationBean = chooseLocationBean;
    }

    public ScrollHelper getRecyclerViewSmoothUtilsInstance() {
        return recyclerViewSmoothUtilsInstance;
    }

    public void setRecyclerViewSmoothUtilsInstance(ScrollHelper recyclerViewSmoothUtilsInstance) {
        this.recyclerViewSmoothUtilsInstance = recyclerViewSmoothUtilsInstance;
    }

    public boolean isClickPoisItem() {
        return clickPoisItem;
    }

    public void setClickPoisItem(boolean clickPoisItem) {
        this.clickPoisItem = clickPoisItem;
    }

    /**
     * This flag has no setter, so it stays as read from the intent.
     */
    public boolean ismUserLocation() {
        return userLocation;
    }

    /**
     * Attached only in user-location mode. Every text change stores the whole text as
     * keywordsString and starts a fresh PoiSearchPresenter refresh, so each keystroke triggers its
     * own search.
     */
    class PoiSearchWatcher implements TextWatcher {

        /**
         * The private constructor limits creation to this activity, which makes one instance in
         * initViews.
         */
        private PoiSearchWatcher() {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            setKeywordsString(s.toString());
            new PoiSearchPresenter(ChooseLocationActivity.this).refresh();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
