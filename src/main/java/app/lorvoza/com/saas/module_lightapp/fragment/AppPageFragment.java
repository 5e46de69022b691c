/*
 * Hosts one light-app page in a WebView. onViewCreated reads the launch arguments, and
 * initQuickMenuOrArgs then picks one of three routes: load a URL directly, reopen an unpacked
 * package from cache, or ask the presenter for an app token. A token answer arrives in
 * onAppTokenSuccess, which calls either loadUrlDirect or fetchManifest. The manifest route reuses
 * a cached package, or it starts DownloadService and follows its local broadcasts until
 * handleDownloadComplete checks the zip MD5 and calls openLocalPackage. Every route ends in
 * loadWebPage and setCookiesAndLoad, which set the portal and _jwt cookies, rebuild the JavaScript
 * bridge and load currentUrl. interceptLocalResource answers matching requests from unzipDir and
 * from stored photo paths, and fields such as scheme, currentUrl, md5, unzipDir and appTokenBean
 * are shared by these steps, the bridge handlers and the float-window logic.
 */
package app.lorvoza.com.saas.module_lightapp.fragment;

import android.Manifest;
import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.lib_base.download.bean.Download;
import app.lorvoza.com.saas.lib_base.download.service.DownloadService;
import app.lorvoza.com.saas.lib_base.entity.AppTokenBean;
import app.lorvoza.com.saas.lib_base.entity.AppTokenResult;
import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.lib_base.entity.FeedBackSchemaBean;
import app.lorvoza.com.saas.lib_base.jsbean.DashMenuItem;
import app.lorvoza.com.saas.lib_base.utils.DeviceUtil;
import app.lorvoza.com.saas.lib_base.widget.SlidingLayout;
import app.lorvoza.com.saas.lib_base.widget.TitleBarView;
import app.lorvoza.com.saas.lib_base.widget.floatview.FloatWindowBean;
import app.lorvoza.com.saas.lib_base.widget.floatview.FloatWindowDismissDialog;
import app.lorvoza.com.saas.lib_base.widget.floatview.FloatWindowManager;
import app.lorvoza.com.saas.lib_base.widget.floatview.FloatWindowUtil;
import app.lorvoza.com.saas.lib_base.widget.floatview.floatwindow.FloatWindow;
import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.WebViewJavascriptBridge;
import app.lorvoza.com.saas.module_lightapp.activity.AboutLightAppActivity;
import app.lorvoza.com.saas.module_lightapp.activity.AppPageActivity;
import app.lorvoza.com.saas.module_lightapp.activity.CameraActivity;
import app.lorvoza.com.saas.module_lightapp.activity.DebugLightAppInfoActivity;
import app.lorvoza.com.saas.module_lightapp.entity.AppManifestBean;
import app.lorvoza.com.saas.module_lightapp.entity.MiddleMenuBean;
import app.lorvoza.com.saas.module_lightapp.entity.WorkBenchBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.DashMenuItemNew;
import app.lorvoza.com.saas.module_lightapp.jsbean.PopWindowBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.PopWindowToBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.PushWindowBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.SetToolbarBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.SetToolbarItem;
import app.lorvoza.com.saas.module_lightapp.jsbean.ToolbarSelectedBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.ToolbarSelectedItem;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.DashboardBeanNew;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.DashboardJsBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.JsChooseImageBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.OpenLoginBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.OpenWxProgramResultBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.OpenWxProgramResultItem;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.PdfResultBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.ScanBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.ScanData;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.SceneAboutBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.SpecialBean;
import app.lorvoza.com.saas.module_lightapp.model.AppPageModel;
import app.lorvoza.com.saas.module_lightapp.moreMenu.MoreMenuDialog;
import app.lorvoza.com.saas.module_lightapp.presenter.AppPagePresenter;
import app.lorvoza.com.saas.wxapi.WXEntryActivity;

import butterknife.BindView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.utils.BitmapUtils;
import cn.finalteam.rxgalleryfinal.utils.MediaScanner;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.MimeTypeMap;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AppTokenContract;
import unnamed.LightAppChatHelper;
import unnamed.AppConfig;
import unnamed.AppActivityStack;
import unnamed.ClickThrottle;
import unnamed.JsonUtil;
import unnamed.StatusBarUtil;
import unnamed.UrlRouter;
import unnamed.DialogUtil;
import unnamed.FileChooserHolder;
import unnamed.ParamsUtil;
import unnamed.DeepLinks;
import unnamed.PreviewConstants;
import unnamed.ToastUtils;
import unnamed.UrlUtils;
import unnamed.CacheFiles;
import unnamed.LogUtil;
import unnamed.StringUtil;
import unnamed.ButtonClickListener;
import unnamed.JsBridgeHandlers;
import unnamed.DebugLightAppTokenDBHelper;
import unnamed.LightAppTokenDBHelper;
import unnamed.ItemPickListener;
import unnamed.LightAppActivityManager;
import unnamed.LightAppFileManager;
import unnamed.LightAppNavigator;
import unnamed.NetworkInfoHandler;
import unnamed.MiddleMenuPopup;
import unnamed.DownloadHelper;
import unnamed.PermissionTipHelper;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import unnamed.LogInterceptor;
import unnamed.SpUtils;
import unnamed.DialogConfirmCallback;
import unnamed.MoreMenuItemListener;

/**
 * 应用页面
 */

public class AppPageFragment extends BaseWebViewFragment<AppPagePresenter, AppPageModel> implements AppTokenContract.AppTokenView {

    /**
     * Vertical scroll offset recorded in onScaleChanged. buildFloatWindowBean and saveAndFinish
     * store it so that onPageReady can scroll back to it when the page is restored.
     */
    private int scrollY;

    /**
     * Set by registerNavButtonHandlers or registerPlayVideoHandler when an activity is attached.
     * It stays null until one of them runs, which is why sendWxResumeCallback checks it before
     * unregistering.
     */
    private LocalBroadcastManager localBroadcastManager;

    AppPageFragment selfRef;
    /**
     * The posted runnable in downloadReceiver reads this field, not its own intent parameter. A
     * runnable that runs after a newer broadcast therefore handles the newer intent.
     */
    private Intent receivedIntent;
    /**
     * Single-URI callback kept by openFileChooser. The REQUEST_PICK_IMAGE result answers it once
     * and then clears it.
     */
    private ValueCallback<Uri> fileCallback;// 文件选择回调

    private String accessToken;
    private Bundle arguments;
    /**
     * Multi-URI callback kept by onShowFileChooser. handleFileChooserResult answers it and sets it
     * back to null, so each chooser request is completed exactly once.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Root folder of the unpacked package, chosen in openLocalPackage from the cache type.
     * interceptLocalResource maps requests onto files only while this is non-null.
     */
    private File unzipDir;
    /**
     * Set to true by openLocalPackage and to false by loadUrlDirect. When it is false,
     * interceptLocalResource still maps requests whose Accept header asks for text/html, but no
     * other files.
     */
    private boolean fromLocalPackage;

    /**
     * First read from the token bean in the arguments, then replaced in onAppTokenSuccess.
     * showAboutPage treats a value of 2 on a normal app scheme as a cached package, which allows
     * clearing the cache.
     */
    private int runType; // 1. Url类型, 2.Manifest类型

    /**
     * Parsed from the "type" query parameter of a debug scheme. In onAppTokenSuccess, 1 loads
     * debugUrl directly and 2 fetches manifestUrl.
     */
    private int appType; // debug类型 1. url类型，2.manifest地址类型
    /**
     * The "app_url" query parameter of a type-1 debug scheme. It also becomes currentUrl straight
     * away.
     */
    private String debugUrl;
    /**
     * The "app_manifest" query parameter of a type-2 debug scheme. An empty value makes
     * onAppTokenSuccess show the load error.
     */
    private String manifestUrl;
    /**
     * The parsed form of scheme, kept only so that its query parameters can be read.
     */
    private Uri schemeUri;

    // cookie域名
    private String cookieHost;
    // 页面加载完成后的js回调
    WebViewJavascriptBridge.BridgeReadyCallback bridgeCallback;
    /**
     * Recreated on every showMoreMenu call so that only one menu exists at a time. onDestroy
     * dismisses it.
     */
    private MoreMenuDialog moreMenuDialog;
    /**
     * URL passed in the "extra_app_url" argument. chooseFirstNonEmpty gives it the highest
     * priority when a package opens.
     */
    private String appUrl;
    /**
     * MD5 of the package zip. It doubles as the download folder name under filesDir, and
     * openLocalPackage copies it into appDirName.
     */
    private String md5;
    /**
     * Folder name of the package under filesDir, equal to md5. interceptLocalResource uses it to
     * tell package paths from other filesDir paths.
     */
    private String appDirName;
    /**
     * Entry page named by the manifest "main" field. When it is non-empty, interceptLocalResource
     * maps only requests on the same host as this URL.
     */
    private String mainUrl;
    /**
     * The URL that loadWebPage loads. pushWindow also uses it as the base for relative URLs, and
     * the float-window checks compare against it for plain web pages.
     */
    private String currentUrl;

    /**
     * Cleared on every URL override and set in saveAndFinish. onPageReady scrolls to the stored
     * offset only while it is true.
     */
    private boolean saveScrollOnExit;

    /**
     * Deep link that identifies the app. appId, the debug-versus-normal decision, the cache
     * folders and the token database rows are all derived from it.
     */
    private String scheme;

    /**
     * UUID from the manifest, passed on to the about page.
     */
    private String appUuid;
    /**
     * Copied from the "extra_is_open_epp_first_time" argument. shouldShowLoadingAnimation returns
     * false whenever this is false.
     */
    private boolean openEppFirstTime;
    private boolean openEppFirstTimeFlag;

    /**
     * Taken from AppPageActivity in setupTouchListener. The swipe-to-dismiss checks ask it whether
     * a point lies in the dismiss area.
     */
    private SlidingLayout slidingLayout;
    /**
     * Arms the dismiss-area vibration. It is set again whenever the outer oval is hidden and
     * cleared after one vibration, so each entry into the area vibrates once.
     */
    private boolean dismissAreaVibrated = false;

    // holds JS popup dialog to dismiss
    private JsResult pendingJsResult;

    /**
     * The token response for this app, first taken from the arguments and later replaced by the
     * presenter result. Child pages, the more menu, the float-window bean and the chat entry all
     * read it.
     */
    private AppTokenBean appTokenBean;

    @BindView(R.id.ll_nonet)
    LinearLayout mllNoNet;

    @BindView(R.id.progressbar)
    ProgressBar mProgressBar;

    @BindView(R.id.btn_clickload)
    Button mBtnRefresh;

    /**
     * The download views are shown by updateDownloadProgress while a package downloads.
     * loadWebPage hides them again.
     */
    @BindView(R.id.progressbar_download)
    ProgressBar progress;

    @BindView(R.id.text_download)
    TextView progress_text;

    @BindView(R.id.download_progress_ll)
    LinearLayout downloadLayout;

    /**
     * Decided by initProgressBar. It is true only for scrollMode 11, or for scrollMode 8 with open
     * window type 0, and it gates every progress-bar update.
     */
    private boolean showProgressBar = false;

    /**
     * Parsed from the page title in onTitleChanged. When it is non-empty, a tap on the middle of
     * the title bar opens a popup menu instead of sending event.onTitleClicked.
     */
    private List<MiddleMenuBean> middleMenus;
    /**
     * Chooses the arrow icon shown next to the title. It is flipped only inside runnables posted
     * to the title bar view.
     */
    private boolean menuExpanded = false;

    @BindView(R.id.animation_view)
    LottieAnimationView animationViewStart;

    @BindView(R.id.animation_view_end)
    LottieAnimationView animationViewEnd;
    @BindView(R.id.toolbar_container)
    RadioGroup mToolbarContainer;

    @BindView(R.id.tabbar_line)
    View mToolbarLine;
    /**
     * Makes onPageReady run once per load. onPageStarted resets it, and whichever of
     * onProgressChanged at 100 or onPageFinished comes first then runs onPageReady.
     */
    private boolean pageLoadedByProgress = false;
    /**
     * Set to true by a pull-to-refresh. shouldShowLoadingAnimation returns false while it is true,
     * so a reload does not replay the opening animation.
     */
    private boolean refreshing;
    @BindView(R.id.v_titlebar_line)
    View v_titlebar_line;     //标题栏底部线条
    @BindView(R.id.rl_dashboard_loading)
    RelativeLayout rl_dashboard_loading;      // 仪表盘view

    /**
     * Both handlers are cleared in onDestroy, so a pending end-animation or fade-in post never
     * runs after the fragment is destroyed.
     */
    private Handler uiHandler = new Handler();

    private Handler animHandler = new Handler();

    /**
     * Time at which the start animation was shown. onPageReady uses it to work out how long the
     * end animation waits.
     */
    private long loadStartTime;

    /**
     * One receiver serves three actions: download progress, download complete, and dashboard
     * resume. The work is posted to the UI thread because every branch touches views.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The receiver returns without doing anything when no activity is attached, so
            // broadcasts that arrive after detach are dropped.
            receivedIntent = intent;
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A progress broadcast carries a Download parcelable that
                    // updateDownloadProgress draws.
                    if ("action_download_progress".equals(receivedIntent.getAction())) {
                        // 更新进度
                        Download download = receivedIntent.getParcelableExtra("extra_download");
                        updateDownloadProgress(download);
                    } else if ("action_download_complete".equals(receivedIntent.getAction())) {
                        String scheme = receivedIntent.getStringExtra("extra_download_scheme");
                        LogUtil.info("mervin", "轻应用下载完毕，路径为：" + receivedIntent.getStringExtra("extra_download_path"));
                        String zipMd5 = receivedIntent.getStringExtra("extra_download_file_md5");
                        LogUtil.error("mervin zipMd5", zipMd5);
                        handleDownloadComplete(scheme, zipMd5);
                    } else if ("ACTION_DASHBOARD_IS_REALLY_RESUME".equals(receivedIntent.getAction())
                            && scrollMode == 2) {
                        // Runs only in dashboard mode (scrollMode 2). resumeUrl is cleared after
                        // use, so a repeated broadcast does not resume the same URL twice.
                        onDashboardResume(resumeUrl);
                        resumeUrl = "";
                    }
                }
            });

        }
    };

    /**
     * Replaces the web content with the download layout. The text shows downloaded and total size
     * until progress reaches 100.
     */
    private void updateDownloadProgress(Download download) {
        mllNoNet.setVisibility(View.GONE);
        downloadLayout.setVisibility(View.VISIBLE);
        mllRefrsh.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        progress.setProgress(download.getProgress());

        // For example, progress 40 shows the two formatted sizes separated by a slash, and
        // progress 100 shows the download-complete string.
        if (download.getProgress() == 100) {
            progress_text.setText(getString(R.string.download_complete));
        } else {
            progress_text.setText(DownloadHelper.formatFileSize(download.getDownloadedBytes()) + "/" + DownloadHelper.formatFileSize(download.getTotalBytes()));
        }
    }

