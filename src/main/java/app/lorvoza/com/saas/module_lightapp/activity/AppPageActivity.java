/*
 * Hosts a light app web page in an AppPageFragment and handles the activity-side work for it: it
 * closes when tokens are missing, sets the screen orientation from the launch extras, requests
 * runtime permissions and receives results from the share and location-picker screens.
 * showFragment builds a new fragment from the current intent on create and on each new intent, and
 * adds scheme details when the action is ACTION_VIEW. onPause saves the orientation in
 * orientationState and onResume restores it. Back and close go to an optional backListener.
 * jsCallback, set from outside, receives a chosen location as JSON.
 */
package app.lorvoza.com.saas.module_lightapp.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity;
import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.lib_base.receiver.NetworkConnectChangedReceiver;
import app.lorvoza.com.saas.lib_base.widget.floatview.FloatWindowDismissDialog;
import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.WebViewJavascriptBridge;
import app.lorvoza.com.saas.module_lightapp.fragment.AppPageFragment;
import app.lorvoza.com.saas.module_lightapp.jsbean.forjs.ChooseLocationToJsBean;

import com.umeng.socialize.UMShareAPI;

import unnamed.LightAppChatHelper;
import unnamed.PermissionManager;
import unnamed.PermissionDenied;
import unnamed.PermissionGranted;
import unnamed.PermissionNeverAsked;
import unnamed.SpUtils;
import unnamed.JsonUtil;
import unnamed.LocationHelper;
import unnamed.ActivityExitHelper;
import unnamed.LogUtil;
import unnamed.BooleanCallback;
import unnamed.ShareUtil;

/**
 * Class Name: 轻应用页面,包含轻应用的内嵌页面就是AppPageFragment.java
 * Class Purpose: 轻应用壳，负责生命周期回调，Intent处理
 */
public class AppPageActivity extends BaseActivity {
	/**
	 * Replaced on every showFragment call; permission results and network changes go to whichever
	 * instance is current, so they depend on onCreate having shown one.
	 */
	private AppPageFragment appFragment;
	/**
	 * Must match the requestCode in the PermissionGranted, PermissionDenied and
	 * PermissionNeverAsked annotations below; change them together.
	 */
	private final int permissionRequestCode = 1100;
	private final String[] permissionList = new String[]{
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_FINE_LOCATION
	};
	/**
	 * Stays -1 until the first onPause, so the first onResume keeps the orientation set in
	 * onCreate.
	 */
	int orientationState = -1;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		//缺少必要的token值时退出
		if (needsSetup()) {
			// The return ends onCreate here, so a launch without tokens sets up no orientation, no
			// permissions and no fragment.
			ActivityExitHelper.exit();
			return;
		}

		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		// 设置横竖屏
		if (getIntent().getIntExtra("screen_type", 0) == 1) {
			LogUtil.debug("scheme", "onCreate() 发生了,横屏：" + this);
			// screen_type 1 gives landscape; any other value, or no extra at all (default 0),
			// gives portrait.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			LogUtil.debug("scheme", "onCreate() 发生了,竖屏：" + this);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Permissions are requested before the fragment is shown; the answers come back through
		// onRequestPermissionsResult.
		requestAppPermissions();
		showFragment();
		if (!BaseApplication.getInstance().isEnableWxKeyForUmeng()) {
			BaseApplication.getInstance().setEnableWxKeyForUmeng(true);
		}
	}

