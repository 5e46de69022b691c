/*
 * Process-wide application object that keeps a static reference to itself and installs MultiDex
 * and, when BuglyHelper.enabled, Tinker in attachBaseContext. onCreate runs the startup helper and
 * X5 web core setup, starts third-party SDKs on a low-priority thread, and registers lifecycle
 * callbacks that track foreground and background through isbackground. The first resume after
 * background fetches IP and timestamp, then location, then records a foreground event. A stop that
 * leaves the app in background records a background event, uploads logs and deletes the log
 * folder. It also caches a lazily built proxy server, a user-info request time tied to the current
 * company and user ids, and a WeChat share key switch.
 */
package app.lorvoza.com.saas.lib_base.app;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.StrictMode;
import android.support.multidex.MultiDex;

import app.lorvoza.com.saas.lib_base.R;
import app.lorvoza.com.saas.lib_base.db.StatisticsUtil;
import app.lorvoza.com.saas.lib_base.db.UploadLogDataService;
import app.lorvoza.com.saas.lib_base.entity.BeanForJsonString;

import com.amap.api.location.AMapLocation;
import com.facebook.stetho.Stetho;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.bugly.beta.Beta;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;

import unnamed.ApiManager;
import unnamed.AppConfig;
import unnamed.AppFileUtils;
import unnamed.AppStateHelper;
import unnamed.BuglyHelper;
import unnamed.ChannelHelper;
import unnamed.DebugHelper;
import unnamed.HttpObserver;
import unnamed.LightAppChatHelper;
import unnamed.LocationHelper;
import unnamed.LogUtil;
import unnamed.MemoryManager;
import unnamed.OkGoConfig;
import unnamed.OkGoHelper;
import unnamed.ProxyServer;
import unnamed.ResultCodeHelper;
import unnamed.ShareHelper;
import unnamed.ShareListener;
import unnamed.SpUtils;
import unnamed.StartupHelper;

public class BaseApplication extends Application {

    private static final String TAG = "devtag BaseApplication";

    private ProxyServer proxy;


    public static boolean IS_DEBUG;
    public static ArrayList<BluetoothDevice> bluetoothDeviceArrayList = new ArrayList();

    public static String tempStorListJsonStr;

    public String getSpUtilPre() {
        return spUtilPre;
    }

    public void setSpUtilPre(String spUtilPre) {
        this.spUtilPre = spUtilPre;
    }

    public String spUtilPre = "";

    public boolean imHasLogin = false;
    public boolean isWebviewFirstLoad = true;
    /**
     * 0 means not requested; the getter resets it to 0 whenever the company or user id differs
     * from the ones saved by the last set.
     */
    public long reqTimeForUserInfo = 0;

    private String tempCompanyId = "";

    /**
     * Example: set while company A is current, then the user switches to company B; the next call
     * sees B differ from tempCompanyId and returns 0.
     */
    public long getReqTimeForUserInfo() {
        if (!SpUtils.getCurrentCompanyOpenId().equals(tempCompanyId) ||
                !SpUtils.getCompanyOpenId().equals(tempUserOpenid)) {
            reqTimeForUserInfo = 0;
        }
        return reqTimeForUserInfo;
    }

    public void setReqTimeForUserInfo(long reqTimeForUserInfo) {
        // Snapshots both ids so the getter can detect a company or user switch.
        tempCompanyId = SpUtils.getCurrentCompanyOpenId();
        tempUserOpenid = SpUtils.getCompanyOpenId();
        this.reqTimeForUserInfo = reqTimeForUserInfo;
    }

    private String tempUserOpenid = "";

    public boolean isWebviewFirstLoad() {
        return isWebviewFirstLoad;
    }

    public void setWebviewFirstLoad(boolean webviewFirstLoad) {
        isWebviewFirstLoad = webviewFirstLoad;
    }