    /**
     * Runs when DownloadService reports the zip as done. It looks up the stored token for the
     * broadcast scheme, refreshes its save time, checks the zip MD5 against the stored manifest,
     * and opens the unpacked package as a secondary (debug) or primary (normal) cache.
     */
    private void handleDownloadComplete(String scheme, String zipMd5) {
        // The receiver is unregistered first, so later broadcasts for this download no longer
        // touch the views. LocalBroadcastManager removes every filter of the receiver, so the
        // dashboard-resume registration is dropped too.
        sendWxResumeCallback();
        // The loading animation covers the gap between the download view and the first page
        // render.
        showLoadingAnimation();

        String mainUrl = "";
        // The scheme from the broadcast chooses which token database is read. The cache clean-up
        // and openLocalPackage below use the fragment's own scheme field instead.
        if (DeepLinks.isDebugUrl(scheme)) {
            AppTokenResult data = DebugLightAppTokenDBHelper.getInstance().queryByScheme(scheme);
            // The stored row is written back with a new save time. It is the row that
            // fetchManifest inserted together with the manifest JSON.
            data.getApp_info().setSaveTime(System.currentTimeMillis());
            DebugLightAppTokenDBHelper.getInstance().insertToken(data);

            // h5_url stays empty when app_info or run_info is missing. chooseFirstNonEmpty then
            // falls through to the other candidates.
            String h5_url = "";
            if (data.getApp_info() != null && data.getApp_info().getRun_info() != null) {
                h5_url = data.getApp_info().getRun_info().getH5_url();
            }

            // The manifest JSON was saved into run_info by fetchManifest, which is why the
            // expected MD5 can be read back here.
            String appManifestJson = data.getApp_info().getRun_info().getAppManifestJson();
            if (!TextUtils.isEmpty(appManifestJson)) {
                AppManifestBean appManifestBean = JsonUtil.fromJson2(appManifestJson, AppManifestBean.class);
                mainUrl = appManifestBean.getMain();

                // 对zip文件做校验，防劫持
                if (!zipMd5.equalsIgnoreCase(appManifestBean.getMd5())) {
                    // The comparison ignores case, so upper- and lower-case hex digests match. On
                    // a mismatch the page shows a toast, removes the secondary cache, its stored
                    // MD5 of type 2 and the app's file cache, and closes without loading anything.
                    LogUtil.error("mervin manifestMd5", appManifestBean.getMd5());
                    LogUtil.error("mervin Md5", "zip md5 不相同");
                    ToastUtils.show2(getString(R.string.zip_md5_not_correct));
                    // 删除旧的缓存
                    if (!TextUtils.isEmpty(md5) && CacheFiles.hasSecondaryCache(this.scheme)) {
                        // Clean-up runs only when an MD5 is known and a secondary cache exists for
                        // this scheme.
                        CacheFiles.clearSecondaryCache(this.scheme);
                        SpUtils.removeLightAppMd5(this.scheme, 2);
                        LightAppFileManager.getInstance().clearCache(DeepLinks.getAppId(this.scheme));
                    }
                    // Finishes the activity with the slide-out transition and pops it from
                    // LightAppActivityManager through onCameraReady.
                    registerInputDialogHandler();
                    return;
                }
            }

            // Package open for the debug cache, cache type 2. currentUrl becomes the first
            // non-empty value of appUrl, the scheme resource, the manifest main and h5_url, in
            // that order.
            openLocalPackage(appUrl, DeepLinks.getResource(this.scheme), h5_url, mainUrl, md5, 2);

            // Only debug packages notify the debug list and save their debug info after a
            // download.
            sendOfflineAppRefresh(scheme);

        } else if (DeepLinks.isAppInfoUrl(scheme)) {
            // The normal-app branch reads LightAppTokenDBHelper. When no row exists for the
            // scheme, the load error is shown and the page closes.
            AppTokenResult data = LightAppTokenDBHelper.getInstance().queryByScheme(scheme);
            if (data == null) {
                showLoadError(true);
                return;
            }
            // Same refresh of the save time as in the debug branch, on the primary-cache database.
            data.getApp_info().setSaveTime(System.currentTimeMillis());
            LightAppTokenDBHelper.getInstance().insertToken(data);

            String h5_url = "";
            if (data.getApp_info() != null && data.getApp_info().getRun_info() != null) {
                h5_url = data.getApp_info().getRun_info().getH5_url();
            }

            String appManifestJson = data.getApp_info().getRun_info().getAppManifestJson();
            if (!TextUtils.isEmpty(appManifestJson)) {
                AppManifestBean appManifestBean = JsonUtil.fromJson2(appManifestJson, AppManifestBean.class);
                mainUrl = appManifestBean.getMain();

                // 对zip文件做校验，防劫持
                if (!zipMd5.equalsIgnoreCase(appManifestBean.getMd5())) {
                    // Same MD5 rule as the debug branch, but it clears the primary cache and the
                    // stored MD5 of type 1.
                    LogUtil.error("mervin manifestMd5", appManifestBean.getMd5());
                    LogUtil.error("mervin Md5", "zip md5 不相同");
                    ToastUtils.show2(getString(R.string.zip_md5_not_correct));
                    // 删除旧的缓存
                    if (!TextUtils.isEmpty(md5) && CacheFiles.hasPrimaryCache(this.scheme)) {
                        CacheFiles.clearPrimaryCache(this.scheme);
                        SpUtils.removeLightAppMd5(this.scheme, 1);
                        LightAppFileManager.getInstance().clearCache(DeepLinks.getAppId(this.scheme));
                    }

                    registerInputDialogHandler();
                    return;
                }
            }

            // Package open for the primary cache, cache type 1, after a verified download.
            openLocalPackage(appUrl, DeepLinks.getResource(this.scheme), h5_url, mainUrl, md5, 1);
        }
    }

    /**
     * 通知刷新调试离线轻应用
     *
     * @param scheme
     */
    private void sendOfflineAppRefresh(String scheme) {
        // Broadcasts an operate type of 5 when LightAppNavigator already has cached info for the
        // scheme, otherwise 1.
        Intent intent = new Intent("refresh_debug_offline_lightapp");
        if (LightAppNavigator.hasCachedInfo(scheme)) {
            intent.putExtra("extra_operate_lightapp_type", 5);
        } else {
            intent.putExtra("extra_operate_lightapp_type", 1);
        }

        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
        // Saves the debug app_info as JSON. fetchManifest only sends this refresh while that saved
        // JSON is empty, so later opens of the same debug app skip it.
        SpUtils.saveDebugInfoJson(scheme, JsonUtil.toJson2(DebugLightAppTokenDBHelper.getInstance().queryByScheme(scheme).getApp_info()));
    }

    /**
     * Returns true only for scrollMode 10. Callers pair it with a non-empty stored float-window
     * bean to decide that leaving the page should save the float window instead of a plain finish.
     */
    private boolean setupWebView() {
        if (scrollMode == 10) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_app_page;
    }