	/**
	 * 判断是否缺少必要的token值
	 * 特例:如果是日志帮助页面,则不需要判断
	 */
	private boolean needsSetup() {

		Bundle bundle = getIntent().getExtras();
		// The token check is skipped only when extra_app_url is non-empty and equals one of the
		// two log-help page addresses; any other URL, or no extras, goes on to the token check.
		if (bundle != null && bundle.containsKey("extra_app_url") && !TextUtils.isEmpty(bundle.getString("extra_app_url"))
				&& ("https://static.example/client/logHelp.html".equals(bundle.getString("extra_app_url"))
				|| "https://static.example/client/logHelpLark.html".equals(bundle.getString("extra_app_url")))) {
			return false;
		}

		// Setup is needed when either token is empty, so both must be present for the page to
		// open.
		return TextUtils.isEmpty(SpUtils.getPlatformAccessToken()) || TextUtils.isEmpty(SpUtils.getCompanyAccessToken());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		switch (orientationState){
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				LogUtil.debug("scheme","onResume() 发生了，设置页面状态为 横屏" + this);
				break;
			case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				LogUtil.debug("scheme","onResume() 发生了，设置页面状态为 竖屏" + this);
				break;
			default:
				break;
		}
		// The dismiss dialog is cancelled on resume and again on pause, so it never stays over the
		// page across these steps.
		if(FloatWindowDismissDialog.getInstance().isShow()){
			FloatWindowDismissDialog.getInstance().cancelDialog();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Only landscape and portrait are saved; any other requested orientation leaves
		// orientationState unchanged, and onResume then restores nothing new.
		switch (getRequestedOrientation()){
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
				orientationState = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				LogUtil.debug("scheme","onPause() 发生了，当前页面 横屏" + this);
				break;
			case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
				orientationState = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				LogUtil.debug("scheme","onPause() 发生了，当前页面 竖屏" + this);
				break;
			default:
				break;

		}
		if(FloatWindowDismissDialog.getInstance().isShow()){
			FloatWindowDismissDialog.getInstance().cancelDialog();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Releases the shared LocationHelper and the UMShareAPI resources held for this activity.
		LocationHelper.getInstance().release();

		//释放友盟分享资源
		UMShareAPI.get(this).release();
	}


	/**
	 * Puts only extra_app_url in the intent; the action is not ACTION_VIEW, so showFragment adds
	 * no scheme extras.
	 */
	public static void start(Context context, String url) {
		Intent intent = new Intent(context, AppPageActivity.class);
		intent.putExtra("extra_app_url", url);
		context.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_app_page;
	}

	private void requestAppPermissions() {
		PermissionManager.with(this).addRequestCode(permissionRequestCode).permissions(permissionList).request();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		// PermissionManager handles the result first, then the fragment gets the same result, so
		// both can react to it.
		appFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 页面被重新打开时重新加载内嵌页面
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.debug("devuser AppPageActivity", "onNewIntent() 发生了");
		setIntent(intent);
		showFragment();
	}

	private void showFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		// Each call makes a new fragment that replaces the old one, so a reload starts the page
		// again with the current extras.
		appFragment = new AppPageFragment();
		// onNewIntent sets the new intent first, so a reload reads its extras.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// An empty bundle is made when there are no extras, so the scheme keys below can still be
		// added.
		if (bundle == null) {
			bundle = new Bundle();
		}

		//判断是从scheme进来的
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			bundle.putString("extra_scheme",
					intent.getDataString());
			// extra_from is 21 when the intent carries extra_from_shortcut true, otherwise 20; a
			// plain view link with no shortcut flag gives 20.
			bundle.putInt("extra_from",
					intent.getBooleanExtra("extra_from_shortcut", false)
							? 21
							: 20);
			bundle.putBoolean("extra_is_open_epp_first_time", true);
		}

		appFragment.setArguments(bundle);
		fragmentTransaction.replace(R.id.container, appFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * 返回成功后处理分享结果和选择位置结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case RESULT_OK:
				// Both branches need RESULT_OK and are checked on their own: the share by
				// ShareUtil.shareCode, the location pick by request code 1.
				if (requestCode == ShareUtil.shareCode) {
					LightAppChatHelper.onShareSuccess();
				}

				//获取选择位置回调
				if (requestCode == 1) {
					ChooseLocationToJsBean locationToJsBean = (ChooseLocationToJsBean) data.getSerializableExtra("result_choose_location");
					if (jsCallback != null) {
						// The location is sent to the page as JSON only if setJsCallback has
						// supplied a callback.
						jsCallback.onCallback(JsonUtil.toJson2(locationToJsBean));
					}
				}

				break;
			default:
				break;
		}
	}

	@Override
	public void initPresenter() {

	}

	@Override
	public void onClose() {
		// onClose passes true and onBackPressed passes false, so the listener can tell a close
		// from a back press; with no listener both fall back to the normal back action.
		if (backListener != null) {
			backListener.onToggled(true);
		} else {
			super.onBackPressed();
		}


		LogUtil.error("AppPageActivity:","onClose...");
	}

	@Override
	public boolean setFORCE_SCREEN_ORIENTATION_PORTRAIT() {
		return false;
	}

	@Override
	public void onBackPressed() {
		if (backListener != null) {
			LogUtil.error("AppPageActivity:","backListener.onBackPressed()");
			backListener.onToggled(false);
		} else {
			LogUtil.error("AppPageActivity:","super.onBackPressed()");
			super.onBackPressed();

		// onPageExit runs only on the path with no listener, after the default back handling.
		LightAppChatHelper.onPageExit();
		}
	}

	protected unnamed.BooleanCallback backListener;

	public void setBackListener(unnamed.BooleanCallback backListener) {
		this.backListener = backListener;
	}

	@PermissionGranted(requestCode = 1100)
	public void onBasicPermissionSuccess() {

	}

	@PermissionDenied(requestCode = 1100)
	@PermissionNeverAsked(requestCode = 1100)
	public void onBasicPermissionFailed() {
	}

	/**
	 * Set by registNetworkConnectChangedReceiver; unRegistNetworkConnectChangedReceiver
	 * unregisters this same instance, so registering must come first.
	 */
	NetworkConnectChangedReceiver networkReceiver;

	/**
	 * 注册网络状态变化接收监听器
	 */
	public void registNetworkConnectChangedReceiver() {
		// 实例化 网络变化广播接收器
		networkReceiver = new NetworkConnectChangedReceiver();
		//设置网络变化监听器
		networkReceiver.setOnNetworkChangeListener(new NetworkConnectChangedReceiver.OnNetworkChangeListener() {
			@Override
			public void onNetworkChange() {
				// Every connectivity or Wi-Fi state broadcast makes the current fragment refresh.
				appFragment.refreshOnNetworkChange();
			}
		});
		//注册过滤器
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		//注册网络变化广播接收器
		registerReceiver(networkReceiver, filter);
	}


	/**
	 * 注销网络状态变化接收监听器
	 */
	public void unRegistNetworkConnectChangedReceiver() {
		//注销网络变化广播接收器
		unregisterReceiver(networkReceiver);
	}

	private WebViewJavascriptBridge.JsCallback jsCallback;

	public void setJsCallback(WebViewJavascriptBridge.JsCallback jsCallback) {
		this.jsCallback = jsCallback;
	}
}