    /**
     * Assigned in attachBaseContext, the earliest callback, so getInstance and getAppContext
     * return it before onCreate runs.
     */
    private static BaseApplication baseApplication;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        baseApplication = this;
        // MultiDex must be installed before onCreate so classes in secondary dex files can load.
        MultiDex.install(this);
        //初始化bugly
        if (BuglyHelper.enabled) {
            Beta.installTinker();
        }

    }

    /**
     * Builds the proxy on first use and caches it on the application; the context's application
     * must be a BaseApplication because of the cast.
     */
    public static ProxyServer getProxy(Context context) {
        BaseApplication app = (BaseApplication) context.getApplicationContext();
        return app.proxy == null ? (app.proxy = app.newProxy()) : app.proxy;
    }

    private ProxyServer newProxy() {
        return new ProxyServer(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.log(TAG, "oncreate()...");

        // The debug flag passed on is whether this app is debuggable.
        StartupHelper.init(this, AppStateHelper.isDebuggable(baseApplication));

        initX5();//初始化x5

        // Third-party SDKs start off the main thread; priority 10 is Android's background
        // priority, below the default 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(10);//设置线程优先级

                initThirdPlatforms();
            }
        }).start();
        //统计
        forStatitics();

        // A policy built with no detections replaces the VM policy, so VM-level StrictMode checks
        // such as file URI exposure stay off from Android N on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }

    /**
     * Foreground and background are decided only by activity resume and stop events; created,
     * started, paused, saved and destroyed events do nothing but log.
     */
    private void forStatitics() {
        this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only the switch from background runs this block, so later resumes while in
                // foreground do nothing.
                if (isbackground) {
                    isbackground = false;
                    activityResumed();
                    // Any earlier task is cancelled before a new one starts; exceptions from
                    // cancelling are ignored.
                    if (asyncTask != null) {
                        try {
                            asyncTask.cancel(true);
                        } catch (Exception e) {
                            //异常捕格
                        }
                    }
                    asyncTask = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {
                            // On success, null result or failure alike, doLocation runs next, so
                            // location and the foreground event follow every fetch.
                            ApiManager.getInstance().fetchIpAndTimestamp().subscribe(new HttpObserver(BaseApplication.this, "", false) {
                                @Override
                                public void onNext(Object jsonObject) {
                                    onSuccess((com.google.gson.JsonObject) jsonObject);
                                }

                                @Override
                                public void onSuccess(JsonObject json) {
                                    if (json != null) {
                                        // Both fields are read as strings and stored in
                                        // StatisticsUtil before doLocation starts.
                                        JsonElement timestamp = json.get("timestamp");
                                        JsonElement ip = json.get("ip");
                                        String timestampValue = timestamp.getAsString();
                                        String ipValue = ip.getAsString();
                                        StatisticsUtil.getInstance().setIp(ipValue);
                                        StatisticsUtil.getInstance().setTimestamp(timestampValue);
                                        doLocation();
                                    } else {
                                        doLocation();
                                    }
                                }

                                @Override
                                public void onFailure(BeanForJsonString beanForJsonString) {
                                    doLocation();
                                }
                            });
                            return null;
                        }
                    }.execute();
                    LightAppChatHelper.onAppForeground();
                    LogUtil.e("devAPP", "onActivityResumed, 切换到前台");
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtil.e("devAPP", "onActivityPaused");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtil.e("devAPP", "onActivityStopped");
                // Setting isbackground before doing the work means several stops in a row record
                // only one background event.
                if (!AppStateHelper.isAppForeground(BaseApplication.this) && !isbackground) {
                    isbackground = true;
                    StatisticsUtil.getInstance().appBackground(SpUtils.getCurrentCompanyOpenId());
                    LightAppChatHelper.onAppBackground();
                    LogUtil.e("devAPP", "onActivityStopped, 切换到后台");
                    try {
                        // Failures in the upload start or in deleting the log folder are caught
                        // and printed, so activityStoped still runs.
                        UploadLogDataService.startService(baseApplication.getAppContext(), -1, null);
                        AppFileUtils.deleteRecursively(new File(ChannelHelper.logDirPath));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    activityStoped();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Starts true so the first activity resume counts as coming to foreground.
     */
    public boolean isbackground = true;
    AsyncTask asyncTask;
    /**
     * Subclass hooks: activityStoped runs at the end of each background switch, and
     * activityResumed at the start of each foreground switch.
     */
    protected void activityStoped(){}
    protected void activityResumed() {
    }

    /**
     * Both callbacks stop location and then record a foreground event for the current company, so
     * the event is sent whether or not a fix arrives.
     */
    void doLocation(){
        LocationHelper.getInstance().init(getApplicationContext()).setCallback(new LocationHelper.LocationCallback() {
            @Override
            public void success(AMapLocation location) {
                // Coordinates are stored as their string form.
                StatisticsUtil.getInstance().setLatitude(String.valueOf(location.getLatitude()));
                StatisticsUtil.getInstance().setLongitude(String.valueOf(location.getLongitude()));
                LocationHelper.getInstance().stop();
                StatisticsUtil.getInstance().appForeground(SpUtils.getCurrentCompanyOpenId());
            }

            @Override
            public void fail() {
                LocationHelper.getInstance().stop();
                StatisticsUtil.getInstance().appForeground(SpUtils.getCurrentCompanyOpenId());
            }

        }).prepare().start();
    }

    /**
     * Runs on the background thread from onCreate. Umeng comes first, then debug tools and Stetho
     * only when debuggable, then the share listener, OkGo, and Bugly when AppConfig enables it.
     */
    private void initThirdPlatforms() {
        //初始化友盟分享
        initUmeng();
        if (AppStateHelper.isDebuggable(baseApplication)) {
            // 启用调试工具
            DebugHelper.init(baseApplication);
            Stetho.initializeWithDefaults(baseApplication);

        }
        ShareHelper.setListener(new ShareListener() {

        });
        //初始化okgo
        initOkGo();
        if (AppConfig.isBuglyEnabled()) {
            ResultCodeHelper.getInstance().report(getApplicationContext());
            BuglyHelper.getInstance().init(getApplicationContext(), AppConfig.getBuglyId(), AppConfig.getBundleName(), -1);
        }
    }

    private void initOkGo() {
        // The helper is initialised before the client timeout and base URL are set on OkGoConfig.
        OkGoHelper.getInstance().init(this);
        OkGoConfig.getInstance().getClientBuilder().setTimeout(5);//设置超时
        // Requests use the base URL supplied by ChannelHelper.
        OkGoConfig.getInstance().setBaseUrl(ChannelHelper.baseUrl);//设置baseUrl
    }

    private void initX5() {
        // Only the view-init result is logged; core init completion does nothing.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {

            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean arg0) {
                LogUtil.e("appx5", " onViewInitFinished is " + arg0);
            }
        });

        // SDK level 18 is Android 4.3, so 4.3 and older use the system WebView.
        if (Build.VERSION.SDK_INT <= 18) {
            QbSdk.forceSysWebView();//低版本系统禁用x5
        }

    }

    public static BaseApplication getInstance() {
        return baseApplication;
    }

    private void initBugly() {
        BuglyHelper.getInstance().init(getApplicationContext(), AppConfig.getBuglyId(), AppConfig.getBundleName(), R.layout.dialog_update_forbugly);
    }

    private void initUmeng() {
        UMConfigure.setLogEnabled(false);
        UMShareAPI.get(this);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setDing(AppConfig.getUmengDingAppId());
    }


    /**
     * Holds the last value given to setEnableWxKeyForUmeng; false until it is first called.
     */
    private boolean enableWxKeyForUmeng;

    public boolean isEnableWxKeyForUmeng() {
        return enableWxKeyForUmeng;
    }

    public void setEnableWxKeyForUmeng(boolean enable) {
        // Disabling sets empty WeChat credentials in place of the configured ones.
        if (enable) {
            PlatformConfig.setWeixin(AppConfig.getUmengWeixinAppId(), AppConfig.getUmengWeixinAppSecret());
        } else {
            PlatformConfig.setWeixin("", "");
        }
        enableWxKeyForUmeng = enable;
    }

    /**
     * Returns the same static instance as getInstance.
     */
    public static BaseApplication getAppContext() {
        return baseApplication;
    }


    @Override
    public void onLowMemory() {
        // Memory is released before super.onLowMemory runs.
        onAppMemoryLow();
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


    /**
     * Static so it can be called without the instance; System.gc only requests a collection and
     * does not force one.
     */
    public static void onAppMemoryLow() {
        MemoryManager.getInstance().release();
        System.gc();//建议java虚拟机进行垃圾回收
    }
}