    @Override
    public void initPresenter() {
        // Hands this view and the model to the presenter, so getAppToken, getOpenLoginBean and
        // getFeedBackSchema report back through the AppTokenView callbacks below.
        mPresenter.setVM(this, mModel);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            LogUtil.info("mervin AppPageFragment", getActivity().hashCode() + "...onCreate() 发生了");
        }
        // A retained instance keeps its fields across configuration changes. This matters because
        // onShowCustomView and pushWindow results switch orientation while callbacks and
        // currentUrl must survive.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            LogUtil.info("mervin AppPageFragment", getActivity().hashCode() + "...onViewCreated() 发生了");
        }
        // scrollMode comes from "extra_from" and is 0 when the key is absent. Its values steer the
        // dashboard (2), window.open (8), pushWindow (9), float-window restore (10) and 11 cases
        // throughout the class.
        arguments = getArguments();
        if (arguments != null) {
            scrollMode = arguments.getInt("extra_from");
        }

        // The embedded dashboard (mode 2) keeps its host's status bar, so only the other modes
        // apply the fragment status-bar style.
        if (scrollMode != 2) {
            StatusBarUtil.setFragmentStatusBarWithReset(this, true);
        }

        // initQuickMenuOrArgs dereferences arguments, so the fragment must be created with an
        // arguments bundle.
        initQuickMenuOrArgs();

        // The edge-swipe listener is installed after loading starts. It only applies when the host
        // is AppPageActivity.
        setupTouchListener();
    }

    /**
     * Lets a swipe from the left edge be dropped into a dismiss area that turns the page into a
     * float window, or removes one.
     */
    private void setupTouchListener() {
        if (getActivity() != null && getActivity() instanceof AppPageActivity) {
            slidingLayout = ((AppPageActivity) getActivity()).getSlidingLayout();
            slidingLayout.addSwipeListener(new SlidingLayout.SwipeListener() {
                // Kept per gesture. It defaults to true and onTouchStart recalculates it.
                boolean startedNearEdge = true;

                @Override
                public void onTouchStart(float x, float y) {
                    // The gesture counts as starting near the edge only in the left tenth of the
                    // screen. On a 1080-pixel-wide screen, x = 90 gives 0.083 (true) and x = 200
                    // gives 0.185 (false).
                    startedNearEdge = x / PreviewConstants.getScreenWidth() < 0.1;
                    LogUtil.error("mervin AppPageFragment", "x= " + x + "  y= " + y + "    onScrollStart...   " + startedNearEdge);
                }

                @Override
                public void onScroll(float x, float y, float rawX) {
                    // When rawX is at most 0.1, or the gesture did not start at the edge, the
                    // dismiss dialog is hidden rather than shown.
                    if (rawX <= 0.1 || !startedNearEdge) {
                        FloatWindowDismissDialog.getInstance().cancelDialog();
                    } else {
                        if (!FloatWindowDismissDialog.getInstance().isShow()) {
                            // The dialog is shown once per gesture on the top activity. The
                            // allowed flag is passed so it can match whether a float window may be
                            // created for this page.
                            FloatWindowDismissDialog.getInstance().showDialog(AppActivityStack.getInstance().getTopActivity(), isFloatWindowAllowed());
                        }
                        FloatWindowDismissDialog.getInstance().showOutSideOval(slidingLayout.isInDissmissArea(x, y));

                        // Whenever the outer oval is hidden, the vibration is armed again for the
                        // next entry into the dismiss area.
                        if (!FloatWindowDismissDialog.getInstance().isOutSideOvalShow()) {
                            dismissAreaVibrated = true;
                        }

                        // Gives a 20 ms vibration on entry into the dismiss area, then disarms it
                        // so staying inside does not vibrate again.
                        if (slidingLayout.isInDissmissArea(x, y) && dismissAreaVibrated) {
                            ((Vibrator) BaseApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE))
                                    .vibrate(20);
                            dismissAreaVibrated = false;
                        }
                    }
                }

                @Override
                public void onScrollFinish(float x, float y) {
                    // Releasing inside the dismiss area toggles the float window, with the same
                    // rules as the more-menu entry but without finishing the page. Releasing
                    // anywhere else only closes the dialog.
                    LogUtil.error("mervin AppPageFragment", "x= " + x + "  y= " + y + "    onScrollFinish...");
                    FloatWindowDismissDialog.getInstance().showOutSideOval(slidingLayout.isInDissmissArea(x, y));
                    if (slidingLayout.isInDissmissArea(x, y)) {
                        // Allowed means no float window exists yet for this scheme or URL. The
                        // bean is stored first, then the float window is built from it.
                        if (isFloatWindowAllowed()) {
                            SpUtils.setFloatWindowBeanJson(JsonUtil.toJson2(buildFloatWindowBean()));
                            FloatWindowManager.getInstance().initFloatWindow(isFloatWindowAllowed());
                        } else {
                            SpUtils.setFloatWindowBeanJson("");
                            FloatWindow.destroy(getActivity());
                        }
                    }
                    // The dismiss dialog is always closed at the end of a gesture, whatever the
                    // outcome.
                    FloatWindowDismissDialog.getInstance().cancelDialog();
                }

                @Override
                public void onScrollCancel() {
                    LogUtil.error("mervin AppPageFragment", "onScrollCancel..........");
                    // Cancel only closes the dialog when it is showing, and the float-window state
                    // is left unchanged.
                    if (FloatWindowDismissDialog.getInstance().isShow()) {
                        FloatWindowDismissDialog.getInstance().cancelDialog();
                    }

                }
            });

        }
    }

    @Override
    public void initView() {
        super.initView();
        // The custom clients replace the defaults, so URL overrides, request interception and
        // progress tracking all go through the handlers in this class.
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(pageClient);
        webView.setDownloadListener(new DownloadStartListener());

        mllRefrsh.setColorSchemeColors(getResources().getColor(R.color.bottom_selected));
        mTitleBarView.setCloseLayout(false);

        // Installs the pull-to-refresh, retry and title-bar listeners, which need the views bound
        // by super.initView.
        registerOpenMapHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView is made visible again on resume because a child window result or a custom
        // view may have hidden it.
        webView.setVisibility(View.VISIBLE);
        // onHiddenChanged is called by hand to mirror visibility. Its override only forwards to
        // the superclass.
        onHiddenChanged(false);
        webView.onResume();
        webView.resumeTimers();

        // Hides the float window when it represents this same page, so the page and its float copy
        // never show at once.
        registerSaveVideoHandler();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The reverse of onResume: the WebView and its timers are paused.
        onHiddenChanged(true);
        webView.onPause();
        webView.pauseTimers();

        // A loading dialog opened by a bridge call is closed so that it does not stay over another
        // screen.
        DialogUtil.dismissLoading();
    }

    /**
     * Shared close path used on errors, refusals and the close button. It finishes the activity
     * with the slide-right transition, then unregisters the page from LightAppActivityManager.
     */
    private void registerInputDialogHandler() {
        if (getActivity() != null) {
            getActivity().finish();
            // 标准退出效果
            getActivity().overridePendingTransition(R.anim.lightapp_slide_in_right, R.anim.lightapp_slide_out_right);
        }

        // The page is popped from the manager even when no activity is attached.
        onCameraReady();
    }

    /**
     * Back-navigation close. When isCustom is set and the page is the root of its app, no
     * transition plays; otherwise the slide-right exit plays.
     */
    private void finishWithTransition(boolean isCustom) {
        if (getActivity() != null) {
            getActivity().finish();
            if (isCustom && LightAppActivityManager.getInstance().isRootPage(getActivity())) {
                // 根页面不需要过渡动画
                getActivity().overridePendingTransition(0, 0);
            } else {
                // 标准退出效果
                getActivity().overridePendingTransition(R.anim.lightapp_slide_in_right, R.anim.lightapp_slide_out_right);
            }
        }

        onCameraReady();
    }

    @Override
    protected void onCameraReady() {
        // Removes this activity from the per-app stack, keyed by the appId derived from scheme. It
        // is the last step of every close path.
        LightAppActivityManager.getInstance().popActivity(getActivity(), DeepLinks.getAppId(scheme));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null) {
            LogUtil.info("mervin AppPageFragment", getActivity().hashCode() + "...onDestroyView() 发生了");
        }
        // The receiver is unregistered and the animations stopped here and again in onDestroy.
        // Repeating is harmless because the unregister call is wrapped in a try and the hide
        // methods first check that an animation is running.
        sendWxResumeCallback();
        hideStartAnimation();
        hideEndAnimation();
    }

    @Override
    public void onDestroy() {
        // The menu is dismissed and any pending alert result cancelled before super.onDestroy,
        // while the dialog windows still have an attached activity.
        if (moreMenuDialog != null) moreMenuDialog.dismiss();

        if (pendingJsResult != null) pendingJsResult.cancel();

        super.onDestroy();
        sendWxResumeCallback();
        hideStartAnimation();
        hideEndAnimation();

        // Passing null removes every pending runnable and message from both handlers.
        uiHandler.removeCallbacksAndMessages(null);
        animHandler.removeCallbacksAndMessages(null);

    }

    /**
     * 注册下载广播
     */
    private void registerNavButtonHandlers() {
        // Registers the download progress and completion actions. fetchManifest calls it just
        // before starting DownloadService, so no early progress broadcast is missed. It needs an
        // attached activity to obtain localBroadcastManager.
        if (getActivity() != null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_download_progress");
        filter.addAction("action_download_complete");

        // The same receiver object is registered by two methods with different filters, so one
        // unregister call removes both registrations.
        localBroadcastManager.registerReceiver(downloadReceiver, filter);
    }

    /**
     * Registers only the dashboard-resume action. It is called for every page in
     * initQuickMenuOrArgs, but the receiver acts on it only in scrollMode 2.
     */
    private void registerPlayVideoHandler() {
        if (getActivity() != null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_DASHBOARD_IS_REALLY_RESUME");

        localBroadcastManager.registerReceiver(downloadReceiver, filter);
    }

    /**
     * Unregisters downloadReceiver from every action it was registered for. Failures, such as when
     * it was never registered, are only printed.
     */
    void sendWxResumeCallback() {
        try {
            if (localBroadcastManager != null)
                localBroadcastManager.unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private WebViewClient pageClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Every SSL error cancels the request. Nothing is offered to the user and the event is
            // only logged.
            sslErrorHandler.cancel();
            LogUtil.error("mervin AppPageFragmentWebViewClient", "onReceivedSslError");

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.error("mervin AppPageFragmentWebViewClient", "onReceivedError: ----url: " + failingUrl);
            LogUtil.error("mervin AppPageFragmentWebViewClient", "onReceivedError: ----errorCode: " + errorCode);
            LogUtil.error("mervin AppPageFragmentWebViewClient", "onReceivedError: ----description: " + description);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            LogUtil.error("mervin AppPageFragmentWebViewClient", "onReceivedError: ----url: " + request.getUrl());
            LogUtil.error("mervin AppPageFragmentWebViewClient", "onReceivedError: ----errorCode: " + error.getErrorCode());
            LogUtil.error("mervin AppPageFragmentWebViewClient", "onReceivedError: ----description: " + error.getDescription());
        }

        @Override
        public void onScaleChanged(WebView webView, float v, float v1) {
            super.onScaleChanged(webView, v, v1);
            // X5 passes the old scale as v and the new scale as v1, so the current offset is
            // converted back to the old scale. For example, a scroll of 600 with old scale 1.0 and
            // new scale 2.0 stores 300.
            scrollY = (int) (webView.getScrollY() / v1 * v);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (getActivity() != null) {
                LogUtil.info("mervin AppPageFragment", getActivity().hashCode() + "...onPageStarted");
            }
            // A new load clears the title and, in progress-bar modes, restarts the bar at 0.
            mTitleBarView.setTitleBarText("");
            if (showProgressBar) {
                mProgressBar.setProgress(0);
                mProgressBar.setVisibility(View.VISIBLE);
            }
            // Resetting the guard lets onPageReady run again for this new load.
            pageLoadedByProgress = false;
            resetPageState();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (getActivity() != null) {
                LogUtil.info("mervin AppPageFragment", getActivity().hashCode() + "...onPageFinished");
            }
            if (webView != null) {
                LogUtil.error("MMWebView", "height= " + webView.getView().getHeight());
            }
            // The dashboard host needs the rendered height. The content height in CSS pixels times
            // the scale gives device pixels, so 800 × 2.625 sends 2100.
            if (scrollMode == 2) {
                // 仪表盘高度测量,pageFinish时调用
                Intent intent = new Intent("action_dashboard_page_finish");
                intent.putExtra("extra_dashboard_real_content_height", (int) (webView.getContentHeight() * webView.getScale()));
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

            }
            // Fallback for loads that never passed through onProgressChanged at 100. onPageReady
            // still runs exactly once.
            if (!pageLoadedByProgress && view.getProgress() == 100) {
                onPageReady(view);
            }

        }

        // Decides which URLs leave the WebView. A true result means the app handled the URL; false
        // lets the WebView load it itself.
        boolean handleUrl(WebView view, final String url) {
            LogUtil.error("shouldOverri", url);
            // Any navigation cancels the pending scroll restore, so only the page restored from a
            // float window jumps to the saved offset.
            saveScrollOnExit = false;
            // URLs with this payment-app prefix are sent to an external app through ACTION_VIEW.
            // If no app can open them, startActivity throws and the choice dialog appears; the
            // left-button handler opens a download page in a browser.
            if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent); // 调用支付宝
                } catch (Exception e) {
                    if (getActivity() != null) {
                        DialogUtil.showChoiceDialog(getActivity(), "", "未检测到支付宝客户端，请安装后重试。", "取消", "立即安装",
                                new ButtonClickListener() {
                                    @Override
                                    public void OnLeftButtonClicked() {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                    }

                                    @Override
                                    public void OnRightButtonClicked() {
                                    }
                                });
                    }
                }
                return true;
            } else if (url.contains("mailto")) {
                String email = url.substring(7); // 取得发送email地址
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("plain/text"); // 设置邮件格式
                emailIntent.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{email}); // 设置邮件地址
                if (getActivity() != null) {
                    getActivity().startActivity(Intent.createChooser(emailIntent, "")); // 调用系统的邮件系统
                }
                return true;
            } else if (url.startsWith("tel:") || url.startsWith("sms:")) {
                LogUtil.info("quill", "url = " + url);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (DeepLinks.isInternalLink(url)) {
                if (getActivity() != null) {
                    UrlRouter.openUrl(getActivity(), url);
                    return true;
                }
            } else if (url.startsWith("http")) {
                // http and https links load in this same WebView, and true stops the WebView from
                // handling them a second time.
                view.loadUrl(url);
                return true;
            }

            // Any other scheme is left to the WebView's default handling.
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.error("mervin AppPageFragment", "shouldOverrideUrlLoading: " + url);
            return handleUrl(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest, Bundle bundle) {
            // All three intercept overloads go through interceptLocalResource. A null result falls
            // back to normal network loading.
            WebResourceResponse webResourceResponse = interceptLocalResource(view, webResourceRequest.getUrl().toString(), webResourceRequest);
            if (webResourceResponse != null) {
                return webResourceResponse;
            }
            return super.shouldInterceptRequest(view, webResourceRequest, bundle);
        }

        @TargetApi(21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse webResourceResponse = interceptLocalResource(view, request.getUrl().toString(), request);
            if (webResourceResponse != null) {
                return webResourceResponse;
            }
            return super.shouldInterceptRequest(view, request);
        }


        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // This overload has no request object, so isHtmlRequest is always false here and only
            // file extensions decide what is served locally.
            WebResourceResponse webResourceResponse = interceptLocalResource(view, url, null);
            if (webResourceResponse != null) {
                return webResourceResponse;
            }
            return super.shouldInterceptRequest(view, url);
        }
    };

    private WebChromeClient chromeClient = new WebChromeClient() {
        private View customView;
        private IX5WebChromeClient.CustomViewCallback customViewCallback;

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Titles equal to the page URL are ignored. A real title is shown, and the title-bar
            // icons are set again through registerChooseVideoHandler.
            if (title != null && !view.getUrl().equals(title)) {
                LogUtil.error("mervin AppPageFragment", "title: " + title);

                mTitleBarView.setTitleBarText(view.getTitle());
                mTitleBarView.setBackIcon(R.drawable.back);

                registerChooseVideoHandler();
            }
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // Only one custom (full-screen) view can exist. A second request is refused at once
            // through its callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // Full-screen media: the view fills the container, the WebView is hidden,
            // pull-to-refresh is disabled and the screen turns landscape.
            customView = view;
            LinearLayout.LayoutParams LayoutParameters = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            customView.setLayoutParams(LayoutParameters);
            mllRefrsh.setEnabled(false);
            refreshEnabled = false;
            mWebViewContaner.addView(customView, LayoutParameters);
            customViewCallback = callback;
            webView.setVisibility(View.GONE);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // While this flag is set, back handling in onVisibilityChanged leaves full screen
            // instead of navigating.
            hasPendingResult = true;
        }

        @Override
        public void onHideCustomView() {
            // Undoes onShowCustomView in reverse order and returns to portrait. It ends with the
            // flag that routes back presses cleared.
            webView.setVisibility(View.VISIBLE);
            if (customView == null) {
                return;
            }
            customView.setVisibility(View.GONE);
            mllRefrsh.setEnabled(true);
            refreshEnabled = true;
            mWebViewContaner.removeView(customView);
            customViewCallback.onCustomViewHidden();
            customView = null;
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            hasPendingResult = false;
            super.onHideCustomView();
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            LogUtil.debug("test", consoleMessage.message() + " line:" + consoleMessage.lineNumber());
            if (consoleMessage.messageLevel().equals(ConsoleMessage.MessageLevel.ERROR)) {
                LogUtil.error("mervin AppPageFragmentWebViewClient", "onConsoleMessage: : " + consoleMessage.message());
            }
            // Returning true marks the console message as handled. Errors are also logged at error
            // level.
            return true;
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
            LogUtil.error("mervin AppPageFragment", "onJsAlert:  " + message);
            // Only the most recent alert result is kept, so onDestroy can cancel it. The WebView
            // shows its default dialog.
            pendingJsResult = result;
            return super.onJsAlert(webView, url, message, result);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The callback is stored even when the chooser is then refused for lack of camera
            // permission.
            AppPageFragment.this.filePathCallback = filePathCallback;
            // Without the camera permission a notice is shown and false is returned, which tells
            // the WebView that no chooser opened.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                DialogUtil.showConfirmDialog(getActivity(), "", getString(R.string.nocamerpermission), getString(R.string.known), new DialogConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        DialogUtil.dismissDialog();
                    }
                });
                return false;
            } else {
                if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
                    String[] acceptTypes = fileChooserParams.getAcceptTypes();
                    if (acceptTypes[0].contains("image/*")) {
                        fileChooser.setMediaType(2);
                    } else if (acceptTypes[0].contains("video/*")) {
                        fileChooser.setMediaType(1);
                    } else {
                        fileChooser.setMediaType(2);
                    }
                } else {
                    fileChooser.setMediaType(2);
                }
                // Above API 19 the callback goes into FileChooserHolder's multi-URI slot,
                // otherwise into its single-URI slot.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    FileChooserHolder.filePathCallback = filePathCallback;
                } else {
                    FileChooserHolder.fileCallback = filePathCallback;
                }
                LogUtil.info("mervin AppPageFragment", "onShowFileChooser: 被调用几次？");
            }
            return true;
        }

        @Override
        public void openFileChooser(final ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            // Legacy chooser entry with a single URI. It keeps the same media-type rule, and super
            // is called whatever the permission state.
            fileCallback = filePathCallback;
            if (getActivity() != null && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                DialogUtil.showConfirmDialog(getActivity(), "", getString(R.string.nocamerpermission), getString(R.string.known), new DialogConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        DialogUtil.dismissDialog();
                    }
                });
            } else {
                if (acceptType != null) {
                    if (acceptType.contains("image/*")) {
                        fileChooser.setMediaType(2);
                    } else if (acceptType.contains("video/*")) {
                        fileChooser.setMediaType(1);
                    } else {
                        fileChooser.setMediaType(2);
                    }
                } else {
                    fileChooser.setMediaType(2);
                }
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    FileChooserHolder.filePathCallback = fileCallback;
                } else {
                    FileChooserHolder.fileCallback = fileCallback;
                }
                LogUtil.info("mervin AppPageFragment", "onShowFileChooser: 被调用几次？");
            }
            super.openFileChooser(filePathCallback, acceptType, capture);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissionsCallback callback) {
            // Without an attached activity the location request is denied. The false retain flag
            // means the page is asked again next time.
            if (getActivity() == null) {
                callback.invoke(origin, false, false);
            } else {
                // The dialog cannot be dismissed by touching outside it, so the callback is always
                // answered with allow or deny.
                new AlertDialog.Builder(getActivity())
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setCancelable(false)
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            if (getActivity() != null) {
                LogUtil.info("mervin AppPageFragment", getActivity().hashCode() + "...onPageProgressChanged " + newProgress);
            }
            // While the opening animation runs, progress below 100 is ignored, so the bar and the
            // WebView stay hidden behind it.
            if (shouldShowLoadingAnimation() && newProgress != 100) {
                // 显示加载动画时只在进度100时处理
                return;
            }

            // The bar and title line follow the progress only in progress-bar modes. At 100 the
            // bar hides, and the title line returns except on the dashboard.
            if (showProgressBar) {
                mProgressBar.setProgress(newProgress);
                if (newProgress != 100) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    v_titlebar_line.setVisibility(View.GONE);

                } else {
                    mProgressBar.setVisibility(View.GONE);
                    // 仪表盘title没有底线
                    if (scrollMode == 2) {
                        v_titlebar_line.setVisibility(View.GONE);
                    } else {
                        v_titlebar_line.setVisibility(View.VISIBLE);
                    }
                    showWebContainer();
                }
            }
            showWebContainer();
            // The first time 100 is reached for a load, onPageReady runs and sets the guard that
            // onPageFinished also checks.
            if (newProgress == 100 && !pageLoadedByProgress) {
                pageLoadedByProgress = true;
                LogUtil.error("mervin AppPageFragment", "onProgressChanged...100, onLoadWebviewFinishByProgress() 执行了");
                onPageReady(view);
            }

        }
    };

    /**
     * Installs the refresh, retry and title-bar handlers. initView calls it once after the views
     * are bound.
     */
    private void registerOpenMapHandler() {

        mllRefrsh.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                // Pull-to-refresh may start only when the WebView is scrolled to the very top,
                // that is, scrollY equals 0.
                return webView != null && webView.getView().getScrollY() > 0;
            }
        });

        mllRefrsh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the page only with a network connection. The refreshing flag
                // suppresses the loading animation for that reload.
                if (NetworkInfoHandler.isNetworkAvailable(getContext())) {
                    refreshing = true;
                    webView.reload();
                } else {
                    // Without a network connection the spinner is stopped at once, so it never
                    // spins forever.
                    mllRefrsh.setRefreshing(false);
                }


            }
        });
        /**
         *  没有网络情况下点击重试
         */
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry loads currentUrl again through the full cookie and bridge setup, not just
                // a WebView reload.
                loadWebPage();
            }
        });

        mTitleBarView.setTitleBarNavMenuListener(new TitleBarView.TitleBarNavMenuListener() {
            @Override
            public void onclick() {
                // The navigation button is forwarded to the page as the event.onNavBtnClicked
                // bridge event.
                if (bridge != null) {
                    bridge.callHandler("event.onNavBtnClicked");
                }
            }
        });

        mTitleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View view) {
                handleBackEvent(false);
            }

            @Override
            public void menu2Listener(View view) {
                // The menu opens straight away without a share section. The page is then asked
                // through event.onShare, and its answer adds the share menu to the dialog just
                // created.
                showMoreMenu(false, "", null);
                if (bridge != null) {
                    // 通知h5分享事件，回调后显示分享菜单
                    bridge.callHandler("event.onShare", "", new WebViewJavascriptBridge.JsCallback() {
                        @Override
                        public void onCallback(final String data) {
                            LogUtil.info("mervin", "event.onShare=" + data);
                            if (getActivity() == null) {
                                return;
                            }
                            // The JavaScript callback itself is handed to the share menu, so the
                            // share result can be reported back to the page.
                            final WebViewJavascriptBridge.JsCallback callback = this;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the UI thread because the bridge callback may arrive
                                    // on another thread.
                                    moreMenuDialog.showShareMenu(data, callback);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void menuListener(View view) {
                // This button closes the whole app through onBackPressed, then drops the cached
                // chat session.
                onBackPressed();

                // 清除聊天缓存
                LightAppChatHelper.clearSessionCache();
            }
        });

        mTitleBarView.setTitleBarCloseListener(new TitleBarView.TitleBarCloseListener() {
            @Override
            public void close(View view) {
                // The close button finishes only this page.
                registerInputDialogHandler();
            }
        });

        /**
         * 左上角返回退出事件监听。
         */
        if (getActivity() instanceof AppPageActivity) {
            ((AppPageActivity) getActivity()).setBackListener(backPressHandler);
        }

        mTitleBarView.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the title reaches the page only when no middle menu exists, and the
                // page's reply is ignored.
                if ((middleMenus == null || middleMenus.size() <= 0) && bridge != null) {
                    // 标题栏点击事件
                    bridge.callHandler("event.onTitleClicked", " java to js", new WebViewJavascriptBridge.JsCallback() {
                        @Override
                        public void onCallback(String data) {

                        }
                    });
                }
            }
        });

        mTitleBarView.getMiddleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With menu items, the arrow flips before the popup opens and flips back when an
                // item is picked.
                if (middleMenus != null && middleMenus.size() > 0) {
                    // Toggles the title arrow icon; this handler and the item-picked listener flip
                    // it to open and close the menu.
                    registerBluetoothHandlers();
                    MiddleMenuPopup.showMenu(getActivity(), middleMenus, mTitleBarView.getTitleView(), new ItemPickListener() {
                        @Override
                        public void onItemPicked(final int index, final String name, String url) {
                            // 箭头还原
                            registerBluetoothHandlers();

                            // Index and name are inserted into the script call exactly as given.
                            // Picking index 1 named abc runs lorvozaSendMessage(1,abc).
                            final String script = "javascript:lorvozaSendMessage(" + index + "," + name + ")";
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl(script);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    @Override
    void onBackPressed() {
        // With an appId, every page of this app is finished and the downward exit animation plays.
        // Pages without an app scheme only close themselves.
        if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(DeepLinks.getAppId(scheme))) {
            LightAppActivityManager.getInstance().finishApp(DeepLinks.getAppId(scheme));
            if (getActivity() != null) {
                // 轻应用独有效果：向下退出
                getActivity().overridePendingTransition(R.anim.lightapp_open_in, R.anim.lightapp_close_out);
            }
        } else {
            registerInputDialogHandler();
        }
    }

    private void showMoreMenu(boolean showShare, String shareData, WebViewJavascriptBridge.JsCallback shareCallback) {
        // A menu that is still showing is cancelled, so only one instance exists at a time.
        if (moreMenuDialog != null && moreMenuDialog.isShowing()) {
            moreMenuDialog.cancel();
        }
        // The float-window entry in the menu depends on isFloatWindowAllowed at the moment the
        // menu is built.
        moreMenuDialog = new MoreMenuDialog(getActivity(), scheme, appTokenBean, shareData, isFloatWindowAllowed(), showShare);

        if (shareCallback != null) {
            moreMenuDialog.setShareCallback(shareCallback);
        }

        moreMenuDialog.setOnMenuItemClickListener(new MoreMenuItemListener() {
            @Override
            public void onMenuItemClick(int whichItem) {
                // Item 2 reloads, 3 opens the about page, 0 toggles the float window, 1 asks the
                // presenter for the feedback scheme (answered in onFeedBackSchemaSuccess) and 4
                // opens a chat with the app's name and avatar.
                switch (whichItem) {
                    case 2:
                        webView.reload();
                        moreMenuDialog.cancel();
                        break;
                    case 3:
                        showAboutPage();
                        moreMenuDialog.cancel();
                        break;
                    case 0:
                        // The toggle decides whether the dialog is cancelled or refreshed in
                        // place.
                        handleFloatWindowToggle(moreMenuDialog);
                        break;
                    case 1:
                        mPresenter.getFeedBackSchema(appId);
                        moreMenuDialog.cancel();
                        break;
                    case 4:
                        // The chat entry reads the token bean directly, so it needs a loaded token
                        // with app_info.
                        String name = appTokenBean.getResult().getApp_info().getName();
                        String avatar = appTokenBean.getResult().getApp_info().getAvatar();
                        LightAppChatHelper.openChatSessionWithActivity(getActivity(), AppPageActivity.class, DeepLinks.getAppId(scheme), name, avatar, scheme, 2);
                        break;
                }
            }
        });

        // The dialog is not shown over a finishing activity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            moreMenuDialog.show();
        }
    }

    /**
     * A float window is allowed unless this page is a float-window restore, or the stored float
     * window already belongs to this page.
     */
    private boolean isFloatWindowAllowed() {
        // A page restored from a float window (mode 10 with a stored bean) can never create
        // another one.
        if (scrollMode == 10 && !TextUtils.isEmpty(SpUtils.getFloatWindowBeanJson())) {
            // 如果是从小窗恢复，则不能显示“小窗”
            return false;
        }

        // Example: a stored bean of type 1 with the same scheme returns false; a type 2 bean whose
        // URL equals currentUrl returns false; no stored bean returns true.
        boolean allowed = true;
        if (!TextUtils.isEmpty(SpUtils.getFloatWindowBeanJson())) {
            FloatWindowBean floatWindowBean = FloatWindowUtil.getFloatWindowInfo();
            // Type 1 beans are matched by scheme. Type 2 beans, plain web pages, are matched by
            // URL.
            if (floatWindowBean.getType() == 1) {
                if (!TextUtils.isEmpty(scheme)) {
                    // 一个小应用只能有一个小窗
                    if (scheme.equals(floatWindowBean.getScheme())) {
                        allowed = false;
                    }
                }
            } else if (floatWindowBean.getType() == 2) {
                if (!TextUtils.isEmpty(floatWindowBean.getUrl())) {
                    // 一个小应用只能有一个小窗
                    if (floatWindowBean.getUrl().equals(currentUrl)) {
                        allowed = false;
                    }
                }
            }
        }
        return allowed;
    }

    private void handleFloatWindowToggle(MoreMenuDialog moreMenuDialog) {
        // When allowed, the float-window state is saved, the float window is built, and the page
        // closes through saveAndFinish.
        if (isFloatWindowAllowed()) {
            SpUtils.setFloatWindowBeanJson(JsonUtil.toJson2(buildFloatWindowBean()));
            // The bean is already stored at this point, so the second isFloatWindowAllowed call
            // returns false for this same page, and that value is passed to initFloatWindow.
            FloatWindowManager.getInstance().initFloatWindow(isFloatWindowAllowed());
            if (moreMenuDialog != null) {
                moreMenuDialog.cancel();
            }
            saveAndFinish();
        } else {
            // When not allowed, the stored bean is cleared and the current float window removed.
            // The menu stays open and is refreshed so its entry changes.
            SpUtils.setFloatWindowBeanJson("");
            if (FloatWindow.get() != null) {
                FloatWindow.destroy(getActivity());
            }
            ToastUtils.show2("已取消浮窗");
            moreMenuDialog.refreshMenu(getActivity(), true);
        }
    }

    /**
     * 浮窗Bean
     *
     * @return
     */
    private FloatWindowBean buildFloatWindowBean() {
        // Describes what a float window must reopen: an app page (type 1, by scheme) or a plain
        // web page (type 2).
        FloatWindowBean floatWindowBean = new FloatWindowBean();
        if (!TextUtils.isEmpty(scheme)) {
            floatWindowBean.setScheme(scheme);
            floatWindowBean.setType(1);
        } else {
            // Webview
            floatWindowBean.setType(2);
        }

        // The launch mode, URL and scroll offset are saved so the restored page opens in the same
        // place.
        floatWindowBean.setFrom(scrollMode);
        floatWindowBean.setUrl(currentUrl);
        floatWindowBean.setScrollY(scrollY);

        if (appTokenBean != null) {
            floatWindowBean.setAppTokenResult(appTokenBean.getResult());
            // 名字
            floatWindowBean.setName(appTokenBean.getResult().getApp_info().getName());
            if (!TextUtils.isEmpty(appTokenBean.getResult().getApp_info().getAvatar())) {
                floatWindowBean.setIconUrl(appTokenBean.getResult().getApp_info().getAvatar());
            }
        }
        // Orientation is stored as 1 for landscape and 0 for any other requested orientation.
        if (getActivity() != null) {
            // 横屏为1，其余为0
            floatWindowBean.setOrientation(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? 1 : 0);
        }

        return floatWindowBean;

    }

    /**
     * 退出前保存小窗
     */
    private void saveAndFinish() {
        // The flag is set so the scroll restore in onPageReady applies. The stored bean's offset
        // is then replaced by the latest scrollY.
        saveScrollOnExit = true;
        if (webView != null) {
            // The flag was just set, so only the presence of a stored bean decides the update.
            if (saveScrollOnExit && !TextUtils.isEmpty(SpUtils.getFloatWindowBeanJson())) {
                FloatWindowBean floatWindowBean = FloatWindowUtil.getFloatWindowInfo();
                floatWindowBean.setScrollY(scrollY);
                SpUtils.setFloatWindowBeanJson(JsonUtil.toJson2(floatWindowBean));
            }
        }

        // The page then closes through the standard finish and pop.
        registerInputDialogHandler();
    }

    private void showAboutPage() {
        Intent intent = new Intent(getActivity(), AboutLightAppActivity.class);
        // Cache clearing and the version are offered only for package apps: debug type 2, or
        // normal apps with run type 2. Debug type 1 pages are marked as online debug pages.
        if (DeepLinks.isDebugType2(scheme) || (DeepLinks.isAppInfoUrl(scheme) && runType == 2)) {
            intent.putExtra("extra_can_clean_cache", true);
            intent.putExtra("extra_can_show_version", true);
        } else if (DeepLinks.isDebugType1(scheme)) {
            intent.putExtra("EXTRA_LIGHTAPP_FROM_DEBUG_ONLINE", true);
            intent.putExtra("extra_can_clean_cache", false);
            intent.putExtra("extra_can_show_version", false);
        } else {
            intent.putExtra("extra_can_clean_cache", false);
            intent.putExtra("extra_can_show_version", false);
        }

        // The about page gets the package UUID, the scheme and the launch mode.
        intent.putExtra("extra_uuid", appUuid);
        intent.putExtra("extra_scheme", scheme);
        intent.putExtra("extra_from", scrollMode);
        LogUtil.info("mervin 关于", "scheme=" + scheme);
        if (getActivity() != null) {
            getActivity().startActivity(intent);
        }
    }

    /**
     * Priority order is appUrl, resource, mainUrl, then run_info_url, which differs from the
     * parameter order. For example, ("", "", "h5", "index.html") returns "index.html", and all
     * empty values return "".
     */
    private String chooseFirstNonEmpty(String appUrl, String resource, String run_info_url, String mainUrl) {
        String result = "";
        if (!TextUtils.isEmpty(appUrl)) {
            result = appUrl;
        } else if (!TextUtils.isEmpty(resource)) {
            result = resource;
        } else if (!TextUtils.isEmpty(mainUrl)) {
            result = mainUrl;
        } else if (!TextUtils.isEmpty(run_info_url)) {
            result = run_info_url;
        }
        return result;
    }

    /**
     * 读取页面参数并开始加载
     */
    public void initQuickMenuOrArgs() {
        // Decision tree for the first load. Order matters: window.open pages and pushed pages are
        // handled before the token request, and each of them returns early.
        selfRef = this;
        LogUtil.info("from=", "" + scrollMode);
        // runType is taken from the passed token bean only when the whole result, app_info and
        // run_info chain exists.
        appTokenBean = arguments.getParcelable("extra_app_token_bean");
        if (appTokenBean != null && appTokenBean.getResult() != null && appTokenBean.getResult().getApp_info() != null
                && appTokenBean.getResult().getApp_info().getRun_info() != null) {
            runType = appTokenBean.getResult().getApp_info().getRun_info().getRun_type();
        }
        // A missing token becomes "", so the _jwt cookie is still set, with an empty value.
        accessToken = arguments.getString("extra_access_token");
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = "";
        }
        scheme = arguments.getString("extra_scheme");
        appUrl = arguments.getString("extra_app_url");
        referScheme = arguments.getString("extra_refer_scheme");
        referUrl = arguments.getString("extra_refer_url");
        // appId is derived from scheme before any branch; the bridge handlers and the presenter
        // calls use it.
        appId = DeepLinks.getAppId(scheme);
        md5 = arguments.getString("extra_md5");
        mainUrl = arguments.getString("extra_main_url");
        openEppFirstTime = arguments.getBoolean("extra_is_open_epp_first_time");
        openEppFirstTimeFlag = arguments.getBoolean("extra_is_open_epp_first_time");
        LogUtil.error("mervin scheme=", scheme);
        // The title-bar icons and dashboard styling are set up before the first load.
        registerChooseVideoHandler();
        registerPlayVideoHandler();
        // The page is registered with the per-app stack first, so the pop, finishApp and popWindow
        // calls can find it later.
        LightAppActivityManager.getInstance().pushActivity(getActivity(), DeepLinks.getAppId(scheme), scheme, scrollMode, appUrl, referScheme, referUrl);
        int openWindowType = arguments.getInt("extra_open_window_type");
        // The progress-bar mode must be known before any load starts.
        initProgressBar(openWindowType);
        // window.open type 0 (mode 8) loads its URL directly, without a token. An empty URL shows
        // the error and closes the page.
        if (scrollMode == 8 && openWindowType == 0) {
            if (TextUtils.isEmpty(appUrl)) {
                showLoadError(true);
                return;
            }
            loadUrlDirect(appUrl);
            return;
        }
        // A pushed window (mode 9) reuses the parent's unpacked package when the matching cache
        // exists. It then serves appUrl from it, otherwise it loads appUrl from the network.
        if (scrollMode == 9 && DeepLinks.isInternalLink(scheme) && !TextUtils.isEmpty(appUrl)) {
            if (DeepLinks.isDebugUrl(scheme) && CacheFiles.hasSecondaryCache(scheme)) {
                openLocalPackage(appUrl, "", "", mainUrl, md5, 2);
            } else if (DeepLinks.isAppInfoUrl(scheme) && CacheFiles.hasPrimaryCache(scheme)) {
                openLocalPackage(appUrl, "", "", mainUrl, md5, 1);
            } else {
                loadUrlDirect(appUrl);
            }
            return;
        }
        // App deep links go through the token request. A missing appId shows the error, and
        // loading still continues below.
        if (DeepLinks.isInternalLink(scheme)) {
            schemeUri = Uri.parse(scheme);
            if (TextUtils.isEmpty(appId)) {
                showLoadError(true);
            }
            if (DeepLinks.isDebugUrl(scheme)) {
                // The debug scheme's "type" query decides between a direct URL (1) and a manifest
                // (2).
                appType = Integer.parseInt(schemeUri.getQueryParameter("type"));
                if (1 == appType) {
                    debugUrl = schemeUri.getQueryParameter("app_url");
                    currentUrl = debugUrl;
                } else if (2 == appType) {
                    manifestUrl = schemeUri.getQueryParameter("app_manifest");
                }
            } else if (scrollMode == 2) {
                // The dashboard hides its content behind a loading view until onPageReady swaps
                // them.
                mWebViewContaner.setBackgroundResource(R.color.background);
                mllRefrsh.setVisibility(View.GONE);
                rl_dashboard_loading.setVisibility(View.VISIBLE);
            }
            if (shouldShowLoadingAnimation()) {
                showLoadingAnimation();
            }
            // Online, the presenter requests a token, tagged "debug" for debug schemes, and the
            // reply arrives in onAppTokenSuccess.
            if (getActivity() != null && NetworkInfoHandler.isNetworkAvailable(getActivity())) {
                mPresenter.getAppToken(appId, DeepLinks.isDebugUrl(scheme) ? "debug" : "", false);
            } else if (DeepLinks.isDebugUrl(scheme) && CacheFiles.hasSecondaryCache(scheme)) {
                // 无网络时使用本地缓存
                md5 = SpUtils.getLightAppMd5(scheme, 2);
                // Offline with a debug cache: the stored MD5, the stored h5_url and the manifest
                // main page rebuild the local-package open without any network call.
                AppTokenResult data = DebugLightAppTokenDBHelper.getInstance().queryByScheme(scheme);
                String h5_url = data.getApp_info() != null && data.getApp_info().getRun_info() != null
                        ? data.getApp_info().getRun_info().getH5_url() : "";
                String appManifestJson = data.getApp_info().getRun_info().getAppManifestJson();
                String main = !TextUtils.isEmpty(appManifestJson)
                        ? JsonUtil.fromJson2(appManifestJson, AppManifestBean.class).getMain() : "";
                // Offline open of the debug cache, cache type 2.
                openLocalPackage(appUrl, DeepLinks.getResource(scheme), h5_url, main, md5, 2);
            } else if (DeepLinks.isAppInfoUrl(scheme) && CacheFiles.hasPrimaryCache(scheme)) {
                // Same offline path for normal apps, using the primary cache and MD5 type 1.
                md5 = SpUtils.getLightAppMd5(scheme, 1);
                AppTokenResult data = LightAppTokenDBHelper.getInstance().queryByScheme(scheme);
                String h5_url = data.getApp_info() != null && data.getApp_info().getRun_info() != null
                        ? data.getApp_info().getRun_info().getH5_url() : "";
                String appManifestJson = data.getApp_info().getRun_info().getAppManifestJson();
                String main = !TextUtils.isEmpty(appManifestJson)
                        ? JsonUtil.fromJson2(appManifestJson, AppManifestBean.class).getMain() : "";
                openLocalPackage(appUrl, DeepLinks.getResource(scheme), h5_url, main, md5, 1);
            } else {
                // Offline with no cache: the page reports no permission and closes unless it is
                // the dashboard.
                showNoPermission();
            }
        } else {
            // Non-app URLs get no more menu, and a missing URL shows the error without closing the
            // page.
            mTitleBarView.setIsShowMenu(false);
            if (!TextUtils.isEmpty(appUrl)) {
                loadUrlDirect(appUrl);
            } else {
                showLoadError(false);
            }
        }
    }

    /**
     * 根据来源设置顶部进度条
     */
    private void initProgressBar(int openWindowType) {
        // Three cases: the dashboard hides the bar and the title bar; modes other than 11 and the
        // mode-8 type-0 window hide the bar and show the title line; the remaining two show the
        // bar from 0.
        if (scrollMode == 2) {
            mProgressBar.setVisibility(View.GONE);
            mTitleBarView.setVisibility(View.GONE);
            showProgressBar = false;
        } else if (scrollMode != 11 && (scrollMode != 8 || openWindowType != 0)) {
            // For example, mode 8 with window type 2 takes this branch, while mode 8 with type 0
            // or mode 11 takes the next one.
            showProgressBar = false;
            mProgressBar.setVisibility(View.GONE);
            v_titlebar_line.setVisibility(View.VISIBLE);
        } else {
            showProgressBar = true;
            mProgressBar.setProgress(0);
            v_titlebar_line.setVisibility(View.GONE);
        }
    }

    /**
     * 切换标题右侧箭头图标
     */
    private void registerBluetoothHandlers() {
        // Posting to the view runs the change on the UI thread after any pending layout. The icon
        // and the flag change together, so two calls return to the starting state.
        if (menuExpanded) {
            mTitleBarView.post(new Runnable() {
                @Override
                public void run() {
                    mTitleBarView.setTitleRightIcon(R.drawable.menu_up_icon);
                    menuExpanded = false;
                }
            });
        } else {
            mTitleBarView.post(new Runnable() {
                @Override
                public void run() {
                    mTitleBarView.setTitleRightIcon(R.drawable.menu_down_icon);
                    menuExpanded = true;
                }
            });
        }
    }

    /**
     * Failed to load the url
     */
    private void showLoadError(boolean changeFragment) {
        // The opening animation is stopped first so the error is not hidden behind it.
        hideStartAnimation();

        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showLong(getString(R.string.lightapp_error));
            }
        });
        // The page closes only when asked to, and never on the dashboard, which is embedded in
        // another screen.
        if (changeFragment && scrollMode != 2) {
            registerInputDialogHandler();
        }
    }

    private void showNoPermission() {
        // Like showLoadError, but the page always closes unless it is the dashboard.
        hideStartAnimation();

        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showLong(getString(R.string.no_permission));
            }
        });

        // Only the dashboard stays open after this message.
        if (scrollMode != 2) {
            registerInputDialogHandler();
        }
    }

    /**
     * 返回处理
     *
     * @param isCustom
     */
    @Override
    public void onVisibilityChanged(final boolean isCustom) {
        LogUtil.error("mervin AppPageFragment", "doback()... 执行了...");
        // Back handling goes in this order: a pending file selection only restores portrait; a
        // full-screen view is exited; web history goes back; a restored float page saves its
        // state; otherwise the page finishes.
        if (fileSelecting) {
            fileSelecting = false;
            if (getActivity() != null) {
                if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            return;
        }

        // Leaving full screen consumes the back press, just like a browser would.
        if (hasPendingResult && chromeClient != null) {
            chromeClient.onHideCustomView();
            return;
        }

        // History navigation runs on the UI thread because this method may be reached from other
        // threads.
        if (webView != null) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Going back clears the middle menu, since the previous page must set its
                        // own through its title.
                        if (webView != null && webView.canGoBack()) {
                            webView.goBack();
                            // 小程序中的titlebar menu需要清空
                            if (middleMenus != null) {
                                middleMenus.clear();
                            }
                        } else if (setupWebView() && !TextUtils.isEmpty(SpUtils.getFloatWindowBeanJson())) {
                            // A page restored from a float window saves its scroll offset into the
                            // stored bean before closing.
                            saveAndFinish();
                        } else if (getActivity() != null) {
                            // When nothing else applies, the page finishes and the chat session
                            // cache is dropped.
                            finishWithTransition(isCustom);
                            LightAppChatHelper.clearSessionCache();
                        }
                    }
                });
            } else {
                // With no activity left, the page is only removed from the per-app stack.
                onCameraReady();
            }
        } else if (setupWebView() && !TextUtils.isEmpty(SpUtils.getFloatWindowBeanJson())) {
            // The same float-window and finish rules apply when the WebView is already gone.
            saveAndFinish();
        } else if (getActivity() != null) {
            finishWithTransition(isCustom);
            LightAppChatHelper.clearSessionCache();
        }
    }

    /**
     * 加载当前url
     */
    private void loadWebPage() {

        if (getActivity() != null) {
            LogUtil.error("mervin AppPageFragment", getActivity().hashCode() + "...executeWeb()... 执行了");
        }

        // Shows the web views and hides the download and no-network layouts before loading.
        mllRefrsh.setVisibility(View.VISIBLE);
        downloadLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        mllNoNet.setVisibility(View.GONE);


        try {
            // An empty currentUrl shows the error without closing.
            if (StringUtil.isEmpty(currentUrl)) {
                showLoadError(false);
            } else {
                // The cookie host is taken from currentUrl. A URL that java.net.URL cannot parse
                // lands in the catch, which closes the page unless it is the dashboard.
                String host = new URL(currentUrl).getHost();
                // createInstance runs before setCookiesAndLoad calls
                // CookieSyncManager.getInstance().sync().
                CookieSyncManager.createInstance(getContext());
                CookieManager cookieManager = CookieManager.getInstance();
                // Third-party cookies can only be enabled per WebView from API 21.
                if (Build.VERSION.SDK_INT >= 21) {
                    cookieManager.setAcceptThirdPartyCookies(webView, true);
                }

                // The host is kept so that onOpenLoginSuccess can later set a new _jwt cookie on
                // it.
                cookieHost = host;
                setCookiesAndLoad(cookieManager, host);

            }
        } catch (Exception e) {
            // A failure closes the page in every mode except the dashboard.
            if (scrollMode != 2) {
                showLoadError(true);
            } else {
                showLoadError(false);
            }
        }
    }

    private void setCookiesAndLoad(CookieManager cookieManager, String host) {
        if (webView != null) {
            // The token is never null here, so the cookie below reads "_jwt=" with an empty value
            // when no token exists.
            if (TextUtils.isEmpty(accessToken)) {
                accessToken = "";
            }
            // Both cookies use path=/ so every page on the host sees them. The sync writes them
            // out before the load starts.
            cookieManager.setCookie(host, "portal=" + SpUtils.getLoginType() + ";path=/");
            cookieManager.setCookie(host, "_jwt=" + accessToken + ";path=/");
            LogUtil.info("mervin,cookie", "portal=" + SpUtils.getLoginType());
            CookieSyncManager.getInstance().sync();

            // Every load adds the two script interfaces again and builds a new bridge. A retry
            // therefore replaces the previous bridge and its handlers.
            webView.addJavascriptInterface(new JsBridge(), "lorvoza");
            webView.addJavascriptInterface(new BridgeJsInterface(), "bridge");
            // The bridge is created and its handlers registered before the URL loads, so early
            // page scripts find them.
            bridge = new WebViewJavascriptBridge(getActivity(), webView, new NoOpBridgeHandler());
            initBridgeHandlers();

            // The load is delayed by 50 ms on a Handler bound to the calling thread. The null
            // check skips it if the view was torn down in the meantime.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        webView.loadUrl(currentUrl);
                        LogUtil.error("webviewloadurl:", "url:" + currentUrl);
                    }
                }
            }, 50);

        } else {
            LogUtil.error("webviewloadurl", "webview为null");
        }
    }

    /**
     * 当前页面已在浮窗中时隐藏浮窗
     */
    private void registerSaveVideoHandler() {
        // Nothing happens when no float-window bean is stored.
        if (TextUtils.isEmpty(SpUtils.getFloatWindowBeanJson())) {
            return;
        }
        // A restored page (mode 10) always hides the float window. Other pages hide it only when
        // it shows this same app or URL.
        if (FloatWindow.get() != null) {
            if (setupWebView()) {
                FloatWindow.get().hide();
            } else {
                FloatWindowBean floatWindowBean = FloatWindowUtil.getFloatWindowInfo();
                if (floatWindowBean.getType() == 1) {
                    // For type 1 the check also needs a loaded token bean and a stored scheme
                    // before the two schemes are compared.
                    if (appTokenBean != null && !TextUtils.isEmpty(SpUtils.getFloatWindowBeanJson()) && !TextUtils.isEmpty(FloatWindowUtil.getFloatWindowInfo().getScheme())) {
                        // 一个小应用只能有一个小窗
                        if (FloatWindowUtil.getFloatWindowInfo().getScheme().equals(scheme)) {
                            FloatWindow.get().hide();
                        }
                    }
                } else if (floatWindowBean.getType() == 2) {
                    // For type 2, plain web pages, the check compares the stored URL with
                    // currentUrl.
                    if (floatWindowBean.getUrl().equals(currentUrl)) {
                        FloatWindow.get().hide();
                    }
                }
            }
        }
    }

    /**
     * 获取应用token后的回调
     *
     * @param baseBean
     */
    @Override
    public void onAppTokenSuccess(BaseBean baseBean) {

        LogUtil.info("mervin appTokenBean=", JsonUtil.toJson2(baseBean));
        LogUtil.error("mervin appTokenBean result_code=", baseBean.getResultCode() + "");
        // 200 loads the app; 400 and 600 show the server message and close unless on the
        // dashboard; any other code shows the message and always closes.
        switch (baseBean.getResultCode()) {
            case 200:
                appTokenBean = (AppTokenBean) baseBean;

                // A reply without a result, token info, access token or app_info is treated as no
                // permission.
                if (appTokenBean.getResult() == null || appTokenBean.getResult().getToken_info() == null || TextUtils.isEmpty(appTokenBean.getResult().getToken_info().getAccess_token()) || appTokenBean.getResult().getApp_info() == null) {
                    showNoPermission();
                    break;
                }
                // The new access token replaces the argument token, so the _jwt cookie set later
                // carries it.
                accessToken = appTokenBean.getResult().getToken_info().getAccess_token();
                AppTokenResult.AppInfoBean app_info = appTokenBean.getResult().getApp_info();
                // The scheme is written into app_info before the row is inserted into either token
                // database.
                app_info.setScheme(scheme);
                AppTokenResult.AppInfoBean.RunInfoBean run_info = app_info.getRun_info();
                // A missing run_info is replaced by an empty one so the debug branches can fill it
                // in.
                if (run_info == null) {
                    run_info = new AppTokenResult.AppInfoBean.RunInfoBean();
                }

                // Debug schemes follow appType from the scheme query, not the run type sent by the
                // server.
                if (DeepLinks.isDebugUrl(scheme)) {
                    switch (appType) {
                        case 1:
                            // Debug URL mode forces run type 1 and uses debugUrl when one was
                            // given. The row is stored before loading so the about page and
                            // offline opens can find it.
                            run_info.setRun_type(1);
                            if (!TextUtils.isEmpty(debugUrl)) {
                                run_info.setH5_url(debugUrl);
                            }
                            appTokenBean.getResult().getApp_info().setRun_info(run_info);
                            DebugLightAppTokenDBHelper.getInstance().insertToken(appTokenBean.getResult());
                            loadUrlDirect(run_info.getH5_url());
                            break;
                        case 2:
                            // Debug manifest mode stores the manifest URL and fetches it. An empty
                            // manifest URL shows the error and closes the page.
                            run_info.setRun_type(2);
                            run_info.setManifest(manifestUrl);
                            appTokenBean.getResult().getApp_info().setRun_info(run_info);
                            DebugLightAppTokenDBHelper.getInstance().insertToken(appTokenBean.getResult());
                            if (!TextUtils.isEmpty(manifestUrl)) {
                                fetchManifest(manifestUrl);
                            } else {
                                showLoadError(true);
                            }
                            break;
                        default:
                    }
                } else if (DeepLinks.isAppInfoUrl(scheme)) {
                    // A resource in the deep link overrides h5_url, so the link opens that page
                    // instead of the default.
                    String resource = DeepLinks.getResource(scheme);
                    if (!TextUtils.isEmpty(resource)) {
                        appTokenBean.getResult().getApp_info().getRun_info().setH5_url(resource);
                    }
                    LightAppTokenDBHelper.getInstance().insertToken(appTokenBean.getResult());
                    // The server's run type decides: 1 loads h5_url; 2 fetches the manifest, or
                    // falls back to h5_url when no manifest URL is given; anything else is an
                    // error.
                    this.runType = app_info.getRun_info().getRun_type();
                    switch (runType) {
                        case 1:
                            loadUrlDirect(appTokenBean.getResult().getApp_info().getRun_info().getH5_url());
                            break;
                        case 2:
                            String manifestUrl = appTokenBean.getResult().getApp_info().getRun_info().getManifest();
                            if (!TextUtils.isEmpty(manifestUrl)) {
                                fetchManifest(manifestUrl);
                            } else {
                                // 没有manifestUrl 则执行url地址
                                loadUrlDirect(appTokenBean.getResult().getApp_info().getRun_info().getH5_url());
                            }
                            break;
                        default:
                            showLoadError(true);
                            break;
                    }
                } else {
                    showLoadError(true);
                }

                break;
            // Codes 400 and 600 show the server message, and the embedded dashboard stays open.
            case 400:
                ToastUtils.show2(baseBean.getErrorMsg());
                if (scrollMode != 2) {
                    registerInputDialogHandler();
                }
                break;
            case 600:
                ToastUtils.show2(baseBean.getErrorMsg());
                if (scrollMode != 2) {
                    registerInputDialogHandler();
                }
                break;
            // Unknown result codes always close the page, even on the dashboard.
            default:
                ToastUtils.show2(baseBean.getErrorMsg());
                registerInputDialogHandler();
                break;

        }
    }

    @Override
    public void onOpenLoginSuccess(BaseBean baseBean, WebViewJavascriptBridge.JsCallback callback) {
        try {

            // Answers the page's openLogin call. Success returns err 0 with the access token as
            // jwt; every failure, thrown exceptions included, returns err 3 "fail".
            switch (baseBean.getResultCode()) {
                case 200:
                    AppTokenBean appTokenBean = (AppTokenBean) baseBean;
                    // Success needs a result, token info and a non-empty access token.
                    if (appTokenBean.getResult() != null && appTokenBean.getResult().getToken_info() != null && !TextUtils.isEmpty(appTokenBean.getResult().getToken_info().getAccess_token())) {
                        OpenLoginBean openLoginBean = new OpenLoginBean();
                        openLoginBean.setErr(0);
                        openLoginBean.setMsg(getString(R.string.bridge_success));

                        OpenLoginBean.ResBean resBean = new OpenLoginBean.ResBean();
                        // The jwt returned to the page is the access token itself.
                        resBean.setJwt(appTokenBean.getResult().getToken_info().getAccess_token()); // jwt == access_token
                        openLoginBean.setRes(resBean);

                        // The cookies are refreshed only when a callback exists, and they use the
                        // host saved by loadWebPage.
                        if (callback != null) {
                            callback.onCallback(JsonUtil.toJson2(openLoginBean));
                            CookieManager cookieManager = CookieManager.getInstance();
                            cookieManager.setCookie(cookieHost, "portal=" + SpUtils.getLoginType() + ";path=/");
                            cookieManager.setCookie(cookieHost, "_jwt=" + appTokenBean.getResult().getToken_info().getAccess_token() + ";path=/");
                            LogUtil.info("mervin,cookie", "portal=" + SpUtils.getLoginType());
                            CookieSyncManager.getInstance().sync();
                        }
                    } else {
                        // A 200 reply without a token is reported as a failure.
                        callbackWithStatus(callback, 3, "fail");
                    }

                    break;
                default:
                    callbackWithStatus(callback, 3, "fail");
                    break;
            }
        } catch (Exception e) {
            // Any exception, such as a failed cast of the reply, is reported to the page as a
            // failure.
            e.printStackTrace();
            callbackWithStatus(callback, 3, "fail");
        }
    }

    @Override
    public void onFeedBackSchemaSuccess(BaseBean baseBean) {
        // A 200 reply opens a chat session for the feedback scheme with session type 14. A reply
        // without a scheme does nothing, and other codes show the server message.
        switch (baseBean.getResultCode()) {
            case 200:
                FeedBackSchemaBean feedBackSchemaBean = (FeedBackSchemaBean) baseBean;
                if (feedBackSchemaBean.getResult() != null && !TextUtils.isEmpty(feedBackSchemaBean.getResult().getScheme())) {
                    LightAppChatHelper.openChatSession(getActivity(), feedBackSchemaBean.getResult().getScheme(), 14);
                }
                break;
            default:
                ToastUtils.show2(baseBean.getErrorMsg());
                break;
        }
    }

    /**
     * 网络请求manifest
     *
     * @param manifestUrl
     */
    void fetchManifest(final String manifestUrl) {

        LogUtil.info("mervin", "manifestUrl= " + manifestUrl);
        // URLs that fail the web URL pattern are only logged. No error is shown and the page stays
        // as it is.
        if (!Patterns.WEB_URL.matcher(manifestUrl).matches()) {
            LogUtil.error("mervin", "无效manifestUrl, manifestUrl= " + manifestUrl);
            return;
        }

        try {
            // The client is built per call and logs through LogInterceptor. enqueue runs the
            // callbacks off the UI thread, which is why UI work below is posted with
            // runOnUiThread.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new LogInterceptor(2))
                    .build();
            Request request = new Request.Builder()
                    .url(manifestUrl)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure shows the network error and closes the page.
                    e.printStackTrace();
                    LogUtil.info("mervin api", "getManifest error...");
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show2(getString(R.string.net_error));
                                registerInputDialogHandler();
                            }
                        });
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.info("mervin api", "getManifest onResponse ...");
                    // The reply is dropped when the fragment has lost its activity.
                    if (getActivity() == null) return;

                    // The body is read as one string. An empty manifest falls back to loading
                    // h5_url directly.
                    String appManifestJson = response.body().string();
                    LogUtil.info("mervin", "appManifestJson= " + appManifestJson);

                    // manifest为空时直接加载url
                    if (TextUtils.isEmpty(appManifestJson)) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadUrlDirect(appTokenBean.getResult().getApp_info().getRun_info().getH5_url());
                            }
                        });
                        return;
                    }

                    AppManifestBean appManifestBean;
                    // JSON that cannot be parsed shows the error and closes the page.
                    try {
                        appManifestBean = JsonUtil.fromJson2(appManifestJson, AppManifestBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showLoadError(true);
                        return;
                    }

                    // The raw manifest is saved into run_info so that handleDownloadComplete can
                    // later check the zip MD5 against it.
                    appTokenBean.getResult().getApp_info().getRun_info()
                            .setAppManifestJson(appManifestJson);

                    // md5, mainUrl and appUuid now follow the manifest. The MD5 is also persisted
                    // per scheme, with type 2 for debug and type 1 for normal apps.
                    md5 = appManifestBean.getMd5();
                    mainUrl = appManifestBean.getMain();
                    appUuid = appManifestBean.getUuid();
                    LogUtil.info("mervin", "mainUrl= " + mainUrl);
                    if (DeepLinks.isDebugUrl(scheme)) {
                        SpUtils.saveLightAppMd5(scheme, appManifestBean.getMd5(), 2);
                        DebugLightAppTokenDBHelper.getInstance().insertToken(appTokenBean.getResult());
                        // 若缓存存在，则不作下载直接刷新
                        if (CacheFiles.hasSecondaryCache(scheme)) {
                            /**
                             * 本地debug信息未存储时需要通知刷新
                             */
                            if (TextUtils.isEmpty(SpUtils.getDebugInfoJson(scheme))) {
                                // A debug app opened from cache still notifies the debug list
                                // once, when its debug info has not been saved yet.
                                sendOfflineAppRefresh(scheme);
                            }
                            // A cached debug package skips the download and is served from the
                            // secondary cache.
                            openLocalPackage(appUrl, DeepLinks.getResource(scheme),
                                    appTokenBean.getResult().getApp_info().getRun_info().getH5_url(),
                                    appManifestBean.getMain(), md5, 2);
                            return;
                        }
                    } else if (DeepLinks.isAppInfoUrl(scheme)) {
                        // Normal apps store their MD5 and token row, then reuse the primary cache
                        // when it exists.
                        SpUtils.saveLightAppMd5(scheme, appManifestBean.getMd5(), 1);
                        LightAppTokenDBHelper.getInstance().insertToken(appTokenBean.getResult());
                        if (CacheFiles.hasPrimaryCache(scheme)) {
                            openLocalPackage(appUrl, DeepLinks.getResource(scheme),
                                    appTokenBean.getResult().getApp_info().getRun_info().getH5_url(),
                                    appManifestBean.getMain(), md5, 1);
                            return;
                        }
                    }

                    // 下载资源包
                    registerNavButtonHandlers();
                    // The start animation is stopped so the download progress layout is visible.
                    hideStartAnimation();
                    if (getActivity() == null) return;

                    // The service receives the manifest repository, MD5 and UUID, plus the scheme
                    // that downloadReceiver later hands to handleDownloadComplete.
                    Intent downloadIntent = new Intent(getActivity(), DownloadService.class);
                    downloadIntent.putExtra("extra_manifest_repository", appManifestBean.getRepository());
                    downloadIntent.putExtra("extra_manifest_md5", appManifestBean.getMd5());
                    downloadIntent.putExtra("extra_manifest_uuid", appManifestBean.getUuid());
                    // The zip goes to a folder named by the MD5 under filesDir. An MD5 of abc
                    // gives <filesDir>/abc.
                    downloadIntent.putExtra("extra_download_path", new File(getActivity().getFilesDir() + File.separator + md5).getAbsolutePath());
                    downloadIntent.putExtra("extra_download_scheme", scheme);
                    getActivity().startService(downloadIntent);
                }
            });
        } catch (Exception e) {
            // Exceptions while building the request are only printed, and the page stays in its
            // current state.
            e.printStackTrace();
        }
    }

    /**
     * 直接load URL地址
     *
     * @param url
     */
    private void loadUrlDirect(String url) {
        // A direct URL turns off full local-package mapping, so only HTML-accepting requests are
        // still mapped when a package folder is set.
        fromLocalPackage = false;
        currentUrl = url;
        loadWebPage();
    }

    /**
     * 打开本地资源包
     *
     * @param appUrl
     * @param resource
     * @param run_info_url
     * @param mainUrl
     * @param md5
     * @param cacheType    1 表示 PrimaryCache, 2 表示 SecondaryCache
     */
    private void openLocalPackage(String appUrl, String resource, String run_info_url, String mainUrl, String md5, int cacheType) {
        // Switches interception to the unpacked package. unzipDir follows the cache type: 1 is the
        // primary cache and 2 the secondary (debug) cache; any other value keeps the old folder.
        fromLocalPackage = true;
        this.appDirName = md5;
        this.mainUrl = mainUrl;

        if (cacheType == 1) {
            unzipDir = CacheFiles.getPrimaryCacheFile(scheme);
        } else if (cacheType == 2) {
            unzipDir = CacheFiles.getSecondaryCacheFile(scheme);
        }

        // The entry URL is the first non-empty candidate in chooseFirstNonEmpty's priority order.
        currentUrl = chooseFirstNonEmpty(appUrl, resource, run_info_url, mainUrl);
        // An empty entry URL shows the error, and the load is still posted. loadWebPage then
        // reports the empty URL again.
        if (TextUtils.isEmpty(currentUrl)) {
            showLoadError(true);
        }
        if (getActivity() == null) return;

        // The load is posted to the UI thread because this method is also called from the OkHttp
        // callback in fetchManifest.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadWebPage();
            }
        });
    }

    private void registerChooseVideoHandler() {
        // The dashboard hides the whole title bar and turns off refresh and scroll bars. Other
        // pages get the back, more and close icons.
        if (scrollMode == 2) {
            mTitleBarView.setIsShowBack(false);
            mTitleBarView.setIsShowMenu(false);
            mTitleBarView.setVisibility(View.GONE);
            v_titlebar_line.setVisibility(View.GONE);
            mllRefrsh.setEnabled(false);
            refreshEnabled = false;
            webView.setVerticalScrollBarEnabled(false);
            webView.setVisibility(View.VISIBLE);
            mllRefrsh.setVerticalScrollBarEnabled(false);
        } else {
            mTitleBarView.setBackIcon(R.drawable.back);
            // "更多"
            mTitleBarView.setMenuIcon2(R.drawable.more);
            //关闭
            mTitleBarView.setMenuIcon(R.drawable.iv_menu_close);

        }
        // The dashboard settings are applied again on the UI thread for calls made from other
        // threads.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (scrollMode == 2) {
                        mllRefrsh.setEnabled(false);
                        refreshEnabled = false;
                        webView.setVerticalScrollBarEnabled(false);
                        mllRefrsh.setVerticalScrollBarEnabled(false);
                    }
                }
            });
        }
    }

    @Override
    protected void initBridgeHandlers() {
        // Base handlers are registered first, then the file-system handlers, which are all scoped
        // to this app's appId.
        super.registerBaseHandlers();

        JsBridgeHandlers.registerUshuFsAccess(getActivity(), appId, bridge);

        JsBridgeHandlers.registerUshuFsWrite(getActivity(), appId, bridge);

        JsBridgeHandlers.registerUshuFsAppendFile(getActivity(), appId, bridge);

        JsBridgeHandlers.registerUshuFsGetFileInfo(getActivity(), appId, bridge);

        JsBridgeHandlers.registerUshuFsMkdir(getActivity(), appId, bridge);

        JsBridgeHandlers.registerUshuFsReadFile(getActivity(), appId, bridge);

        JsBridgeHandlers.registerUshuFsRemoveSaveFile(getActivity(), appId, bridge);

        JsBridgeHandlers.registerUshuFsReadDir(getActivity(), appId, bridge);

        JsBridgeHandlers.registerUshuFsGetSavedFileList(getActivity(), appId, bridge);

        // 关闭当前窗口
        JsBridgeHandlers.registerWindowPopWindow(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                // A missing body, or a body without "delta", closes only this window. It returns
                // result code 3000 with the data, pops the page and answers success.
                try {
                    if (TextUtils.isEmpty(data) || (!TextUtils.isEmpty(data) && !JSON.parseObject(data).containsKey("delta"))) {
                        Intent intent = new Intent();
                        intent.putExtra("data", data);
                        if (getActivity() != null) {
                            getActivity().setResult(3000, intent);
                            getActivity().finish();

                            // 动画效果：左右切换
                            getActivity().overridePendingTransition(R.anim.lightapp_slide_in_right, R.anim.lightapp_slide_out_right);
                        }
                        onCameraReady();

                        SpecialBean specialBean = new SpecialBean();
                        specialBean.setErr(0);
                        specialBean.setMsg(getString(R.string.bridge_success));
                        callback.onCallback(specialBean.toJsonNullRes());
                        return;
                    }
                    PopWindowBean popWindowBean = JsonUtil.fromJson2(data, PopWindowBean.class);
                    if (!TextUtils.isEmpty(data) && !JSON.parseObject(data).containsKey("delta")) {
                        Intent intent = new Intent();
                        intent.putExtra("data", data);
                        if (getActivity() != null) {
                            getActivity().setResult(3000, intent);
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.lightapp_slide_in_right, R.anim.lightapp_slide_out_right);
                        }
                        onCameraReady();

                        SpecialBean specialBean = new SpecialBean();
                        specialBean.setErr(0);
                        specialBean.setMsg(getString(R.string.bridge_success));
                        callback.onCallback(specialBean.toJsonNullRes());
                        return;
                    }
                    // A body with "delta" is passed to LightAppActivityManager.popWindowBy, and
                    // its result is returned to the page.
                    if (popWindowBean != null) {
                        callback.onCallback(LightAppActivityManager.getInstance().popWindowBy(getActivity(), appId, popWindowBean).toJsonNullRes());
                    } else {
                        // A body that parses to nothing gets err 2 with the parameter-error
                        // message.
                        callbackWithStatus(callback, 2, getString(R.string.bridge_param_error));
                    }
                } catch (Exception e) {
                    // A JSON error while reading the body is reported to the page as err 2.
                    e.printStackTrace();
                    callbackWithStatus(callback, 2, getString(R.string.bridge_param_error));
                }
            }
        });

        JsBridgeHandlers.registerWindowPopWindowTo(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                try {
                    // popWindowTo works the same way, but with a target instead of a count. Parse
                    // failures return err 2.
                    PopWindowToBean popWindowToBean = JsonUtil.fromJson2(data, PopWindowToBean.class);
                    if (popWindowToBean != null) {
                        callback.onCallback(LightAppActivityManager.getInstance().popWindowTo(getActivity(), appId, popWindowToBean).toJsonNullRes());
                    } else {
                        callbackWithStatus(callback, 2, BaseApplication.getInstance().getString(R.string.bridge_param_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackWithStatus(callback, 2, BaseApplication.getInstance().getString(R.string.bridge_param_error));
                }
            }
        });

        // Clearing the back list finishes every page of this app except the top one. The page's
        // callback is never answered.
        JsBridgeHandlers.registerWindowClearBackList(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String s, WebViewJavascriptBridge.JsCallback jsCallback) {
                // 清除后退栈
                LightAppActivityManager.getInstance().finishAllButTop(DeepLinks.getAppId(scheme));
            }
        });

        // openShare opens the more menu with the share section and the page's own data and
        // callback.
        JsBridgeHandlers.registerOpenShare(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback jsCallback) {
                showMoreMenu(true, data, jsCallback);
            }
        });

        // The presenter requests a login token, and the reply comes back through
        // onOpenLoginSuccess with this same callback.
        JsBridgeHandlers.registerOpenLogin(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback jsCallback) {
                mPresenter.getOpenLoginBean(appId, DeepLinks.isDebugUrl(scheme) ? "debug" : "", false, jsCallback);
            }
        });

        JsBridgeHandlers.registerOpenSceneAbout(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String s, WebViewJavascriptBridge.JsCallback jsCallback) {
                SceneAboutBean sceneAboutBean = new SceneAboutBean();
                try {
                    // get current scene info
                    WorkBenchBean.ResultBean.SceneBean currentSceneBean = JsonUtil.fromJson2(SpUtils.getJsonForCurrentScene(), WorkBenchBean.ResultBean.SceneBean.class);
                    // The reply combines the current scene from SpUtils with this app's id and
                    // name, using "" when they are unknown. Any failure returns err 3 "fail".
                    SceneAboutBean.ResBean resBean = new SceneAboutBean.ResBean();
                    SceneAboutBean.ResBean.SceneBean sceneBean = new SceneAboutBean.ResBean.SceneBean();
                    sceneBean.setId(String.valueOf(currentSceneBean.getScene_id()));
                    sceneBean.setName(currentSceneBean.getName());
                    resBean.setScene(sceneBean);
                    SceneAboutBean.ResBean.LightappBean lightappBean = new SceneAboutBean.ResBean.LightappBean();
                    lightappBean.setId(!TextUtils.isEmpty(appId) ? appId : "");
                    if (appTokenBean != null && appTokenBean.getResult() != null && appTokenBean.getResult().getApp_info() != null) {
                        lightappBean.setName(appTokenBean.getResult().getApp_info().getName());
                    } else {
                        lightappBean.setName("");
                    }
                    resBean.setLightapp(lightappBean);
                    sceneAboutBean.setErr(0);
                    sceneAboutBean.setMsg("success");
                    sceneAboutBean.setRes(resBean);
                    jsCallback.onCallback(JsonUtil.toJson2(sceneAboutBean));
                } catch (Exception e) {
                    e.printStackTrace();
                    callbackWithStatus(jsCallback, 3, "fail");
                }
            }
        });

        // 打开新窗口
        JsBridgeHandlers.registerWindowPushWindow(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, final WebViewJavascriptBridge.JsCallback callback) {
                // pushWindow opens a new page of the same app on top, as mode 9.
                LogUtil.error("scheme", "pushwindow执行了");
                if (getActivity() == null) return;
                // The throttle key joins the activity and handler identities, so quick repeated
                // calls from one page are dropped without a callback.
                String key = getActivity().toString() + this.toString() + "window.pushWindow";
                if (ClickThrottle.getInstance().isRepeatedClick(key)) {
                    return;
                }
                try {
                    // URLs that start with the app's own scheme are opened as deep links. Any
                    // other URL opens in a new AppPageActivity.
                    PushWindowBean pushWindowBean = JSON.parseObject(data, PushWindowBean.class);
                    if (pushWindowBean.getUrl().startsWith(AppConfig.getScheme())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pushWindowBean.getUrl()));
                        intent.putExtra("extra_scheme", pushWindowBean.getUrl());
                        intent.putExtra("extra_from", 9);
                        intent.putExtra("extra_is_open_epp_first_time", true);
                        startActivity(intent);
                    } else {
                        // Child pages inherit the token, MD5, main URL, scheme and token bean. In
                        // mode 9 initQuickMenuOrArgs can then serve them from the same cached
                        // package without a new token request.
                        Intent intent = new Intent(getActivity(), AppPageActivity.class);
                        intent.putExtra("extra_from", 9);
                        intent.putExtra("extra_refer_url", webView.getUrl());
                        intent.putExtra("extra_refer_scheme", scheme);
                        if (pushWindowBean.getData() != null) {
                            Map<String, Object> map = ParamsUtil.toMap(pushWindowBean.getData());
                            // The target is resolved against currentUrl, then the data entries are
                            // added as encoded query pairs. Entries x=1 and y="a b" add
                            // "?x=1&y=a%20b", or "&" instead of "?" when the URL already has a
                            // query.
                            String paramsURL = UrlUtils.resolveUrl(currentUrl, pushWindowBean.getUrl());
                            paramsURL += paramsURL.contains("?") ? "&" : "?";
                            for (Map.Entry<String, Object> entry : map.entrySet()) {
                                paramsURL += Uri.encode(entry.getKey()) + "=" + Uri.encode(String.valueOf(entry.getValue())) + "&";
                            }
                            // The loop leaves a trailing "&", which the substring removes.
                            intent.putExtra("extra_app_url", paramsURL.substring(0, paramsURL.length() - 1));
                        } else {
                            intent.putExtra("extra_app_url", UrlUtils.resolveUrl(currentUrl, pushWindowBean.getUrl()));
                        }
                        intent.putExtra("extra_access_token", accessToken);
                        intent.putExtra("extra_md5", md5);
                        intent.putExtra("extra_main_url", mainUrl);
                        intent.putExtra("extra_scheme", scheme);
                        intent.putExtra("extra_app_token_bean", appTokenBean);
                        intent.putExtra("screen_type", pushWindowBean.getOrientation());
                        LogUtil.error("scheme", "screen_type：" + pushWindowBean.getOrientation());
                        // Request code 289 makes onActivityResult restore portrait when the child
                        // page returns.
                        startActivityForResult(intent, 289);
                        getActivity().overridePendingTransition(R.anim.lightapp_slide_in_right, R.anim.lightapp_slide_out_right);
                    }
                    // The page gets an empty success reply once the new window has been started.
                    if (callback != null) {
                        callback.onCallback("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, such as a body without a URL, shows the error without closing
                    // the page.
                    showLoadError(false);
                }
            }
        });

        // (弹出/跳转新页面/跳转至外部多种业务场景的跳转)新窗口操作
        JsBridgeHandlers.registerWindowOpen(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                // window.open dispatches on type: 0 opens a web page in the app, 1 the system
                // browser, 2 a deep link. Other types do nothing.
                LogUtil.error("scheme", "openwindow");
                if (getActivity() == null) return;
                // The same throttle as pushWindow, with its own key.
                String key = getActivity().toString() + this.toString() + "window.open";
                if (ClickThrottle.getInstance().isRepeatedClick(key)) {
                    return;
                }

                try {
                    PushWindowBean pushWindowBean = JSON.parseObject(data, PushWindowBean.class);
                    if (pushWindowBean.getType() == 0) {
                        // 打开轻应用页面
                        Intent intent = new Intent(getActivity(), AppPageActivity.class);
                        // Type 0 pages use mode 8 and window type 0, which initQuickMenuOrArgs
                        // loads directly without a token.
                        intent.putExtra("extra_from", 8);
                        intent.putExtra("extra_app_url", pushWindowBean.getUrl());
                        intent.putExtra("extra_scheme", scheme);
                        intent.putExtra("extra_open_window_type", 0);
                        intent.putExtra("extra_app_token_bean", appTokenBean);
                        intent.putExtra("screen_type", pushWindowBean.getOrientation());
                        LogUtil.error("scheme", "screen_type：" + pushWindowBean.getOrientation());
                        startActivityForResult(intent, 289);
                    } else if (pushWindowBean.getType() == 1) {
                        // 打开外部浏览器
                        Intent intent = new Intent();
                        // Type 1 lets the system pick an app for the URL.
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(pushWindowBean.getUrl()));
                        intent.putExtra("screen_type", pushWindowBean.getOrientation());
                        startActivity(intent);
                    } else if (pushWindowBean.getType() == 2) {
                        // deeplink/内部地址
                        if (!TextUtils.isEmpty(pushWindowBean.getUrl())) {
                            if (DeepLinks.isInternalLink(pushWindowBean.getUrl())) {
                                String realSchme;
                                if (!AppConfig.getScheme().equals(Uri.parse(scheme).getScheme())) {
                                    realSchme = pushWindowBean.getUrl().replace(Uri.parse(pushWindowBean.getUrl()).getScheme(), AppConfig.getScheme());
                                } else {
                                    realSchme = pushWindowBean.getUrl();
                                }

                                if (DeepLinks.isDebugUrl(realSchme)) {
                                    // 打开调试详情页面
                                    Intent intent = new Intent(getActivity(), DebugLightAppInfoActivity.class);
                                    // Debug links open the debug info screen instead of a page.
                                    intent.putExtra("extra_scheme", realSchme);
                                    intent.putExtra("extra_from", 8);
                                    intent.putExtra("extra_refer_url", webView.getUrl());
                                    intent.putExtra("extra_refer_scheme", scheme);
                                    intent.putExtra("extra_open_window_type", 2);

                                    getActivity().startActivity(intent);
                                } else {
                                    // 打开轻应用页面
                                    Intent intent = new Intent(getActivity(), AppPageActivity.class);
                                    // Other app links open a new page in mode 8 with window type
                                    // 2, which goes through the token request and uses the
                                    // downward opening animation.
                                    intent.putExtra("extra_from", 8);
                                    intent.putExtra("extra_refer_url", webView.getUrl());
                                    intent.putExtra("extra_refer_scheme", scheme);
                                    intent.putExtra("extra_scheme", realSchme);
                                    intent.putExtra("extra_is_open_epp_first_time", true);
                                    intent.putExtra("extra_open_window_type", 2);
                                    intent.putExtra("screen_type", pushWindowBean.getOrientation());
                                    LogUtil.error("scheme", "screen_type：" + pushWindowBean.getOrientation());
                                    startActivityForResult(intent, 289);
                                    getActivity().overridePendingTransition(R.anim.lightapp_open_in, R.anim.lightapp_close_out);
                                }
                            } else if (DeepLinks.isAddressListUrl(pushWindowBean.getUrl())) {
                                // Address-list links go through UrlRouter. Any other type 2 URL
                                // shows the error without closing.
                                UrlRouter.openUrl(getActivity(), pushWindowBean.getUrl());
                            } else {
                                showLoadError(false);
                            }

                        } else {
                            LogUtil.info("scheme", pushWindowBean.getUrl());
                            showLoadError(false);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showLoadError(false);
                }
            }
        });

        /* 底部栏绑定*/
        JsBridgeHandlers.registerUiToolBar(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                // Builds the bottom toolbar from the page's item list. The selected index is
                // reported back to the page through the ui.toolBar bridge event.
                Log.i("torsten", "ui.toolbar: " + data);
                final SetToolbarBean toolbarBean = JsonUtil.fromJson2(data, SetToolbarBean.class);
                // Only 2 to 5 items are accepted. Other counts send err 2 through the ui.toolBar
                // event, not through the callback.
                if (toolbarBean.getItems() == null || toolbarBean.getItems().size() < 2 || toolbarBean.getItems().size() > 5) {
                    // 参数不合法时返回错误
                    ToolbarSelectedBean botSelectedBean = new ToolbarSelectedBean();
                    botSelectedBean.setErr(2);
                    botSelectedBean.setMsg("参数错误");
                    botSelectedBean.setRes(new ToolbarSelectedItem());
                    bridge.callHandler("ui.toolBar", JsonUtil.toJson2(botSelectedBean));
                } else {
                    //显示底部栏
                    if (toolbarBean.getItems() != null && toolbarBean.getItems().size() > 0) {

                        // The line view is required. Without it the toolbar is left shown but
                        // empty.
                        if (mToolbarContainer != null) {
                            mToolbarContainer.setVisibility(View.VISIBLE);
                        }
                        if (mToolbarLine == null) return;
                        mToolbarLine.setVisibility(View.VISIBLE);
                        // Earlier buttons are removed, so calling the handler again replaces the
                        // toolbar.
                        mToolbarContainer.removeAllViews();
                        //根据按钮个数动态生成radiobutton,赋值图片以及文字颜色
                        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                        int width = windowManager.getDefaultDisplay().getWidth();
                        // Every button gets an equal share of the screen width. A width of 1080
                        // with 4 items gives 270 pixels each.
                        int widthBtton = width / toolbarBean.getItems().size();
                        for (int i = 0; i < toolbarBean.getItems().size(); i++) {

                            final RadioButton button = new RadioButton(getActivity());


                            // The final copy of the loop index lets the listeners below report the
                            // right item.
                            final int itemIndex = i;
                            // The radio circle is removed by setButtonDrawable(null) from API 20
                            // on. On API 19 and below the superclass field is cleared by
                            // reflection, and failures are only printed.
                            if (Build.VERSION.SDK_INT <= 19) {
                                Field f;
                                try {
                                    f = button.getClass().getSuperclass().getDeclaredField("mButtonDrawable");
                                    f.setAccessible(true);
                                    f.set(button, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                button.setButtonDrawable(null);//去除按钮自带图片
                            }
                            button.setTextColor(getResources().getColor(R.color.font_content)); //设置未选中颜色
                            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);//设置文字大小
                            button.setGravity(Gravity.CENTER);
                            // Only unselected buttons load their normal icon here. The selected
                            // one gets its icon from the checked listener when setChecked(true)
                            // runs below.
                            if (toolbarBean.getSelected() != itemIndex) {
                                //加载按钮icon非选中状态
                                Glide.with(getActivity()).asDrawable().load(((SetToolbarItem) toolbarBean.getItems().get(itemIndex)).getNormalImage()).into(new SimpleTarget() {
                                    @Override
                                    public void onResourceReady(Object resource, Transition transition) {
                                        Drawable drawable = (Drawable) resource;
                                        // Icons are drawn at a fixed dp20v by dp20 size above the
                                        // text.
                                        drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dp20v), getResources().getDimensionPixelSize(R.dimen.dp20));
                                        button.setCompoundDrawables(null, drawable, null, null);
                                    }
                                });
                            }
                            //监听按钮是否被选中，更换图片以及文字颜色
                            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    // Checking switches the text to selectedColor (or the default
                                    // colour) and loads the selected icon. selectedColor must be a
                                    // format Color.parseColor accepts, such as #RRGGBB.
                                    if (isChecked) {
                                        if (TextUtils.isEmpty(toolbarBean.getSelectedColor())) {
                                            button.setTextColor(getResources().getColor(R.color.bottom_selected)); //设置选中颜色

                                        } else {
                                            button.setTextColor(Color.parseColor(toolbarBean.getSelectedColor()));
                                        }
                                        //加载按钮icon选中状态
                                        Glide.with(getActivity()).asDrawable().load(((SetToolbarItem) toolbarBean.getItems().get(itemIndex)).getSelectedImage()).into(new SimpleTarget() {
                                            @Override
                                            public void onResourceReady(Object resource, Transition transition) {
                                                Drawable drawable = (Drawable) resource;
                                                drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dp20v), getResources().getDimensionPixelSize(R.dimen.dp20));
                                                button.setCompoundDrawables(null, drawable, null, null);
                                            }
                                        });
                                    } else {
                                        button.setTextColor(getResources().getColor(R.color.font_content));//设置未选中颜色
                                        //加载按钮icon

                                        Glide.with(getActivity()).asDrawable().load(((SetToolbarItem) toolbarBean.getItems().get(itemIndex)).getNormalImage()).into(new SimpleTarget() {
                                            @Override
                                            public void onResourceReady(Object resource, Transition transition) {
                                                Drawable drawable = (Drawable) resource;
                                                drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dp20v), getResources().getDimensionPixelSize(R.dimen.dp20));
                                                button.setCompoundDrawables(null, drawable, null, null);
                                            }
                                        });
                                    }
                                }
                            });
                            //监听按钮点击事件（选中按钮），返回选中的index
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A tap sends err 0 with the tapped index. The radio group
                                    // itself handles the checked state.
                                    ToolbarSelectedBean botSelectedBean = new ToolbarSelectedBean();
                                    botSelectedBean.setErr(0);
                                    botSelectedBean.setMsg("选择成功");
                                    ToolbarSelectedItem item = new ToolbarSelectedItem();
                                    item.setSelected(itemIndex);
                                    botSelectedBean.setRes(item);
                                    bridge.callHandler("ui.toolBar", JsonUtil.toJson2(botSelectedBean));
                                }
                            });

                            // The button is added before setChecked, so the listener that was
                            // already attached fires for the default selection.
                            mToolbarContainer.addView(button, widthBtton, ViewGroup.LayoutParams.WRAP_CONTENT);
                            if (toolbarBean.getSelected() == itemIndex) {
                                //设置默认的按钮是否被选中
                                button.setChecked(true);
                            } else {
                                button.setChecked(false);
                            }

                            // Type 0 shows titles with 6v top padding. Other types show icons
                            // only, with 15v padding.
                            if (toolbarBean.getType() == 0) {
                                //有文字
                                button.setText(((SetToolbarItem) toolbarBean.getItems().get(i)).getTitle());
                                mToolbarContainer.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp6v), 0, 0); //设置顶部距离
                            } else {
                                mToolbarContainer.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp15v), 0, 0); //设置顶部距离
                            }
                        }
                    } else {
                        mToolbarContainer.setVisibility(View.GONE);
                        mToolbarLine.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The WeChat mini-program result code is answered first, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
        // 微信小程序回调
        if (resultCode == WXEntryActivity.ACT_RESULTCODE && wxCallback != null) {
            // The reply always has err 0. The error code is taken from the result data, or -1 when
            // no data came back.
            OpenWxProgramResultBean openWxProgramResultBean = new OpenWxProgramResultBean();
            OpenWxProgramResultItem item = new OpenWxProgramResultItem();
            item.setErrorcode(data != null ? data.getIntExtra("wxminiprogam_errcode", -1) : -1);

            openWxProgramResultBean.setErr(0);
            openWxProgramResultBean.setRes(item);
            openWxProgramResultBean.setMsg("调用成功");
            wxCallback.onCallback(JsonUtil.toJson2(openWxProgramResultBean));
        }

        // Each request code answers the bridge callback that started it.
        switch (requestCode) {
            case 289:
                // A returning child page (289) restores portrait and shows the WebView when the
                // child left the orientation changed.
                if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    webView.setVisibility(View.VISIBLE);
                }
                break;
            case 376:
                // Request 376 returns a dashboard menu choice. A missing choice answers err 5
                // "cancel".
                if (data != null && data.getSerializableExtra("choose") != null) {
                    DashMenuItem dashMenuItem = (DashMenuItem) data.getSerializableExtra("choose");

                    // 没有拼音时按新格式回调
                    if (StringUtil.isBlank(dashMenuItem.getPinyin())) {
                        // 转化为Dashboard 格式
                        DashMenuItemNew dashMenuItemNew = new DashMenuItemNew();
                        // A choice without pinyin is returned in the new format with only id and
                        // name. One with pinyin is returned whole.
                        dashMenuItemNew.setId(dashMenuItem.getId());
                        dashMenuItemNew.setName(dashMenuItem.getName());
                        if (eventCallback != null) {
                            DashboardBeanNew dashBoard = new DashboardBeanNew();
                            dashBoard.setErr(0);
                            dashBoard.setRes(dashMenuItemNew);
                            dashBoard.setMsg("调用成功");
                            LogUtil.error("chooseimg:", JsonUtil.toJson2(dashBoard));
                            eventCallback.onCallback(JsonUtil.toJson2(dashBoard));
                        }
                    } else {
                        if (eventCallback != null) {
                            DashboardJsBean dashBoard = new DashboardJsBean();
                            dashBoard.setErr(0);
                            dashBoard.setRes(dashMenuItem);
                            dashBoard.setMsg("调用成功");
                            LogUtil.error("chooseimg:", JsonUtil.toJson2(dashBoard));
                            eventCallback.onCallback(JsonUtil.toJson2(dashBoard));
                        }
                    }

                } else if (eventCallback != null) {
                    SpecialBean specialBean = new SpecialBean();
                    specialBean.setErr(5);
                    specialBean.setMsg("cancel");
                    eventCallback.onCallback(specialBean.toJsonNullRes());
                }
                break;
            case 2379:
                if (wxCallback != null) {
                    // Request 2379 answers the mini-program callback in the same way as the
                    // result-code check above.
                    OpenWxProgramResultBean openWxProgramResultBean = new OpenWxProgramResultBean();
                    OpenWxProgramResultItem item = new OpenWxProgramResultItem();
                    item.setErrorcode(data != null ? data.getIntExtra("wxminiprogam_errcode", -1) : -1);
                    openWxProgramResultBean.setErr(0);
                    openWxProgramResultBean.setRes(item);
                    openWxProgramResultBean.setMsg("调用成功");
                    wxCallback.onCallback(JsonUtil.toJson2(openWxProgramResultBean));
                }
                break;
            case 2876:
                // Request 2876 only shows a toast when the user does not turn on Bluetooth.
                if (resultCode != Activity.RESULT_OK) {
                    Toast.makeText(getActivity(), "蓝牙打开失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_SCAN:
                // Scans are handled only on RESULT_OK with extras. An empty code answers err 5
                // with the cancel text, and a code answers err 0 with the text.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // 处理扫描结果
                        String decodedData = bundle.getString("extra_scan_result");

                        if (TextUtils.isEmpty(decodedData)) {
                            SpecialBean specialBean = new SpecialBean();
                            specialBean.setErr(5);
                            specialBean.setMsg(getString(R.string.cancel));
                            if (cameraCallback != null) {
                                cameraCallback.onCallback(specialBean.toJsonNullRes());
                            }
                        } else {
                            ScanBean scanBean = new ScanBean();
                            ScanData scanData = new ScanData();
                            scanData.setSuccess(true);
                            scanData.setCode(decodedData);

                            scanBean.setErr(0);
                            scanBean.setMsg("扫码成功");
                            scanBean.setRes(scanData);
                            if (cameraCallback != null) {
                                cameraCallback.onCallback(JsonUtil.toJson2(scanBean));
                            }
                        }
                    }
                }
                break;
            case REQUEST_GPS_FOR_WIFI:
                // After the GPS settings screen, the Wi-Fi flow continues only when GPS is now on.
                // Otherwise err 5 is returned.
                if (getActivity() != null && DeviceUtil.isGpsEnabled(getActivity())) {
                    checkLocationPermission();
                } else {
                    callbackWithStatus(wifiCallback, 5, "获取wifi列表失败");

                }
                break;
            case REQUEST_GPS_FOR_MAP:
                // The map opens with the stored map request whatever the GPS result was.
                openMap(pendingMapBean);
                break;
            case REQUEST_PDF:
                // The PDF reply is always err 0. The readed flag is false when no data came back.
                if (pdfCallback != null) {
                    PdfResultBean pdfResultBean = new PdfResultBean();
                    pdfResultBean.setErr(0);
                    pdfResultBean.setMsg("success");
                    PdfResultBean.PdfResult result = new PdfResultBean.PdfResult();
                    if (data == null) {
                        result.setReaded(false);
                    } else {
                        result.setReaded(data.getBooleanExtra("readed", false));
                    }
                    pdfResultBean.setRes(result);
                    pdfCallback.onCallback(JsonUtil.toJson2(pdfResultBean));
                }
                break;
            case REQUEST_GPS_FOR_LOCATION:
                locateAndCallback();
                break;
            case RxGalleryFinalApi.TAKE_IMAGE_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The taken photo is scanned into the media store, then reported to the page.
                    RxGalleryFinalApi.openZKCameraForResult(getActivity(), new MediaScanner.ScanCallback() {
                        @Override
                        public void onScanCompleted(String[] files) {
                            ArrayList<String> imgList = new ArrayList<>();
                            // Only the first file from the scan is used.
                            String path = files[0];
                            // Photos with a non-zero EXIF rotation are rewritten upright in place.
                            int degree = BitmapUtils.readPictureDegree(path);
                            if (degree != 0) {
                                LogUtil.error("mervin AppPageFragment", "需要旋转，角度为  " + degree);
                                BitmapUtils.rotateToUpright(new File(path), path);
                            }
                            // lastIndexOf("/") keeps the slash, so "/sdcard/DCIM/p.jpg" gives the
                            // name "/img_img_/p.jpg".
                            String filename = File.separator + "img_img_" + path.substring(path.lastIndexOf("/"));

                            String saveUrl = "https://resource/img" + filename;

                            // The name is mapped to the real path in memory and in preferences.
                            // The page receives a pseudo URL, and the image branch of
                            // interceptLocalResource serves the file behind it.
                            uploadPathMap.put(filename, path); //将webview的缓存地址与真实路径对应

                            SpUtils.putValueCompat(filename, path);
                            imgList.add(StringUtil.toKey(saveUrl));
                            JsChooseImageBean jsBean = new JsChooseImageBean();
                            jsBean.setErr(0);
                            jsBean.setMsg("success");
                            jsBean.setRes(imgList);
                            if (chooseImageCallback != null) {
                                chooseImageCallback.onCallback(JsonUtil.toJson2(jsBean));
                            }

                        }
                    });
                }

                // A cancelled camera answers err 5 with an empty list.
                if (resultCode == Activity.RESULT_CANCELED) {
                    JsChooseImageBean jsBean = new JsChooseImageBean();
                    jsBean.setErr(5);
                    jsBean.setMsg("cancel");
                    jsBean.setRes(new ArrayList<String>());
                    if (chooseImageCallback != null) {
                        chooseImageCallback.onCallback(JsonUtil.toJson2(jsBean));
                    }
                }

                break;
            case REQUEST_CAMERA_ACTIVITY:
                handleCameraResult(resultCode, data);
                break;
            case REQUEST_PICK_IMAGE:
                // Without a pending chooser callback the result is ignored.
                if (fileCallback == null && filePathCallback == null) {
                    return;
                }
                // The single-URI result is null unless the pick succeeded and returned data.
                Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;

                // The multi-URI callback wins when both exist. Either callback is cleared after it
                // is answered.
                if (filePathCallback != null) {
                    handleFileChooserResult(requestCode, resultCode, data);
                } else if (fileCallback != null) {
                    fileCallback.onReceiveValue(result);
                    fileCallback = null;
                }

                break;
            case REQUEST_PICK_MEDIA:
                // Other media picks and recordings are handled by their own result methods.
                handleChosenMediaResult(resultCode, data);
                break;
            case REQUEST_RECORD_VIDEO:
                onPickerResult();
                break;
            default:

                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        // Only the image-pick result can answer the multi-URI callback.
        if (requestCode != REQUEST_PICK_IMAGE
                || filePathCallback == null) {
            return;
        }

        // The result stays null on cancel. Passing null still completes the WebView's chooser
        // request, so it can open again.
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            // A multi-select result fills one URI per clip item.
            if (clipData != null) {
                result = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    result[i] = item.getUri();
                }
            }
            // When the intent also carries a data string, that single URI replaces the clip
            // result.
            if (dataString != null){
                result = new Uri[]{Uri.parse(dataString)};
            }
        }
        filePathCallback.onReceiveValue(result);
        filePathCallback = null;
    }

    private void onPageReady(WebView view) {
        // The bridge script is injected before bridgeCallback fires, so the page can call native
        // handlers from that point on.
        injectBridgeJs(view);
        if (bridgeCallback != null) {
            bridgeCallback.onBridgeReady();
        }
        // Stops a pull-to-refresh spinner that this load started.
        mllRefrsh.setRefreshing(false);

        if (showProgressBar) {
            mProgressBar.setProgress(100);
            mProgressBar.setVisibility(View.GONE);
            v_titlebar_line.setVisibility(View.VISIBLE);
        }

        // Without middle menu items, the title middle is not clickable and has no arrow.
        if (middleMenus == null || middleMenus.size() == 0) {
            mTitleBarView.getMiddleView().setClickable(false);
            mTitleBarView.setTitleBarRightIconGone();
        }

        mTitleBarView.setBackIcon(R.drawable.back);

        // The dashboard swaps its loading view for the content here.
        if (scrollMode == 2) {
            mllRefrsh.setVisibility(View.VISIBLE);
            rl_dashboard_loading.setVisibility(View.GONE);
        }

        registerChooseVideoHandler();
        // Scrolls to the saved offset only for a page restored from a float window, and only while
        // saveScrollOnExit is still set.
        if (saveScrollOnExit && !TextUtils.isEmpty(SpUtils.getFloatWindowBeanJson())) {
            int scrollY = FloatWindowUtil.getFloatWindowInfo().getScrollY();
            view.scrollTo(0, scrollY);
        }
        // 刷新webview时不显示动画
        if (shouldShowLoadingAnimation()) {
            // The end animation waits so the start animation is seen for about half a second. 100
            // ms elapsed gives 400, 250 gives 250, and 1000 gives 200.
            long elapsedTime = System.currentTimeMillis() - loadStartTime;
            long animDelay = elapsedTime < 300 ? 500L - elapsedTime : 200L;
            // refreshing is cleared only after the end animation starts.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playEndAnimation();
                    refreshing = false;
                }
            }, animDelay);

        } else {
            // Without the animation, the start animation is stopped and the content is shown at
            // once.
            hideStartAnimation();
            mWebViewContaner.setVisibility(View.VISIBLE);
        }
    }

    private void showLoadingAnimation() {
        // 若已经存在，则不再显示
        if (animationViewStart.getVisibility() == View.VISIBLE && animationViewStart.isAnimating()) {
            // A start animation that is already running is not restarted.
            return;
        }

        // The view work is posted to the UI thread because callers include the download broadcast.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 记录开始时间
                loadStartTime = System.currentTimeMillis();
                // The start time is recorded just as the animation becomes visible.
                v_titlebar_line.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                animationViewStart.setVisibility(View.VISIBLE);

                // The looping asset plays until hideStartAnimation cancels it.
                animationViewStart.setAnimation("lightframe/loading_start.json", LottieAnimationView.CacheStrategy.Strong);
                animationViewStart.loop(true);
                animationViewStart.playAnimation();
                // The content is INVISIBLE rather than GONE, so the WebView keeps its layout while
                // it loads behind the animation.
                mWebViewContaner.setVisibility(View.INVISIBLE);
            }
        });
    }


    private void hideStartAnimation() {
        // Only a visible, running animation is cancelled, so repeated calls do nothing.
        if (animationViewStart != null && animationViewStart.getVisibility() == View.VISIBLE && animationViewStart.isAnimating()) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    animationViewStart.cancelAnimation();
                    animationViewStart.setVisibility(View.GONE);
                }
            });

        }
    }

    private void hideEndAnimation() {
        if (animationViewEnd != null && animationViewEnd.getVisibility() == View.VISIBLE && animationViewEnd.isAnimating()) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    animationViewEnd.cancelAnimation();
                    animationViewEnd.setVisibility(View.GONE);
                }
            });

        }
    }

    protected boolean shouldShowLoadingAnimation() {
        // The opening animation plays only on a first open that is not a refresh, and never on the
        // dashboard (2) or in mode 11.
        return !refreshing && openEppFirstTime && scrollMode != 2 && scrollMode != 11;
    }

    private void playEndAnimation() {
        // Ends the start animation and plays the end animation once, during which the content
        // fades in.
        hideStartAnimation();

        // Without the end view, the content is just made visible.
        if (animationViewEnd == null) {
            if (mWebViewContaner != null) {
                mWebViewContaner.setVisibility(View.VISIBLE);
            }
            return;
        }

        animationViewEnd.setAnimation("lightframe/loading_end.json", LottieAnimationView.CacheStrategy.Strong);
        animationViewEnd.setVisibility(View.VISIBLE);

        // A new listener is added on each call. On start the content fades in and is made visible
        // 50 ms later; on end the animation view hides.
        animationViewEnd.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (getActivity() != null) {
                    if (mWebViewContaner != null) {
                        // webview 渐入
                        mWebViewContaner.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.anim_enter_lightapp));
                    }
                    animHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mWebViewContaner != null) {
                                mWebViewContaner.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 50);
                } else {
                    if (mWebViewContaner != null) {
                        mWebViewContaner.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {


                if (animationViewEnd != null) {
                    animationViewEnd.cancelAnimation();
                    animationViewEnd.setVisibility(View.GONE);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animationViewEnd.playAnimation();
    }

    private WebResourceResponse interceptLocalResource(WebView view, String url, WebResourceRequest request) {
        // Four cases in order: the map script host turns off pull-to-refresh and is not served;
        // video thumbnails and chat images are served from stored paths; everything else may be
        // served from the unpacked package.
        LogUtil.info("intercepturl:", url);
        // Map pages use their own gestures, so pull-to-refresh is turned off before the request
        // continues over the network.
        if (url.contains("api.map.baidu.com/api") && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mllRefrsh.setEnabled(false);
                    refreshEnabled = false;
                }
            });
            return null;
        } else if (url.startsWith("https://resource/img" + File.separator + "video_thumb_")) {   //视频缩略图
            // Video thumbnails are looked up by the key of their last path segment. A missing path
            // returns null, so the normal network load runs.
            LogUtil.info("resource/img", url);
            String filename = StringUtil.toKey(url.substring(url.lastIndexOf("/")));
            String realPath = (String) SpUtils.getValue(filename, "");
            LogUtil.info("resource/img", "根据filename 取对应的真实路径：    " + realPath);
            // Both image branches return files as image/png whatever their real type.
            if (realPath == null || realPath.equals("")) return null;
            File file = new File(realPath);
            WebResourceResponse webResourceResponse;
            FileInputStream inputStream;
            try {
                inputStream = new FileInputStream(file);
                webResourceResponse = new WebResourceResponse("image/png", "utf-8", inputStream);
                return webResourceResponse;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        } else if (url.startsWith("https://resource/img")) {     //聊天输入框照片
            // Chat images are looked up by the same "/img_img_" name that the camera branch of
            // onActivityResult builds.
            LogUtil.info("resource/img", url);
            String filename = StringUtil.toKey(File.separator + "img_img_" + url.substring(url.lastIndexOf("/")));
            String realPath = (String) SpUtils.getValue(filename, "");
            LogUtil.info("resource/img", "根据filename 取对应的真实路径：    " + realPath);
            if (realPath == null || realPath.equals("")) return null;
            File file = new File(realPath);
            WebResourceResponse webResourceResponse;
            FileInputStream inputStream;
            // Rotated photos are sent as a compressed stream when it has bytes. Otherwise the
            // original file is served.
            int commpressDegree = BitmapUtils.readPictureDegree(realPath);
            if (commpressDegree != 0) {
                InputStream inputStream2 = BitmapUtils.compressToStream(realPath, 2);
                if (inputStream2 != null) {
                    try {
                        if (inputStream2.available() > 0) {
                            webResourceResponse = new WebResourceResponse("image/png", "utf-8", inputStream2);
                            return webResourceResponse;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                inputStream = new FileInputStream(file);
                webResourceResponse = new WebResourceResponse("image/png", "utf-8", inputStream);
                return webResourceResponse;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            // Once a main URL is known, only requests on its host can be served from the package.
            // Third-party hosts always go to the network.
            if (!TextUtils.isEmpty(mainUrl) && !isSameHost(mainUrl, url)) {
                return null;
            }

            // Only files with package-like extensions, or requests accepting HTML, are mapped to
            // the package.
            if (unzipDir != null && shouldServeLocal(request, url)) {
                // Without a package load, only HTML requests are mapped.
                if (fromLocalPackage || isHtmlRequest(request)) {
                    try {
                        boolean hasLightPara = false;
                        Uri uri = Uri.parse(url);

                        // A non-empty light query parameter names the page file inside the
                        // package.
                        if (uri.getQueryParameterNames().contains("light")) {
                            if (!TextUtils.isEmpty(uri.getQueryParameter("light"))) {
                                hasLightPara = true;
                            }
                        }
                        if (hasLightPara || isHtmlRequest(request)) {

                            String filePath = "";
                            // Examples: a URL with no path and light=pages/a.html maps to
                            // pages/a.html; a path /pages/b.html maps to itself; an HTML request
                            // for /list without light maps to index.html.
                            if (Uri.parse(url).getPathSegments().size() == 0 && uri.getQueryParameterNames().contains("light")) {
                                // 小程序主页面
                                filePath = uri.getQueryParameter("light");
                            } else {
                                // 其他页面
                                filePath = uri.getPath();
                                if (!filePath.endsWith(".html") && !filePath.endsWith(".htm")) {
                                    if (hasLightPara) {
                                        filePath = uri.getQueryParameter("light");
                                    } else {
                                        // 非html路径按首页处理
                                        filePath = "index.html";
                                    }
                                }
                            }

                            // Paths that start with "/" are appended to unzipDir directly; others
                            // get a separator first.
                            if (!StringUtil.isBlank(filePath) && filePath.startsWith("/")) {
                                url = "file://" + unzipDir + filePath;
                            } else {
                                url = "file://" + unzipDir + File.separator + filePath;
                            }
                        }

                        String filesDir = new File(getActivity().getFilesDir(), "").getAbsolutePath();
                        // Other http and https URLs swap their origin for the package folder and
                        // then drop the scheme text. For example, a script /js/app.js ends up
                        // under <unzipDir>/js/app.js.
                        if (url.contains("https://")) {
                            url = url.replace(UrlUtils.getOrigin(url), unzipDir.getAbsolutePath()).replace("https://", "");
                        } else if (url.contains("http://")) {
                            url = url.replace(UrlUtils.getOrigin(url), unzipDir.getAbsolutePath()).replace("http://", "");
                        }

                        String filePath = "";
                        if (url.contains("file://" + unzipDir.getAbsolutePath())) {
                            filePath = url.replace("file://", "");
                        } else if (!url.contains(appDirName) && url.contains(filesDir)) {
                            filePath = url.replace("file://" + filesDir, unzipDir.getAbsolutePath());
                        } else {
                            filePath = url.replace("file://", unzipDir.getAbsolutePath());
                        }

                        File file = new File(filePath);
                        LogUtil.info("mervin", "filePath=" + filePath);
                        // A file is served only when it exists, is a regular file and its
                        // canonical path lies inside unzipDir. Otherwise null lets the network
                        // load run.
                        if (file.exists() && file.isFile() && isInsideDir(unzipDir, file)) {
                            FileInputStream fileInputStream = new FileInputStream(file);
                            BufferedInputStream reader = new BufferedInputStream(fileInputStream);
                            String mimetype;
                            // css, html, gif and js get fixed MIME types. Any other extension is
                            // looked up in MimeTypeMap.
                            if (url.endsWith(".css")) {
                                mimetype = "text/css";
                            } else if (url.endsWith(".html") || url.endsWith("htm")) {
                                mimetype = "text/html";
                            } else if (url.endsWith(".gif")) {
                                mimetype = "image/gif";
                            } else if (url.endsWith(".js")) {
                                mimetype = "application/x-javascript";
                            } else {
                                mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                            }

                            // The stream is handed to the WebView, which reads it for the response
                            // body.
                            WebResourceResponse webResourceResponse = new WebResourceResponse(mimetype, "utf-8", reader);
                            LogUtil.info("mervin InterceptRequest 拦截了", url.toString() + "  type: " + mimetype);
                            return webResourceResponse;
                        } else {
                            return null;
                        }
                    } catch (Exception e) {

                        // Any failure in the mapping returns null, so the request goes to the
                        // network.
                        e.printStackTrace();
                        LogUtil.error("webviewloadurl", "fileinputstream exception");
                        return null;
                    }
                }
                return null;
            }
        }

        LogUtil.info("mervin InterceptRequest 未拦截", url);
        return null;
    }

    @Override
    void onTitleChanged(String title) {
        // A title that is valid JSON for a list of MiddleMenuBean becomes the middle menu. A plain
        // title such as "Home" makes Gson throw, and middleMenus is left unchanged.
        Gson gson = new GsonBuilder().create();
        try {
            middleMenus = gson.fromJson(title, new TypeToken<List<MiddleMenuBean>>() {
            }.getType());

            // A non-empty menu shows the down arrow and makes the title middle clickable, on the
            // UI thread.
            if (middleMenus != null && middleMenus.size() != 0) {
                mTitleBarView.post(new Runnable() {
                    @Override
                    public void run() {
                        mTitleBarView.setTitleRightIcon(R.drawable.menu_down_icon);
                        menuExpanded = true;
                        mTitleBarView.getMiddleView().setClickable(true);
                    }
                });
            }

        } catch (JsonParseException e) {
            e.printStackTrace();
        }
    }

    private boolean isInsideDir(File dir, File file) throws IOException {
        // Canonical paths resolve "..", "." and links before the comparison.
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        // A separator is added to the base, so a base of /a/app1 does not match /a/app10/x.
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    private boolean isSameHost(String url1, String url2) {
        boolean result = false;
        if (url1 != null) {
            // Both URLs are parsed with URI.create, and the result is false when the first URL is
            // null.
            URI uri1 = URI.create(url1);
            URI uri2 = URI.create(url2);
            if (uri1.getHost().equals(uri2.getHost())) {
                result = true;
            }
        }
        return result;
    }

    private boolean shouldServeLocal(WebResourceRequest request, String url) {
        boolean result;
        // The extension list covers the static files a package serves: css, js, html (also with a
        // trailing "#/"), png, svg, gif, map and ico.
        result = isHtmlRequest(request)
                || url.endsWith(".css")
                || url.endsWith(".js")
                || url.endsWith(".html")
                || url.endsWith(".html#/")
                || url.endsWith(".png")
                || url.endsWith(".svg")
                || url.endsWith(".gif")
                || url.endsWith(".map")
                || url.endsWith(".ico");

        return result;
    }

    private boolean isHtmlRequest(WebResourceRequest request) {
        boolean htmlRequest = false;
        // A request is treated as HTML when its Accept header contains text/html. A null request,
        // as in the string intercept overload, is never HTML.
        if (request != null && request.getRequestHeaders() != null && request.getRequestHeaders().containsKey("Accept")) {
            String accept = request.getRequestHeaders().get("Accept");
            if (accept.contains("text/html")) {
                LogUtil.info("mervin accept=", request.getRequestHeaders().get("Accept"));
                htmlRequest = true;
            }
        }

        return htmlRequest;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        if (grantResults == null) {
            return;
        }
        // On grant each permission code continues its paused action. On refusal a toast, or for
        // audio a tip dialog, explains which permission is needed.
        switch (requestCode) {
            case PERMISSION_CAMERA_ACTIVITY:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent cameraIntent = new Intent(getContext(), CameraActivity.class);
                    startActivityForResult(cameraIntent, REQUEST_CAMERA_ACTIVITY);
                } else {
                    ToastUtils.showLong("请允许相机权限");
                }
                break;
            case PERMISSION_SCAN:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openScanner();
                } else {
                    ToastUtils.showLong("请允许相机权限");
                }
                break;
            case PERMISSION_WIFI:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fetchWifiList();
                } else {
                    ToastUtils.showLong("请允许位置权限和WIFI权限");
                }
                break;
            case PERMISSION_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locateAndCallback();
                } else {
                    ToastUtils.showLong("请允许位置权限");
                }
                break;
            case PERMISSION_AUDIO:
                // Audio needs two grants, so this request must have asked for at least two
                // permissions.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    switch (pendingAction) {
                        case ACTION_RECORD:
                            startRecording();
                            break;
                        case ACTION_VOICE_TO_TEXT:
                            startVoiceToText();
                            break;
                        case ACTION_PLAY:
                            startPlayback();
                            break;
                    }
                    // The pending audio action is cleared after it runs, so a later grant does not
                    // repeat it.
                    pendingAction = 0;
                } else {
                    PermissionTipHelper.showPermissionTip(getActivity(), "拒绝录音权限会使录音功能无法使用,建议您打开权限");
                }

                break;
            default:

                break;
        }
    }

    /**
     * 显示webview隐藏页面
     */
    private void showWebContainer() {
        // Both views are checked for null because this can run after the view is destroyed.
        if (mllRefrsh != null) {
            mllRefrsh.setVisibility(View.VISIBLE);
        }

        if (webView != null) {
            webView.setVisibility(View.VISIBLE);

        }
    }
}
