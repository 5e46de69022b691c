/*
 * Gives a web page native features through a JS bridge: dialogs, storage, logs, scanning, Wi-Fi,
 * location and maps, Bluetooth, voice recording and playback, album saving and file choosing. Each
 * bridge call arrives at a handler registered in registerBaseHandlers. Calls that finish at once
 * are answered with an err/msg/res JSON. Calls that need a permission, another screen or a network
 * reply keep their JsCallback in a field, and a later result, listener or posted runnable answers
 * it. The view lifecycle ties this together: initView builds the web view, onResume sends the
 * resume events, and onDestroyView stops the recorder, player, network listener and Bluetooth
 * before dropping the view. Shared state outside the fragment is BaseApplication's device list,
 * FileChooserHolder's static callbacks, the WXUtil flags and the recorder, player and location
 * singletons.
 */
package app.lorvoza.com.saas.module_lightapp.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import app.lorvoza.com.saas.lib_base.activity.SlidingActivity;
import app.lorvoza.com.saas.lib_base.db.HandleLogUtil;
import app.lorvoza.com.saas.lib_base.db.StatisticsDataNew;
import app.lorvoza.com.saas.lib_base.db.StatisticsEppLogData;
import app.lorvoza.com.saas.lib_base.db.StatisticsUtil;
import app.lorvoza.com.saas.lib_base.db.UploadedCallBackUtil;
import app.lorvoza.com.saas.lib_base.entity.JsCallbackBean;
import app.lorvoza.com.saas.lib_base.entity.JsCallbackEppLogRes;
import app.lorvoza.com.saas.lib_base.entity.JsCallbackRes;
import app.lorvoza.com.saas.lib_base.ui.dialog.EasyJsUiInputDialog;
import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.lib_base.fragment.BaseFragment;
import app.lorvoza.com.saas.lib_base.model.BaseModel;
import app.lorvoza.com.saas.lib_base.ui.dialog.CustomAlertDialog;
import app.lorvoza.com.saas.lib_base.utils.DeviceUtil;
import app.lorvoza.com.saas.lib_base.widget.floatview.anim.ScaleCircleImageView;
import app.lorvoza.com.saas.lib_base.wxapi.WXUtil;
import app.lorvoza.com.saas.module_lightapp.WebViewJavascriptBridge;
import app.lorvoza.com.saas.module_lightapp.activity.AppPageActivity;
import app.lorvoza.com.saas.module_lightapp.activity.CameraActivity;
import app.lorvoza.com.saas.module_lightapp.activity.MapActivity;
import app.lorvoza.com.saas.module_lightapp.activity.MediaPlayVideoActivity;
import app.lorvoza.com.saas.module_lightapp.activity.PdfViewActivity;
import app.lorvoza.com.saas.module_lightapp.activity.PreviewImageActivity;
import app.lorvoza.com.saas.module_lightapp.chooseLocation.activity.ChooseLocationActivity;
import app.lorvoza.com.saas.module_lightapp.jsbean.bluetooth.ResultBluetooth;
import app.lorvoza.com.saas.module_lightapp.jsbean.MediaPlayVideoBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.forjs.EventBack;
import app.lorvoza.com.saas.module_lightapp.jsbean.forjs.EventBackRes;
import app.lorvoza.com.saas.module_lightapp.jsbean.forjs.EventResume;
import app.lorvoza.com.saas.module_lightapp.jsbean.forjs.EventResumeRes;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.Allow;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.BLP.FileTransformBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.BLP.PlayRecordJsBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.BLP.PlayVoiceBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.BLP.PlayVoiceDataBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.BLP.UpdateVoicePlayJsBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.ChooseLocationBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.EnabledBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.JsChooseImageBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.LocationBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.LocationData;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.OffNetworkChange;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.OffNetworkChangeBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.OpenMapBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.OpenWxMiniProgramBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.OpenWxProgramResultBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.OpenWxProgramResultItem;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.SpecialBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.StringBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.WifiInfoBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.WifiInfoData;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.lzy.okgo.model.Progress;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.AbstractPresenter;
import unnamed.AppConfig;
import unnamed.AsrClient;
import unnamed.AsrConvertListener;
import unnamed.AsrRecognizeListener;
import unnamed.AudioPlayer;
import unnamed.AudioRecorderManager;
import unnamed.AudioUploader;
import unnamed.DownloadCallback;
import unnamed.DownloadCenter;
import unnamed.BooleanCallback;
import unnamed.DeepLinks;
import unnamed.FileChooserHolder;
import unnamed.FileUtils;
import unnamed.HashUtils;
import unnamed.HttpRequests;
import unnamed.JsBridgeHandlers;
import unnamed.JsonUtil;
import unnamed.LocationHelper;
import unnamed.LogUtil;
import unnamed.NetworkInfoHandler;
import unnamed.PlayListener;
import unnamed.RecordFiles;
import unnamed.RecordListener;
import unnamed.SpUtils;
import unnamed.StringCallback;
import unnamed.StringUtil;
import unnamed.ToastUtils;

/**
 * Base of the screens that show a light app page: a web view in the layout's
 * ll_webview_parent (inside the swipe_ly pull-to-refresh layout), the layout's title bar, and the
 * JS bridge with the native calls every light app page gets ({@link #registerBaseHandlers()}).
 * Presenter (T) and model (E) are built as in {@link BaseFragment}.
 * <p>
 * The subclass loads the page: it creates {@link #bridge} over {@link #webView}, adds the
 * {@link JsBridge} ("lorvoza") and {@link BridgeJsInterface} ("bridge") objects, calls
 * {@link #initBridgeHandlers()}, and after each page load {@link #injectBridgeJs(WebView)}.
 * Native calls that need another screen or a permission keep the page's callback in a field
 * (e.g. {@link #cameraCallback}) and answer it when the result arrives in onActivityResult or
 * onRequestPermissionsResult. Permissions are asked through the activity, which hands the
 * results on to this fragment with the plain request codes.
 */
public abstract class BaseWebViewFragment<T extends AbstractPresenter, E extends BaseModel> extends BaseFragment<T, E> {

    /**
     * Log tag for the scanner fallback, the request parser and NoOpBridgeHandler. It is static so
     * the static parse helper and the static nested handler can use it too.
     */
    private static final String TAG = "BaseWebViewFragment";

    /** Intent action of the code scanner screen; its result carries extra_scan_result. */
    public static final String ACTION_SCAN = "app.lorvoza.com.saas.action.SCAN";

    // Request codes; the subclass handles most of the results in its onActivityResult.
    static final int REQUEST_CAMERA_ACTIVITY = 272;
    /**
     * The switch in onActivityResult also uses this code to clear FileChooserHolder's static
     * callbacks, after the subclass has answered its own copies.
     */
    static final int REQUEST_PICK_IMAGE = 273;
    static final int REQUEST_PICK_MEDIA = 274;
    static final int REQUEST_RECORD_VIDEO = 275;
    /**
     * ui.previewPdf starts the PDF screen under this code and keeps pdfCallback until the result
     * comes back.
     */
    static final int REQUEST_PDF = 8800;
    static final int REQUEST_SCAN = 5000;
    /**
     * The three GPS codes come back from the location settings screen opened by
     * openLocationSettings, and each names the waiting call to resume (Wi-Fi list, map or
     * position). When no settings screen exists, openLocationSettings replays the same code at
     * once as RESULT_CANCELED with no data.
     */
    static final int REQUEST_GPS_FOR_WIFI = 7000;
    static final int REQUEST_GPS_FOR_MAP = 8000;
    static final int REQUEST_GPS_FOR_LOCATION = 9000;
    /**
     * This code is started on the activity, not the fragment, so its result reaches the activity's
     * own onActivityResult, where the callback that chooseLocation handed over waits.
     */
    static final int REQUEST_CHOOSE_LOCATION = 1;
    /** ui.chooseImage from the gallery; handled here. */
    static final int REQUEST_ALBUM_IMAGE = 19002;
    /** ui.chooseVideo from the gallery or the camera; handled here. */
    static final int REQUEST_CHOOSE_VIDEO = 19003;

    /**
     * Permission request codes pass through the activity's requestPermissions unchanged. They must
     * stay distinct, because the code alone tells which waiting call the grant resumes.
     */
    static final int PERMISSION_SCAN = 1300;
    static final int PERMISSION_WIFI = 1200;
    static final int PERMISSION_CAMERA_ACTIVITY = 1400;
    static final int PERMISSION_LOCATION = 1500;
    /** Storage for device.saveImageToPhotosAlbum / saveVideoToPhotosAlbum; the page asks again once granted. */
    static final int PERMISSION_STORAGE_FOR_ALBUM = 1700;
    /**
     * Asked for RECORD_AUDIO together with WRITE_EXTERNAL_STORAGE. pendingAction then says whether
     * recording, recognition or playback starts once the grant comes back.
     */
    static final int PERMISSION_AUDIO = 1600;
    /** Camera for ui.chooseImage; the page asks again once it is granted. */
    static final int PERMISSION_CAMERA_FOR_PAGE = 1410;

    /** {@link #pendingAction} values: what to start once the audio permissions are granted. */
    static final int ACTION_RECORD = 1;
    /**
     * runWithAudioPermission only tests for 1 and 2, so ACTION_PLAY, and any other non-zero value,
     * takes the playback branch.
     */
    static final int ACTION_VOICE_TO_TEXT = 2;
    static final int ACTION_PLAY = 3;

    // ---- views (bound by BaseWebViewFragment_ViewBinding) ----

    /** Holds the web view (and a full-screen video while one is shown). */
    LinearLayout mWebViewContaner;

    /** Small-window animation view of the layout. */
    ScaleCircleImageView iv_float_window_anim;

    /** Pull-to-refresh around the page. */
    SwipeRefreshLayout mllRefrsh;

    // ---- page state ----

    /** The page's web view; created in {@link #initView()}, null once the view is destroyed. */
    protected WebView webView;

    /** The JS bridge of the current page; created by the subclass when it loads the page. */
    protected WebViewJavascriptBridge bridge;

    /** Id of the light app shown (from its scheme); empty for a plain web page. */
    protected String appId;

    /** Where the page was opened from (extra_from): 2 is the workbench dashboard, 10 the small window. */
    protected int scrollMode;

    /** Whether pull-to-refresh is allowed; pages switch it with window.allowPullDownRefresh. */
    protected boolean refreshEnabled = true;

    /** Scheme and address of the page that opened this one, if any. */
    protected String referScheme;
    /**
     * log.write passes both to HandleLogUtil.save. referScheme is turned into the referring app id
     * with DeepLinks.getAppId, and an empty scheme gives an empty id.
     */
    protected String referUrl;

    /** Dashboard page address waiting for its resume event until the dashboard is really visible. */
    protected String resumeUrl = "";

    /** True while a full-screen custom view (e.g. a playing video) covers the page. */
    protected boolean hasPendingResult;

    /**
     * True while the page has turned the screen to landscape (device.landScapeLeft); back then
     * returns to portrait before it leaves the page.
     */
    protected boolean fileSelecting;

    /** Offers camera or gallery for a page's file input. */
    protected FileChooser fileChooser;

    /** Page address of a chosen local image to its real path (the web view serves it from there). */
    protected Map<String, String> uploadPathMap = new HashMap<>();

    /** Handles the activity's back key and slide-to-close (true when closed by the slide). */
    protected BooleanCallback backPressHandler;

    /** What to start when the audio permissions arrive ({@link #ACTION_RECORD} ...), 0 for nothing. */
    protected int pendingAction;

    /** Map request waiting for the location switch to be turned on. */
    protected OpenMapBean pendingMapBean;

    // ---- callbacks of pending page calls ----

    /** ui.storePicker, answered with the chosen store. */
    protected WebViewJavascriptBridge.JsCallback eventCallback;
    /** open.wxMiniProgram. */
    protected WebViewJavascriptBridge.JsCallback wxCallback;
    /** device.scan. */
    protected WebViewJavascriptBridge.JsCallback cameraCallback;
    /** device.getWifiInfo. */
    protected WebViewJavascriptBridge.JsCallback wifiCallback;
    /** ui.previewPdf, answered whether the document was read to the end. */
    protected WebViewJavascriptBridge.JsCallback pdfCallback;
    /** ui.chooseImage. */
    protected WebViewJavascriptBridge.JsCallback chooseImageCallback;
    /** ui.chooseVideo. */
    private WebViewJavascriptBridge.JsCallback chooseVideoCallback;
    /** Collects the Bluetooth devices found while device.startBluetoothDevicesDiscovery runs. */
    private BroadcastReceiver bluetoothReceiver;
    /** The link device.autoConnection opened. */
    private BluetoothGatt bluetoothGatt;

    /**
     * Each of these holds the page call waiting on one native step. A newer call of the same kind
     * overwrites the field, so only the latest one gets the answer.
     */
    private WebViewJavascriptBridge.JsCallback locationCallback;
    private WebViewJavascriptBridge.JsCallback openLocationCallback;
    private WebViewJavascriptBridge.JsCallback recordCallback;
    private WebViewJavascriptBridge.JsCallback voiceCallback;
    private WebViewJavascriptBridge.JsCallback playCallback;

    /** Recognition language the page asked for with media.voiceToText (default zh-CN). */
    private String voiceParam = "";
    /** The call a running recording answers (media.recording or media.voiceToText) and whether it is a recognition. */
    private WebViewJavascriptBridge.JsCallback recordingCallback;
    /**
     * recorded reads this to choose between answering with the file at once or sending it to
     * AsrClient first. startRecorder sets it together with recordingCallback, so the two always
     * describe the same recording.
     */
    private boolean recognizing;
    /** File media.playVoice has loaded, and whether it is paused. */
    private String playerPath;
    /**
     * playerPath is set from the start of playback until completion or release.
     * pauseOrStopPlayback uses it to tell whether anything is playing, and startPlayback compares
     * it with playPath to decide on a resume.
     */
    private boolean playerPaused;
    /** File media.playVoice asked for. */
    private String playPath;
    /** Target file of a video recorded for the page's file input. */
    private File recordedVideoFile;
    /** Whether the activity's network receiver was registered for device.onNetworkChange. */
    private boolean networkListening;

    /**
     * Creates the web view inside the container, with JavaScript, DOM storage and file access on
     * and the app's name added to the user agent.
     */
    @Override
    public void initView() {
        // The activity is read once and used both to build the web view and to fetch the version
        // name for the user agent.
        Activity activity = getActivity();
        // The web view is built in code rather than inflated. onDestroyView can then detach and
        // destroy it, and the next initView builds a fresh one.
        webView = new WebView(activity);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mWebViewContaner.addView(webView);

        WebSettings settings = webView.getSettings();
        // JavaScript has to be on for the injected bridge script and the page's handlers. DOM
        // storage and file access are on for pages that keep local data or load local files.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        // getUserAgentString may return null, which is replaced by an empty string. The result is
        // the default agent, a space, the app name, a slash and the version name, so a page can
        // tell from its agent that it runs inside the app.
        String userAgent = settings.getUserAgentString();
        settings.setUserAgentString((userAgent == null ? "" : userAgent) + " " + AppConfig.getAppName()
                + "/" + AppConfig.getVersionName(activity));

        // Applies the current flag rather than true, so a choice made through
        // window.allowPullDownRefresh survives the view being rebuilt.
        mllRefrsh.setEnabled(refreshEnabled);
        fileChooser = new FileChooser();
        // Returns true in every case, so back and slide-to-close are always treated as handled
        // here. handleBackEvent tells the page first, then goes back in history or closes.
        backPressHandler = new BooleanCallback() {
            @Override
            public boolean onToggled(boolean isCustom) {
                handleBackEvent(isCustom);
                return true;
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from WeChat: WXEntryActivity cleared the flag and kept the mini program's errCode
        // when WeChat answered; still set means the user came back without an answer.
        if (wxCallback != null) {
            // A flag still set gives errCode -1, otherwise the code WeChat returned.
            // answerWxMiniProgram clears wxCallback afterwards, so each open.wxMiniProgram call is
            // answered once.
            answerWxMiniProgram(WXUtil.needCallbackOnresume ? -1 : WXUtil.miniProgramErrCode);
            // Cleared so a later resume with no pending call cannot report -1 for a call already
            // answered.
            WXUtil.needCallbackOnresume = false;
        }
        if (scrollMode == 2) {
            // the workbench says when the dashboard is really on screen (onDashboardResume)
            resumeUrl = webView != null ? webView.getUrl() : "";
        } else {
            // Every other page gets event.resume on each resume, the first one included. Before
            // the subclass has created the bridge, nothing is sent.
            sendResumeEvent();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the three codes below are handled here. Scan, PDF, GPS, camera and the other codes
        // fall to default and are left to the subclass.
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                // the subclass answers its own copies of the chooser callbacks
                FileChooserHolder.filePathCallback = null;
                FileChooserHolder.fileCallback = null;
                break;
            case REQUEST_ALBUM_IMAGE:
                handleAlbumImage(resultCode, data);
                break;
            case REQUEST_CHOOSE_VIDEO:
                handleChosenVideo(resultCode, data);
                break;
            default:
                break;
        }
    }

    /** Drops the web view with the views; a retained fragment builds a new one with its next view. */
    @Override
    public void onDestroyView() {
        if (webView != null) {
            if (mWebViewContaner != null) {
                // Detached before destroy so the container no longer holds it. stopLoading and
                // removeAllViews end the page's loading and child views before the web view is
                // destroyed.
                mWebViewContaner.removeView(webView);
            }
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            // Null marks the page as gone. onResume, the bridge handlers and the lifecycle code
            // all check for it before using the web view.
            webView = null;
        }
        // Undoes the receiver registration made by device.onNetworkChange. networkListening guards
        // it, so unregistering happens only once and only after a registration.
        if (networkListening && getActivity() instanceof AppPageActivity) {
            ((AppPageActivity) getActivity()).unRegistNetworkConnectChangedReceiver();
            networkListening = false;
        }
        // Recorder and player are shared singletons, so they are stopped here. releaseRecorder
        // clears the callback first, so the recording's stop answers no page that is already gone.
        releaseRecorder();
        releasePlayer();
        stopBluetoothDiscovery();
        // Closing the GATT client ends the auto-reconnecting link device.autoConnection opened and
        // frees it.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        super.onDestroyView();
    }

    // ---- hooks for the subclass ----

    /** Registers the page's native calls; the default is {@link #registerBaseHandlers()}. */
    protected void initBridgeHandlers() {
        registerBaseHandlers();
    }

    /**
     * Runs after the page's window was closed; a subclass takes the page off its own page stack.
     */
    protected void onCameraReady() {
    }

    /** Close button: leaves the page. */
    void onBackPressed() {
        // Finishes straight away, with no event.back and no history step, unlike the back key and
        // the slide.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Back (isCustom is true for slide-to-close): goes back in the page history, otherwise closes
     * the page.
     */
    public void onVisibilityChanged(boolean isCustom) {
        // A page with history goes back one step and stays open. Only at the first page does the
        // activity finish, and onCameraReady runs right after finish is called.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (getActivity() != null) {
            getActivity().finish();
            onCameraReady();
        }
    }

    /** The page set its title menu (a JSON list of MiddleMenuBean) through lorvoza.setTitleMenu. */
    void onTitleChanged(String title) {
    }

    /** A new page starts loading: the bridge waits for its script again. */
    protected void resetPageState() {
        if (bridge != null) {
            bridge.reset();
        }
    }

    /** Puts the bridge script into the loaded page (its queued calls then go out). */
    protected void injectBridgeJs(WebView view) {
        // view is not used. The script goes into the web view the bridge was built over, and
        // nothing happens before the subclass has created the bridge.
        if (bridge != null) {
            bridge.injectJavascript();
        }
    }

    /** Tells the page it is going back (event.back) and goes back. */
    protected void handleBackEvent(boolean isCustom) {
        if (bridge != null) {
            EventBack eventBack = new EventBack();
            eventBack.setErr(0);
            eventBack.setMsg("back");
            EventBackRes res = new EventBackRes();
            // The directive tells the page where the back came from: 1 for slide-to-close, 0 for
            // the back key.
            res.setDirective(isCustom ? 1 : 0);
            eventBack.setRes(res);
            // No reply handler is passed. The navigation below runs whatever the page answers, so
            // the event cannot stop the back.
            bridge.callHandler("event.back", JsonUtil.toJson2(eventBack));
        }
        onVisibilityChanged(isCustom);
    }

    /** The dashboard page is on screen again: it gets its resume event now. */
    protected void onDashboardResume(String url) {
        // url is not used. The resume goes to whatever page the bridge currently serves, and
        // resumeUrl is left as it was.
        sendResumeEvent();
    }

    /** The network type changed while the page listens (device.onNetworkChange). */
    public void refreshOnNetworkChange() {
        if (bridge != null) {
            // Sends NetworkInfoHandler's current info under event.onNetworkChange. Nothing is sent
            // before the bridge exists.
            bridge.callHandler("event.onNetworkChange", JsonUtil.toJson2(NetworkInfoHandler.getNetworkInfo()));
        }
    }

    /** Answers callback (if any) with err and msg and no body. */
    protected void callbackWithStatus(WebViewJavascriptBridge.JsCallback callback, int err, String msg) {
        // A null callback does nothing, so callers can pass a field that may already be cleared
        // without checking it first.
        if (callback == null) {
            return;
        }
        SpecialBean specialBean = new SpecialBean();
        specialBean.setErr(err);
        specialBean.setMsg(msg);
        callback.onCallback(specialBean.toJsonNullRes());
    }

    private void sendResumeEvent() {
        if (bridge == null) {
            return;
        }
        // Builds the same err 0, msg resume envelope whether onResume or onDashboardResume calls
        // it, with an empty EventResumeRes.
        EventResume eventResume = new EventResume();
        eventResume.setErr(0);
        eventResume.setMsg("resume");
        eventResume.setRes(new EventResumeRes());
        bridge.callHandler("event.resume", JsonUtil.toJson2(eventResume));
    }

    // ---- native calls every light app page gets ----

    /** Registers the dialogs, storage, device, media and window calls on {@link #bridge}. */
    protected void registerBaseHandlers() {
        // Both the bridge and the activity must exist, so the subclass has to create the bridge
        // before initBridgeHandlers. If either is missing, nothing is registered and every page
        // call goes unhandled.
        final Activity activity = getActivity();
        if (bridge == null || activity == null) {
            return;
        }
        // dialogs and pickers
        JsBridgeHandlers.registerUiAlert(bridge, activity);
        JsBridgeHandlers.registerUiConfirm(bridge, activity);
        JsBridgeHandlers.registerUiShowToast(bridge);
        JsBridgeHandlers.registerUiHideToast(bridge);
        JsBridgeHandlers.registerUiShowLoading(bridge, activity);
        JsBridgeHandlers.registerUiHideLoading(bridge);
        JsBridgeHandlers.registerUiShowActionSheet(bridge, activity);
        JsBridgeHandlers.registerUiDatePicker(bridge, activity);
        JsBridgeHandlers.registerUiRadioPicker(bridge, activity);
        JsBridgeHandlers.registerUiSelect(bridge, activity);
        JsBridgeHandlers.registerUiPreviewImage(bridge, this);
        // Only the callback is kept. Nothing in this class answers eventCallback, so the answer
        // depends on code that handles the picker's result.
        JsBridgeHandlers.registerUiStorePicker(bridge, this, new JsBridgeHandlers.ResultCallback() {
            @Override
            public void onResult(WebViewJavascriptBridge.JsCallback successCallback) {
                eventCallback = successCallback;
            }
        });
        JsBridgeHandlers.registerUiPreviewPdf(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                previewPdf(data, callback);
            }
        });
        JsBridgeHandlers.registerUiChooseImage(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                chooseImage(data, callback);
            }
        });
        JsBridgeHandlers.registerUiChooseVideo(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                chooseVideo(data, callback);
            }
        });
        JsBridgeHandlers.registerUiAddNavBtn(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                showNavButton(data, callback);
            }
        });
        JsBridgeHandlers.registerUiRemoveNavBtn(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                // With no title bar the call still answers success, since there is no button to
                // remove.
                if (mTitleBarView != null) {
                    mTitleBarView.setMenuNavVisible(View.GONE);
                }
                callbackWithStatus(callback, 0, "success");
            }
        });
        JsBridgeHandlers.registerUiInput(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                showInputDialog(data, callback);
            }
        });

        // local storage
        JsBridgeHandlers.registerStorageSet(bridge);
        JsBridgeHandlers.registerStorageGet(bridge);
        JsBridgeHandlers.registerStorageAllKeys(bridge);
        JsBridgeHandlers.registerStorageDel(bridge);

        // the light app's logs (HandleLogUtil)
        JsBridgeHandlers.registerLogWrite(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                // A page with no referrer logs an empty referring app id. The current page address
                // is logged, or an empty string once the web view is gone.
                String referAppId = TextUtils.isEmpty(referScheme) ? "" : DeepLinks.getAppId(referScheme);
                int code = HandleLogUtil.save(data, appId, referAppId, webView != null ? webView.getUrl() : "", referUrl);
                JsCallbackRes res = new JsCallbackRes();
                res.setErrcode(code);
                JsCallbackBean<Object> bean = new JsCallbackBean<Object>();
                // HandleLogUtil's code maps to the answer as follows. 0 gives err 0 and success,
                // -3 gives err 3 and fail, and any other code gives err 2 with the parameter-error
                // message. For example, code -1 answers err 2 while res.errcode still carries -1.
                bean.setErr(code == 0 ? 0 : code == -3 ? 3 : 2);
                bean.setMsg(code == 0 ? "success" : code == -3 ? "fail" : "参数错误");
                bean.setRes(res);
                if (callback != null) {
                    callback.onCallback(JsonUtil.toJson2(bean));
                }
            }
        });
        JsBridgeHandlers.registerLogRead(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                List<StatisticsEppLogData> logs = new ArrayList<>();
                try {
                    // Each stored record's data is JSON for a LightAppLogData, and its version
                    // must be numeric. One record that fails to parse, such as a non-numeric
                    // version that makes parseInt throw, ends the whole read with err 3 and no
                    // logs.
                    for (StatisticsDataNew d : HandleLogUtil.get()) {
                        StatisticsUtil.LightAppLogData log = JsonUtil.fromJson2(d.getData(), StatisticsUtil.LightAppLogData.class);
                        logs.add(new StatisticsEppLogData(d.getId(), Integer.parseInt(d.getVersion()), d.getTimestamp(),
                                d.getIp(), d.getLongitude(), d.getLatitude(), d.getUuid(), d.getUA(), d.getOpen_id(),
                                new StatisticsEppLogData.TempData(d.getId(), log.getAppid(), log.getReferappid(),
                                        log.getUrl(), log.getReferurl(), log.getEvent(), log.getExtra())));
                    }
                } catch (Exception e) {
                    callbackWithStatus(callback, 3, "fail");
                    return;
                }
                JsCallbackBean<JsCallbackEppLogRes> bean = new JsCallbackBean<JsCallbackEppLogRes>();
                bean.setErr(0);
                bean.setMsg("success");
                // The 0 given to JsCallbackEppLogRes is the res object's own code, separate from
                // the envelope's err.
                bean.setRes(new JsCallbackEppLogRes(0, logs));
                if (callback != null) {
                    callback.onCallback(JsonUtil.toJson2(bean));
                }
            }
        });
        JsBridgeHandlers.registerLogReport(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, final WebViewJavascriptBridge.JsCallback callback) {
                // the upload service answers through the callback kept under this key
                final int key = callback == null ? -1 : callback.hashCode();
                if (callback != null) {
                    // Registered before report starts, so even a quick answer finds it, and the
                    // entry removes itself on the first answer. With no callback the key is -1,
                    // nothing is registered, and the report runs unanswered.
                    UploadedCallBackUtil.getInstance().setUploadCallBack(key, new UploadedCallBackUtil.UploadCallBack() {
                        @Override
                        public void onUploaded(String result) {
                            UploadedCallBackUtil.getInstance().removeCallback(key);
                            callback.onCallback(result);
                        }
                    });
                }
                HandleLogUtil.report(activity, key);
            }
        });

        // device
        JsBridgeHandlers.registerDeviceLandScapeLeft(bridge, activity, new JsBridgeHandlers.OrientationListener() {
            @Override
            public void onOrientationChanged(boolean landscape) {
                // The flag mirrors whatever orientation the handler reports, and back uses it to
                // restore portrait before leaving.
                fileSelecting = landscape;
            }
        });
        JsBridgeHandlers.registerDeviceMakePhoneCall(bridge, activity);
        JsBridgeHandlers.registerDeviceGetNetworkType(bridge);
        JsBridgeHandlers.registerDeviceCloseWebviewDetector(bridge);
        JsBridgeHandlers.registerDeviceConnectPrint(bridge, activity);
        JsBridgeHandlers.registerDevicePrintContent(bridge, activity);
        JsBridgeHandlers.registerDeviceDisconnectPrint(bridge, activity);
        JsBridgeHandlers.registerDeviceIsConnectedPrint(bridge);
        JsBridgeHandlers.registerDeviceSetClipBoardData(activity, bridge);
        JsBridgeHandlers.registerDeviceGetClipBoardData(activity, bridge);
        JsBridgeHandlers.registerDeviceScan(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                // Kept before the permission check so it is still there when the PERMISSION_SCAN
                // result arrives, or when REQUEST_SCAN returns.
                cameraCallback = callback;
                if (hasPermissions(Manifest.permission.CAMERA)) {
                    openScanner();
                } else {
                    askPermissions(PERMISSION_SCAN, Manifest.permission.CAMERA);
                }
            }
        });
        JsBridgeHandlers.registerDeviceGetWifiInfo(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                wifiCallback = callback;
                // Wi-Fi scan results need the location switch on (Android 8 and later)
                if (DeviceUtil.isGpsEnabled(activity)) {
                    // checkLocationPermission lists the networks at once or asks with
                    // PERMISSION_WIFI. With the location switch off, the settings screen returns
                    // under REQUEST_GPS_FOR_WIFI and wifiCallback stays waiting.
                    checkLocationPermission();
                } else {
                    openLocationSettings(REQUEST_GPS_FOR_WIFI);
                }
            }
        });
        JsBridgeHandlers.registerDeviceGetLocation(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                locationCallback = callback;
                // The location switch is checked before the permission. A page missing both first
                // sees the settings screen, and the permission question can only come after
                // REQUEST_GPS_FOR_LOCATION returns.
                if (!DeviceUtil.isGpsEnabled(activity)) {
                    openLocationSettings(REQUEST_GPS_FOR_LOCATION);
                } else if (hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    locateAndCallback();
                } else {
                    askPermissions(PERMISSION_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION);
                }
            }
        });
        JsBridgeHandlers.registerDeviceOpenLocation(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                // Empty or unparseable data becomes an empty OpenMapBean. It has no point, so it
                // needs the location switch to show the device position.
                OpenMapBean mapBean = parse(data, OpenMapBean.class);
                if (mapBean == null) {
                    mapBean = new OpenMapBean();
                }
                openLocationCallback = callback;
                // A point needs both latitude and longitude to be non-empty. For example, a
                // latitude with an empty longitude counts as no point and falls back to the device
                // position.
                boolean hasPoint = !TextUtils.isEmpty(mapBean.getLatitude()) && !TextUtils.isEmpty(mapBean.getLongitude());
                if (!hasPoint && !DeviceUtil.isGpsEnabled(activity)) {
                    // the map shows the device position, which needs the location switch
                    pendingMapBean = mapBean;
                    openLocationSettings(REQUEST_GPS_FOR_MAP);
                } else {
                    openMap(mapBean);
                }
            }
        });
        JsBridgeHandlers.registerDeviceChooseLocation(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                chooseLocation(data, callback, false);
            }
        });
        JsBridgeHandlers.registerDeviceGetUserLocation(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                // Both calls use the same picker screen, and the last argument reaches it as the
                // user_location extra.
                chooseLocation(data, callback, true);
            }
        });
        JsBridgeHandlers.registerDeviceOnNetworkChange(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                // Outside AppPageActivity there is no receiver to register, so networkListening
                // stays false and the page gets err 3. A repeat call while listening answers
                // success without registering a second time.
                if (!networkListening && activity instanceof AppPageActivity) {
                    ((AppPageActivity) activity).registNetworkConnectChangedReceiver();
                    networkListening = true;
                }
                callbackWithStatus(callback, networkListening ? 0 : 3, networkListening ? "success" : "fail");
            }
        });
        JsBridgeHandlers.registerDeviceOffNetworkChange(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                // Always answers success with listening false, even when nothing was being
                // listened to. The flag is cleared in any case.
                if (networkListening && activity instanceof AppPageActivity) {
                    ((AppPageActivity) activity).unRegistNetworkConnectChangedReceiver();
                }
                networkListening = false;
                if (callback != null) {
                    OffNetworkChange res = new OffNetworkChange();
                    res.setListening(false);
                    OffNetworkChangeBean bean = new OffNetworkChangeBean();
                    bean.setErr(0);
                    bean.setMsg("success");
                    bean.setRes(res);
                    callback.onCallback(JsonUtil.toJson2(bean));
                }
            }
        });

        // window
        JsBridgeHandlers.registerWindowAllowPullDownRefresh(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                // With missing or bad data the page gets err 2 and the setting is kept. Otherwise
                // refreshEnabled remembers the choice so initView applies it again after a
                // rebuild.
                EnabledBean bean = parse(data, EnabledBean.class);
                if (bean == null) {
                    callbackWithStatus(callback, 2, "参数错误");
                    return;
                }
                refreshEnabled = bean.isEnabled();
                if (mllRefrsh != null) {
                    mllRefrsh.setEnabled(refreshEnabled);
                }
                callbackWithStatus(callback, 0, "success");
            }
        });
        JsBridgeHandlers.registerWindowFullscreenPopGesture(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                Allow bean = parse(data, Allow.class);
                // Only a SlidingActivity can switch the slide gesture. In any other activity the
                // call answers err 2, even when the data itself is valid.
                if (bean == null || !(activity instanceof SlidingActivity)) {
                    callbackWithStatus(callback, 2, "参数错误");
                    return;
                }
                ((SlidingActivity) activity).setEnableSliding(bean.isAllow());
                callbackWithStatus(callback, 0, "success");
            }
        });
        JsBridgeHandlers.registerWindowBounces(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                EnabledBean bean = parse(data, EnabledBean.class);
                if (bean == null || webView == null) {
                    callbackWithStatus(callback, 2, "参数错误");
                    return;
                }
                // Over-scroll is set on the view that getView returns. Enabled allows over-scroll
                // always, disabled never, and with no web view the call answers err 2.
                webView.getView().setOverScrollMode(bean.isEnabled() ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
                callbackWithStatus(callback, 0, "success");
            }
        });

        // open
        JsBridgeHandlers.registerOpenChatSession(bridge, activity);
        JsBridgeHandlers.registerOpenUploadFile(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                // the file to upload is chosen as ui.chooseImage chooses it; the page uploads it
                chooseImage(data, callback);
            }
        });
        JsBridgeHandlers.registerOpenWxMiniProgram(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                openWxMiniProgram(data, callback);
            }
        });

        // media
        JsBridgeHandlers.registerMediaRecording(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                // Kept in recordCallback. startRecording copies it into recordingCallback, and
                // that copy is what the recording's finish or error answers.
                recordCallback = callback;
                runWithAudioPermission(ACTION_RECORD);
            }
        });
        JsBridgeHandlers.registerMediaStopRecord(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                // media.stopRecord and media.stopRecognition both end here. This call gets its own
                // answer, separate from the recording's answer, which comes through the listener
                // set in startRecorder.
                stopRecorder(callback);
            }
        });
        JsBridgeHandlers.registerMediaVoiceToText(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                voiceCallback = callback;
                JSONObject json = parseObject(data);
                // voice sets the recognition language. Missing, empty or unparseable data leaves
                // voiceParam empty, and recorded then uses zh-CN.
                voiceParam = json == null ? "" : json.optString("voice", "");
                runWithAudioPermission(ACTION_VOICE_TO_TEXT);
            }
        });
        JsBridgeHandlers.registerMediaStopRecognition(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                stopRecorder(callback);
            }
        });
        JsBridgeHandlers.registerMediaPlayVoice(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                PlayRecordJsBean bean = parse(data, PlayRecordJsBean.class);
                // A missing filePath is rejected before any permission is asked, so pendingAction
                // is only set for a request that can be played.
                if (bean == null || TextUtils.isEmpty(bean.getFilePath())) {
                    callbackWithStatus(callback, 2, "参数错误");
                    return;
                }
                playCallback = callback;
                playPath = bean.getFilePath();
                runWithAudioPermission(ACTION_PLAY);
            }
        });
        JsBridgeHandlers.registerMediaOnPauseVoice(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                pauseOrStopPlayback(data, callback);
            }
        });
        JsBridgeHandlers.registerMediaPlayVideo(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                MediaPlayVideoBean bean = parse(data, MediaPlayVideoBean.class);
                if (bean == null || TextUtils.isEmpty(bean.getVideoUrl())) {
                    callbackWithStatus(callback, 2, "参数错误");
                    return;
                }
                // Answered success as soon as the player screen is started, not when the video
                // ends or fails.
                Intent intent = new Intent(activity, MediaPlayVideoActivity.class);
                intent.putExtra(MediaPlayVideoActivity.EXTRA_MEDIA_PLAY_VIDEO_BEAN, bean);
                startActivity(intent);
                callbackWithStatus(callback, 0, "success");
            }
        });
        JsBridgeHandlers.registerDeviceGetBluetoothState(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                // No adapter means the device has no Bluetooth, which answers err 3. Otherwise res
                // holds available (the adapter is on) and discovering.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null) {
                    callbackWithStatus(callback, 3, "设备不支持蓝牙");
                    return;
                }
                JSONObject res = new JSONObject();
                try {
                    res.put("available", adapter.isEnabled());
                    res.put("discovering", adapter.isDiscovering());
                } catch (org.json.JSONException ignored) {
                }
                answerJson(callback, res);
            }
        });
        JsBridgeHandlers.registerDeviceStartBluetoothDevicesDiscovery(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                // parse may return null. startBluetoothDiscovery then scans with no timeout until
                // a stop call or onDestroyView.
                startBluetoothDiscovery(parse(data, ResultBluetooth.class), callback);
            }
        });
        JsBridgeHandlers.registerDeviceStopBluetoothDevicesDiscovery(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                stopBluetoothDiscovery();
                callbackWithStatus(callback, 0, "success");
            }
        });
        JsBridgeHandlers.registerDeviceGetBluetoothDevices(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                JSONArray devices = new JSONArray();
                // Reads the shared list that startBluetoothDiscovery fills, so it holds the
                // devices of the latest discovery only, since each start clears it. An unnamed
                // device has a null name, which leaves the name key out of its JSON object.
                for (BluetoothDevice device : BaseApplication.bluetoothDeviceArrayList) {
                    JSONObject item = new JSONObject();
                    try {
                        item.put("deviceid", device.getAddress());
                        item.put("name", device.getName());
                    } catch (org.json.JSONException ignored) {
                    }
                    devices.put(item);
                }
                answerJson(callback, devices);
            }
        });
        JsBridgeHandlers.registerDeviceAutoConnection(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                connectBluetooth(parse(data, ResultBluetooth.class), callback);
            }
        });
        JsBridgeHandlers.registerDeviceWriteBluetoothCharacteristicValue(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                // parseObject returns null for empty or bad data, and writeBluetoothValue then
                // answers err 3 as if no device were connected.
                writeBluetoothValue(parseObject(data), callback);
            }
        });
        JsBridgeHandlers.registerDeviceSaveImageToPhotosAlbum(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                // The extension only sets the saved file's suffix. Images and videos are
                // downloaded the same way.
                saveToAlbum(data, ".jpg", callback);
            }
        });
        JsBridgeHandlers.registerDeviceSaveVideoToPhotosAlbum(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                saveToAlbum(data, ".mp4", callback);
            }
        });
        JsBridgeHandlers.registerMediaUploadVoice(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, final WebViewJavascriptBridge.JsCallback callback) {
                JSONObject json = parseObject(data);
                String path = json == null ? "" : json.optString("filePath", "");
                // Only an existing regular file is uploaded. A missing path, a folder or a missing
                // file answers err 2, and fileType defaults to 1 when absent.
                if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                    callbackWithStatus(callback, 2, "参数错误");
                    return;
                }
                AudioUploader.upload(path, json.optInt("fileType", 1), new StringCallback() {
                    @Override
                    public void onValueChanged(final String value) {
                        // answerServiceOnMain posts to the main thread before it parses the reply
                        // and answers the page.
                        answerServiceOnMain(callback, value);
                    }
                });
            }
        });
        JsBridgeHandlers.registerMediaDownloadVoice(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                JSONObject json = parseObject(data);
                String url = json == null ? "" : json.optString("url", "");
                if (TextUtils.isEmpty(url)) {
                    callbackWithStatus(callback, 2, "参数错误");
                    return;
                }
                // A null text leaves the content of the answer null, since only transcoding has
                // text to pass on.
                downloadVoice(url, null, callback);
            }
        });
        JsBridgeHandlers.registerMediaVoiceTranscoding(bridge, new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, final WebViewJavascriptBridge.JsCallback callback) {
                JSONObject json = parseObject(data);
                String path = json == null ? "" : json.optString("filePath", "");
                // Missing data sends an empty path and an empty format to the converter. Its error
                // reply answers err 3 with the converter's own message.
                AsrClient.getInstance().convertFormat(path, 0, json == null ? "" : json.optString("toFormat", ""),
                        new AsrConvertListener() {
                            @Override
                            public void onConvertResult(String filePath, String resultText) {
                                // The converter's filePath is handed to downloadVoice as the
                                // address to fetch, with resultText carried through as the
                                // answer's content.
                                downloadVoice(filePath, resultText, callback);
                            }

                            @Override
                            public void onConvertError(int errorCode, String errorMsg) {
                                callbackWithStatus(callback, 3, errorMsg);
                            }
                        });
            }
        });
    }

    // ---- scanning, Wi-Fi, location, map ----

    /** Starts the code scanner; the result comes back as request {@link #REQUEST_SCAN}. */
    protected void openScanner() {
        // The package is set so only this app's screen can take the scan action. With no such
        // screen the page gets err 3 at once, and cameraCallback stays set.
        Intent intent = new Intent(ACTION_SCAN);
        if (getActivity() != null) {
            intent.setPackage(getActivity().getPackageName());
        }
        try {
            startActivityForResult(intent, REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            LogUtil.error(TAG, "no scanner screen: " + e.getMessage());
            callbackWithStatus(cameraCallback, 3, "扫码功能不可用");
        }
    }

    /** Lists the Wi-Fi networks once the location permission is there, else asks for it. */
    protected void checkLocationPermission() {
        if (hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION)) {
            fetchWifiList();
        } else {
            askPermissions(PERMISSION_WIFI, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    /** Answers {@link #wifiCallback} with the BSSID and SSID of the networks in reach. */
    protected void fetchWifiList() {
        // With no kept callback there is nothing to answer, so a late permission or settings
        // result after the call was dropped does nothing.
        if (wifiCallback == null || getActivity() == null) {
            return;
        }
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi off, or no WifiManager, answers err 5 with a prompt to turn Wi-Fi on, not an empty
        // list.
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            callbackWithStatus(wifiCallback, 5, "请打开WIFI");
            return;
        }
        ArrayList<WifiInfoData> networks = new ArrayList<>();
        // getScanResults returns the system's last scan. No new scan is started here, so the list
        // may be old or empty, and an empty list still answers err 0.
        List<ScanResult> results = wifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                WifiInfoData item = new WifiInfoData();
                item.setBSSID(result.BSSID);
                item.setSSID(result.SSID);
                networks.add(item);
            }
        }
        WifiInfoBean bean = new WifiInfoBean();
        bean.setErr(0);
        bean.setMsg("获取wifi列表成功");
        bean.setRes(networks);
        wifiCallback.onCallback(JsonUtil.toJson2(bean));
    }

    /** Takes one position fix and answers the page's device.getLocation. */
    protected void locateAndCallback() {
        if (getActivity() == null) {
            return;
        }
        // The callback is captured now, so a newer device.getLocation that replaces
        // locationCallback does not redirect the answer for this fix.
        final WebViewJavascriptBridge.JsCallback callback = locationCallback;
        final LocationHelper helper = LocationHelper.getInstance().init(getActivity());
        helper.setCallback(new LocationHelper.LocationCallback() {
            @Override
            public void success(AMapLocation location) {
                // Stopped at the first fix or failure, so each start gives at most one answer.
                helper.stop();
                if (callback == null) {
                    return;
                }
                LocationData data = new LocationData();
                data.setLatitude(location.getLatitude());
                data.setLongitude(location.getLongitude());
                data.setAccuracy(location.getAccuracy());
                data.setAddress(location.getAddress());
                LocationBean bean = new LocationBean();
                bean.setErr(0);
                bean.setMsg("定位成功");
                bean.setRes(data);
                callback.onCallback(JsonUtil.toJson2(bean));
            }

            @Override
            public void fail() {
                helper.stop();
                callbackWithStatus(callback, 3, "定位失败");
            }
        }).prepare().start();
    }

    /** Shows the point of mapBean (or the device position) on the map screen. */
    protected void openMap(OpenMapBean mapBean) {
        // Cleared first so a waiting map request is used once, whichever branch runs below.
        pendingMapBean = null;
        if (mapBean == null || getActivity() == null) {
            callbackWithStatus(openLocationCallback, 2, "参数错误");
            return;
        }
        Intent intent = new Intent(getActivity(), MapActivity.class);
        intent.putExtra("location", mapBean);
        startActivity(intent);
        // Success means the map screen was started. The callback is then dropped, so no second
        // answer can reach the page.
        callbackWithStatus(openLocationCallback, 0, "success");
        openLocationCallback = null;
    }

    private void chooseLocation(String data, WebViewJavascriptBridge.JsCallback callback, boolean userLocation) {
        Activity activity = getActivity();
        // The result returns to the activity's onActivityResult, so only AppPageActivity, which
        // keeps the callback, can serve this call. Any other activity answers err 3.
        if (!(activity instanceof AppPageActivity)) {
            callbackWithStatus(callback, 3, "fail");
            return;
        }
        ChooseLocationBean bean = parse(data, ChooseLocationBean.class);
        if (bean == null) {
            bean = new ChooseLocationBean();
        }
        // the activity gets the result (request 1) and answers through this callback
        ((AppPageActivity) activity).setJsCallback(callback);
        Intent intent = new Intent(activity, ChooseLocationActivity.class);
        intent.putExtra("choose_location", bean);
        intent.putExtra("user_location", userLocation);
        // Started from the activity rather than the fragment, so the result comes back with the
        // plain code 1 and not a fragment-shifted request code.
        activity.startActivityForResult(intent, REQUEST_CHOOSE_LOCATION);
    }

    private void openLocationSettings(int requestCode) {
        try {
            // The toast shows after the settings screen starts. The result comes back under
            // requestCode whether or not the user turned the switch on.
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
            ToastUtils.show2("请打开定位服务");
        } catch (ActivityNotFoundException e) {
            // With no settings screen, the same result is replayed as cancelled with no data. The
            // override's handling for that requestCode therefore runs at once instead of the call
            // waiting forever.
            onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        }
    }

    // ---- images, files, documents ----

    private void previewPdf(String data, WebViewJavascriptBridge.JsCallback callback) {
        JSONObject json = parseObject(data);
        // The page must give a url, while title is optional. pdfCallback then waits for the
        // REQUEST_PDF result.
        String url = json == null ? "" : json.optString("url", "");
        if (TextUtils.isEmpty(url)) {
            callbackWithStatus(callback, 2, "参数错误");
            return;
        }
        pdfCallback = callback;
        Intent intent = new Intent(getActivity(), PdfViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", json.optString("title", ""));
        startActivityForResult(intent, REQUEST_PDF);
    }

    /**
     * ui.chooseImage: sourceType ["camera"] takes a picture (answered when request 19001
     * returns), ["album"] picks one from the gallery; both offers the choice.
     */
    private void chooseImage(String data, WebViewJavascriptBridge.JsCallback callback) {
        chooseImageCallback = callback;
        JSONObject json = parseObject(data);
        JSONArray sources = json == null ? null : json.optJSONArray("sourceType");
        // sourceType is matched as text. ["camera"] gives camera only, ["album"] gives the
        // gallery, and a missing list or one naming both offers the dialog. A list naming neither
        // sets both flags false and ends in the gallery branch.
        boolean camera = sources == null || sources.toString().contains("camera");
        boolean album = sources == null || sources.toString().contains("album");
        if (camera && album) {
            CustomAlertDialog dialog = new CustomAlertDialog(getActivity());
            dialog.addItem("拍照", new CustomAlertDialog.OnItemClickListener() {
                @Override
                public void onClick() {
                    takePictureForPage();
                }
            });
            dialog.addItem("从相册选择", new CustomAlertDialog.OnItemClickListener() {
                @Override
                public void onClick() {
                    pickAlbumImageForPage();
                }
            });
            // Dismissing the offer without choosing answers the page with cancel, err 5 and an
            // empty list.
            dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(android.content.DialogInterface dialogInterface) {
                    answerChooseImageCancelled();
                }
            });
            dialog.show();
        } else if (camera) {
            takePictureForPage();
        } else {
            pickAlbumImageForPage();
        }
    }

    private void takePictureForPage() {
        // Without the camera permission the page gets err 3 at once while the permission is asked,
        // so the page must call again once PERMISSION_CAMERA_FOR_PAGE is granted.
        if (!hasPermissions(Manifest.permission.CAMERA)) {
            askPermissions(PERMISSION_CAMERA_FOR_PAGE, Manifest.permission.CAMERA);
            callbackWithStatus(chooseImageCallback, 3, "请允许相机权限");
            return;
        }
        // openZKCamera returns 0 when it started the camera. Any other value is treated as no
        // camera, shown in a toast and answered as cancel.
        if (RxGalleryFinalApi.openZKCamera(this) != 0) {
            ToastUtils.show2("没有可用的相机");
            answerChooseImageCancelled();
        }
    }

    private void pickAlbumImageForPage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            startActivityForResult(intent, REQUEST_ALBUM_IMAGE);
        } catch (ActivityNotFoundException e) {
            answerChooseImageCancelled();
        }
    }

    private void handleAlbumImage(int resultCode, Intent data) {
        // A cancel, missing data or a URI that FileUtils cannot turn into a path all answer
        // cancel.
        String path = resultCode == Activity.RESULT_OK && data != null ? FileUtils.getPathFromUri(data.getData(), getActivity()) : null;
        if (path == null) {
            answerChooseImageCancelled();
            return;
        }
        ArrayList<String> images = new ArrayList<>();
        // The page receives the address from registerLocalImage, not the file path, so it can load
        // the picture through the web view.
        images.add(registerLocalImage(path));
        JsChooseImageBean bean = new JsChooseImageBean();
        bean.setErr(0);
        bean.setMsg("success");
        bean.setRes(images);
        if (chooseImageCallback != null) {
            chooseImageCallback.onCallback(JsonUtil.toJson2(bean));
        }
    }

    /**
     * ui.chooseVideo: sourceType ["camera"] records one, otherwise one is picked from the gallery;
     * answered with the video's file path, or 5 when the user cancelled.
     */
    private void chooseVideo(String data, WebViewJavascriptBridge.JsCallback callback) {
        chooseVideoCallback = callback;
        JSONObject json = parseObject(data);
        JSONArray sources = json == null ? null : json.optJSONArray("sourceType");
        // Camera only when a sourceType list is given and does not mention album. ["camera"]
        // records, while ["album"], ["album","camera"] or no list pick from the gallery.
        boolean cameraOnly = sources != null && !sources.toString().contains("album");
        Intent intent = cameraOnly ? new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                : new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        try {
            startActivityForResult(intent, REQUEST_CHOOSE_VIDEO);
        } catch (ActivityNotFoundException e) {
            // No app for the intent is answered like a cancel: err 5 with an empty list.
            handleChosenVideo(Activity.RESULT_CANCELED, null);
        }
    }

    private void handleChosenVideo(int resultCode, Intent data) {
        // The answer carries the resolved file path itself, not a page address as chooseImage
        // gives.
        String path = resultCode == Activity.RESULT_OK && data != null ? FileUtils.getPathFromUri(data.getData(), getActivity()) : null;
        JsChooseImageBean bean = new JsChooseImageBean();
        ArrayList<String> videos = new ArrayList<>();
        if (path == null) {
            bean.setErr(5);
            bean.setMsg("cancel");
        } else {
            videos.add(path);
            bean.setErr(0);
            bean.setMsg("success");
        }
        bean.setRes(videos);
        if (chooseVideoCallback != null) {
            chooseVideoCallback.onCallback(JsonUtil.toJson2(bean));
        }
    }

    private void answerChooseImageCancelled() {
        if (chooseImageCallback == null) {
            return;
        }
        JsChooseImageBean bean = new JsChooseImageBean();
        bean.setErr(5);
        bean.setMsg("cancel");
        bean.setRes(new ArrayList<String>());
        chooseImageCallback.onCallback(JsonUtil.toJson2(bean));
    }

    /**
     * Gives a local picture a page address (https://resource/img/img_img_/name) that the web view
     * serves from path, and returns it.
     */
    protected String registerLocalImage(String path) {
        String filename = File.separator + "img_img_" + path.substring(path.lastIndexOf("/"));
        uploadPathMap.put(filename, path);
        SpUtils.putValueCompat(filename, path);
        return StringUtil.toKey("https://resource/img" + filename);
    }

    /** The camera screen (request 272) returned: its "path" answers the page's file input. */
    protected void handleCameraResult(int resultCode, Intent data) {
        String path = resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra("path") : null;
        // An empty or missing path delivers null, which tells the file input nothing was chosen.
        FileChooserHolder.deliver(TextUtils.isEmpty(path) ? null : Uri.fromFile(new File(path)));
    }

    /** A picture or video was picked from the gallery for the page's file input (request 274). */
    protected void handleChosenMediaResult(int resultCode, Intent data) {
        // The gallery's content URI is passed on as it is, with no conversion to a file path.
        FileChooserHolder.deliver(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
    }

    /**
     * The video recorder for the page's file input came back (request 275); the video is in the
     * file handed to it, which stays empty when the user cancelled.
     */
    protected void onPickerResult() {
        File file = recordedVideoFile;
        // Cleared before delivering so a later result cannot deliver the same file twice. A
        // missing or zero-length file counts as cancelled.
        recordedVideoFile = null;
        FileChooserHolder.deliver(file != null && file.length() > 0 ? Uri.fromFile(file) : null);
    }

    // ---- title bar, WeChat ----

    private void showNavButton(String data, WebViewJavascriptBridge.JsCallback callback) {
        if (mTitleBarView == null) {
            callbackWithStatus(callback, 3, "fail");
            return;
        }
        JSONObject json = parseObject(data);
        // icon falls back to image when absent. With neither, the button is shown with whatever
        // image it already has.
        String icon = json == null ? "" : json.optString("icon", json.optString("image", ""));
        if (!TextUtils.isEmpty(icon) && mTitleBarView.getMenuNavView() != null) {
            Glide.with(this).load(icon).into(mTitleBarView.getMenuNavView());
        }
        mTitleBarView.setMenuNavVisible(View.VISIBLE);
        callbackWithStatus(callback, 0, "success");
    }

    /**
     * ui.input: the input bar (EasyJsUiInputDialog) with the page's hint, text, sendText,
     * minLength and maxLength; answers with the text sent, or err 5 when closed without sending.
     */
    private void showInputDialog(String data, final WebViewJavascriptBridge.JsCallback callback) {
        JSONObject json = parseObject(data);
        final EasyJsUiInputDialog dialog = new EasyJsUiInputDialog(getActivity());
        if (json != null) {
            dialog.setHint(json.optString("hint", ""));
            dialog.setInputText(json.optString("text", ""));
            dialog.setSendText(json.optString("sendText", ""));
            dialog.setMinLength(json.optInt("minLength", 0));
            // Missing data leaves the dialog's own defaults. Present data with missing keys gives
            // empty strings and 0 for both lengths.
            dialog.setMaxLength(json.optInt("maxLength", 0));
        }
        dialog.setSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBean bean = new StringBean();
                bean.setErr(0);
                bean.setMsg("success");
                bean.setRes(dialog.getInputText());
                // Closed before the answer is sent. The cancel listener below covers closing
                // without sending, so a sent text is answered only through this branch.
                dialog.dismiss();
                if (callback != null) {
                    callback.onCallback(JsonUtil.toJson2(bean));
                }
            }
        });
        dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface dialogInterface) {
                callbackWithStatus(callback, 5, "cancel");
            }
        });
        dialog.show();
    }

    private void openWxMiniProgram(String data, WebViewJavascriptBridge.JsCallback callback) {
        OpenWxMiniProgramBean bean = parse(data, OpenWxMiniProgramBean.class);
        // programId is required. path and the mini program type are passed on as the page gave
        // them.
        if (bean == null || TextUtils.isEmpty(bean.getProgramId())) {
            callbackWithStatus(callback, 2, "参数错误");
            return;
        }
        // Kept before the install check and cleared again when WeChat is missing, so onResume
        // cannot answer the same call a second time.
        wxCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), AppConfig.getWxOpenSdkAppId());
        if (api == null || !api.isWXAppInstalled()) {
            callbackWithStatus(callback, 3, "未安装微信");
            wxCallback = null;
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = bean.getProgramId();
        req.path = bean.getPath();
        req.miniprogramType = bean.getMiniProgramType();
        // sendReq's result becomes the flag onResume reads. True means WeChat opened and the
        // answer waits for the return. False answers -1 at once.
        WXUtil.needCallbackOnresume = api.sendReq(req);
        if (!WXUtil.needCallbackOnresume) {
            answerWxMiniProgram(-1);
        }
    }

    private void answerWxMiniProgram(int errorCode) {
        if (wxCallback == null) {
            return;
        }
        // err is 0 whether or not the mini program succeeded. The outcome is in res.errorcode, for
        // example -1 when WeChat gave no answer, and wxCallback is cleared so each call is
        // answered once.
        OpenWxProgramResultBean bean = new OpenWxProgramResultBean();
        OpenWxProgramResultItem item = new OpenWxProgramResultItem();
        item.setErrorcode(errorCode);
        bean.setErr(0);
        bean.setMsg("调用成功");
        bean.setRes(item);
        wxCallback.onCallback(JsonUtil.toJson2(bean));
        wxCallback = null;
    }

    // ---- voice ----

    private void runWithAudioPermission(int action) {
        // Only RECORD_AUDIO is checked, but both it and storage are asked for when it is missing.
        // pendingAction keeps the action until that PERMISSION_AUDIO result.
        if (hasPermissions(Manifest.permission.RECORD_AUDIO)) {
            switch (action) {
                case ACTION_RECORD:
                    startRecording();
                    break;
                case ACTION_VOICE_TO_TEXT:
                    startVoiceToText();
                    break;
                default:
                    startPlayback();
                    break;
            }
        } else {
            pendingAction = action;
            askPermissions(PERMISSION_AUDIO, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Records from the microphone (Speex in Ogg, 16 kHz) into the record folder through
     * {@link AudioRecorderManager} until media.stopRecord, then answers media.recording with the file.
     */
    protected void startRecording() {
        startRecorder(recordCallback, false);
    }

    /**
     * Records like media.recording until media.stopRecognition; the speech service
     * ({@link AsrClient}) then turns the file into the text media.voiceToText is answered with.
     */
    protected void startVoiceToText() {
        startRecorder(voiceCallback, true);
    }

    private void startRecorder(WebViewJavascriptBridge.JsCallback callback, boolean recognize) {
        if (getActivity() == null) {
            return;
        }
        // A running recording is stopped first and its callback dropped without an answer, so the
        // new call owns the shared recorder.
        releaseRecorder();
        recordingCallback = callback;
        recognizing = recognize;
        AudioRecorderManager.getInstance().setListener(new RecordListener() {
            @Override
            public void onRecordFinished(String recordFilePath) {
                recorded(recordFilePath);
            }

            @Override
            public void onRecordStopped(String recordFilePath) {
                recorded(recordFilePath);
            }

            @Override
            public void onError(int code, String msg) {
                // The owner is taken and cleared before answering, so an error and a later finish
                // cannot both answer it.
                WebViewJavascriptBridge.JsCallback owner = recordingCallback;
                recordingCallback = null;
                callbackWithStatus(owner, 3, msg);
            }
        });
        // WIDE_RATE is passed with 0 and null as the recorder's other settings, and the recorded
        // file's path comes back through the listener set above.
        AudioRecorderManager.getInstance().start(AudioRecorderManager.WIDE_RATE, 0, null);
    }

    /** A recording ended with its file: answers it, or has it recognised first. */
    private void recorded(final String path) {
        // Finished and stopped both end here. Taking and clearing the owner first means only the
        // first of them answers, and a recording released by releaseRecorder answers nobody.
        final WebViewJavascriptBridge.JsCallback owner = recordingCallback;
        recordingCallback = null;
        if (owner == null) {
            return;
        }
        if (!recognizing) {
            answerFile(owner, path, null);
            return;
        }
        // Recognition answers the same owner with the recording's own path and the text. A failure
        // answers err 3 with the service's message.
        AsrClient.getInstance().recognizeFile(path, TextUtils.isEmpty(voiceParam) ? "zh-CN" : voiceParam, 0,
                new AsrRecognizeListener() {
                    @Override
                    public void onRecognizeResult(String resultText, String filePath) {
                        answerFile(owner, path, resultText);
                    }

                    @Override
                    public void onRecognizeError(int errorCode, String errorMsg) {
                        callbackWithStatus(owner, 3, errorMsg);
                    }
                });
    }

    /**
     * Plays the file media.playVoice named through {@link AudioPlayer} (a paused one resumes) and
     * answers "end" when it is done.
     */
    protected void startPlayback() {
        final WebViewJavascriptBridge.JsCallback callback = playCallback;
        // Playback resumes only when paused on the same file. Another file, or one played to its
        // end (which clears playerPath), starts fresh with a new listener.
        if (playerPaused && playPath.equals(playerPath)) {
            // the call that started the voice is answered "end"; this one "play"
            AudioPlayer.getInstance().play(playPath);
            playerPaused = false;
            answerPlayState(callback, "play");
            return;
        }
        // The listener captures this call's callback, so end or error answers the media.playVoice
        // that started the file, not a later resume call.
        AudioPlayer.getInstance().setListener(new PlayListener() {
            @Override
            public void onCompleted() {
                playerPath = null;
                answerPlayState(callback, "end");
            }

            @Override
            public void onProgress(int current, int total) {
            }

            @Override
            public void onError(int code, String msg) {
                callbackWithStatus(callback, 3, msg);
            }
        });
        AudioPlayer.getInstance().play(playPath);
        // Recorded after play starts, so a pause on this file and a later playVoice for the same
        // path take the resume branch.
        playerPath = playPath;
        playerPaused = false;
    }

    /** type 0 pauses the voice being played (media.playVoice resumes it), anything else stops it. */
    private void pauseOrStopPlayback(String data, WebViewJavascriptBridge.JsCallback callback) {
        UpdateVoicePlayJsBean bean = parse(data, UpdateVoicePlayJsBean.class);
        // Missing data or type 0 means pause. Pausing a voice that is already paused still answers
        // pause without touching the player.
        boolean pause = bean == null || bean.getType() == 0;
        if (playerPath == null) {
            callbackWithStatus(callback, 3, "未在播放");
        } else if (pause) {
            if (AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().pause();
                playerPaused = true;
            }
            answerPlayState(callback, "pause");
        } else {
            // Stop releases the player, which clears playerPath, so a later playVoice starts the
            // file over.
            releasePlayer();
            answerPlayState(callback, "stop");
        }
    }

    /** Stops the recording or the recognition that is running; each answers its own call. */
    private void stopRecorder(WebViewJavascriptBridge.JsCallback callback) {
        // This stop call gets its own answer. The recording's call is answered separately by the
        // listener through recorded, once the recorder reports its file.
        if (AudioRecorderManager.getInstance().isRecording()) {
            AudioRecorderManager.getInstance().stop();
            callbackWithStatus(callback, 0, "success");
        } else {
            callbackWithStatus(callback, 3, "未在录音");
        }
    }

    /** Ends a running recording without answering for it. */
    private void releaseRecorder() {
        // The callback is cleared before stop, so the stopped recording's listener finds no owner
        // and answers nothing.
        recordingCallback = null;
        if (AudioRecorderManager.getInstance().isRecording()) {
            AudioRecorderManager.getInstance().stop();
        }
    }

    private void releasePlayer() {
        if (playerPath != null) {
            playerPath = null;
            playerPaused = false;
            // The listener is removed before stop, so no end or error from the stopped file
            // reaches the page.
            AudioPlayer.getInstance().setListener(null);
            AudioPlayer.getInstance().stop();
        }
    }

    /**
     * Downloads the page's picture or video (its "url") into the album folder of
     * PreviewImageActivity's save, named after the url's hash with the given extension.
     */
    private void saveToAlbum(String data, String extension, final WebViewJavascriptBridge.JsCallback callback) {
        JSONObject json = parseObject(data);
        String url = json == null ? "" : json.optString("url", "");
        // Only an address matching Patterns.WEB_URL passes, so a local file path answers err 2.
        if (TextUtils.isEmpty(url) || !Patterns.WEB_URL.matcher(url).matches()) {
            callbackWithStatus(callback, 2, "参数错误");
            return;
        }
        // Without storage permission the page gets err 3 right away and must call again after
        // granting PERMISSION_STORAGE_FOR_ALBUM.
        if (!hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            askPermissions(PERMISSION_STORAGE_FOR_ALBUM, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            callbackWithStatus(callback, 3, "请允许存储权限");
            return;
        }
        // Any earlier task for the same url is removed, so the download runs again instead of
        // reusing the old task.
        DownloadCenter.getInstance().removeTask(url);
        DownloadCenter.request(url, HttpRequests.get(url))
                .folder(PreviewImageActivity.albumFolder())
                .fileName(HashUtils.hash(url.getBytes()) + extension)
                .register(new DownloadCallback(url) {
                    @Override
                    public void onStart(Progress progress) {
                    }

                    @Override
                    public void onProgress(Progress progress) {
                    }

                    @Override
                    public void onError(Progress progress) {
                        callbackWithStatus(callback, 3, "保存失败");
                    }

                    @Override
                    public void onFinish(File file, Progress progress) {
                        callbackWithStatus(callback, 0, "success");
                    }
                })
                .save()
                .start();
    }

    /** Answers {err: 0, msg: "success", res}. */
    private void answerJson(WebViewJavascriptBridge.JsCallback callback, Object res) {
        // res may be a JSONObject or a JSONArray. It is nested as JSON, not as a quoted string.
        JSONObject answer = new JSONObject();
        try {
            answer.put("err", 0);
            answer.put("msg", "success");
            answer.put("res", res);
        } catch (org.json.JSONException ignored) {
        }
        if (callback != null) {
            callback.onCallback(answer.toString());
        }
    }

    /**
     * Looks for Bluetooth devices (found ones go to BaseApplication.bluetoothDeviceArrayList)
     * until stopBluetoothDevicesDiscovery, or for the request's timeout (ms) unless it keeps
     * scanning. With Bluetooth off the user is asked to turn it on (request 2876).
     */
    private void startBluetoothDiscovery(ResultBluetooth request, WebViewJavascriptBridge.JsCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || getActivity() == null) {
            callbackWithStatus(callback, 3, "设备不支持蓝牙");
            return;
        }
        if (!adapter.isEnabled()) {
            // The page gets err 3 right away while the enable request is shown, so it has to start
            // discovery again once Bluetooth is on.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2876);
            callbackWithStatus(callback, 3, "蓝牙未打开");
            return;
        }
        // Any earlier discovery and receiver are ended first, so this fragment holds only one
        // receiver at a time, and the list starts empty.
        stopBluetoothDiscovery();
        BaseApplication.bluetoothDeviceArrayList.clear();
        bluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // contains relies on BluetoothDevice equality, which compares addresses, so a
                // device reported twice is listed once.
                if (device != null && !BaseApplication.bluetoothDeviceArrayList.contains(device)) {
                    BaseApplication.bluetoothDeviceArrayList.add(device);
                }
            }
        };
        getActivity().registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        adapter.startDiscovery();
        // For example, keepScan false with timeout 10000 stops after ten seconds. keepScan true, a
        // timeout of 0 or no request keeps scanning until a stop call or onDestroyView.
        if (request != null && !request.isKeepScan() && request.getTimeout() > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopBluetoothDiscovery();
                }
            }, request.getTimeout());
        }
        // Success means the scan has started. The found devices are read later with
        // getBluetoothDevices.
        callbackWithStatus(callback, 0, "success");
    }

    /**
     * Connects to the device the page names (its address as deviceid), reconnecting by itself
     * when it comes back into reach; answers once the link is up or has failed.
     */
    private void connectBluetooth(ResultBluetooth request, final WebViewJavascriptBridge.JsCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // checkBluetoothAddress wants colon-separated upper-case hex, such as 00:11:22:AA:BB:CC.
        // The same address in lower case answers err 2.
        if (request == null || adapter == null || getActivity() == null
                || !BluetoothAdapter.checkBluetoothAddress(request.getDeviceid())) {
            callbackWithStatus(callback, 2, "参数错误");
            return;
        }
        // An earlier link is closed first, so only one GATT client is kept in bluetoothGatt.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        final Handler main = new Handler(Looper.getMainLooper());
        // autoConnect true lets the system connect whenever the device comes into reach, so the
        // first state change, and the answer, may come much later.
        bluetoothGatt = adapter.getRemoteDevice(request.getDeviceid()).connectGatt(getActivity(), true,
                new BluetoothGattCallback() {
                    private boolean answered;

                    @Override
                    public void onConnectionStateChange(BluetoothGatt gatt, final int status, final int newState) {
                        // GATT callbacks arrive on a binder thread. Posting to the main thread
                        // keeps answered, the discovery start and the page answer on one thread.
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only the first state change answers the page. Later drops and
                                // reconnects change nothing the page sees.
                                if (answered) {
                                    return;
                                }
                                answered = true;
                                boolean connected = status == BluetoothGatt.GATT_SUCCESS
                                        && newState == BluetoothProfile.STATE_CONNECTED;
                                if (connected) {
                                    // Services are discovered so getService in writeBluetoothValue
                                    // can find them. A write sent before discovery ends finds no
                                    // service and answers err 2.
                                    bluetoothGatt.discoverServices();
                                }
                                callbackWithStatus(callback, connected ? 0 : 3, connected ? "success" : "连接失败");
                            }
                        });
                    }
                });
    }

    /**
     * Writes the page's hex "value" to a characteristic (serviceId, characteristicId) of the
     * device device.autoConnection linked to.
     */
    private void writeBluetoothValue(JSONObject json, WebViewJavascriptBridge.JsCallback callback) {
        // The deviceid given must be the linked device's address, compared without regard to case.
        if (bluetoothGatt == null || json == null
                || !bluetoothGatt.getDevice().getAddress().equalsIgnoreCase(json.optString("deviceid"))) {
            callbackWithStatus(callback, 3, "设备未连接");
            return;
        }
        BluetoothGattCharacteristic characteristic = null;
        try {
            BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(json.optString("serviceId")));
            characteristic = service == null ? null
                    : service.getCharacteristic(UUID.fromString(json.optString("characteristicId")));
        } catch (IllegalArgumentException e) {
            // not a UUID
        }
        String hex = json.optString("value", "");
        // hex must have even length and only hex digits. An empty value passes and writes zero
        // bytes.
        if (characteristic == null || hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]*")) {
            callbackWithStatus(callback, 2, "参数错误");
            return;
        }
        // For example, "0aFF" gives two bytes: 0x0a, then 255 cast to the byte -1.
        byte[] value = new byte[hex.length() / 2];
        for (int i = 0; i < value.length; i++) {
            value[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        characteristic.setValue(value);
        // writeCharacteristic only starts the write. True means the write was sent, not that the
        // device accepted it.
        boolean written = bluetoothGatt.writeCharacteristic(characteristic);
        callbackWithStatus(callback, written ? 0 : 3, written ? "success" : "写入失败");
    }

    private void stopBluetoothDiscovery() {
        // Can run with nothing started. Discovery is cancelled only if it is running, and the
        // receiver is unregistered only while one is held.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        if (bluetoothReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(bluetoothReceiver);
        }
        bluetoothReceiver = null;
    }

    /** Answers media.uploadVoice with the speech service's answer (err 3 when it failed). */
    private void answerServiceOnMain(final WebViewJavascriptBridge.JsCallback callback, final String answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The reply counts only as JSON with code 1. Its data.file_name is then passed as
                // the path, so a reply with file_name x.spx answers filePath x.spx and fileName
                // x.spx.
                JSONObject json = parseObject(answer);
                if (json == null || json.optInt("code") != 1) {
                    callbackWithStatus(callback, 3, "上传失败");
                } else {
                    JSONObject data = json.optJSONObject("data");
                    answerFile(callback, data == null ? null : data.optString("file_name"), null);
                }
            }
        });
    }

    /** Downloads a voice file into the record folder and answers with its path (and text). */
    private void downloadVoice(final String url, final String text, final WebViewJavascriptBridge.JsCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(url).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only the last path segment is used, reduced to a bare name. An empty segment,
                // "." or ".." becomes "voice", so the file always lands directly in the record
                // cache folder.
                String name = Uri.parse(url).getLastPathSegment();
                name = name == null ? null : new File(name).getName();
                final File file = new File(RecordFiles.getCacheDir(),
                        TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name) ? "voice" : name);
                // A response outside 2xx writes nothing and answers the download failure message.
                boolean saved = response.isSuccessful();
                if (saved) {
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(response.body().bytes());
                    out.close();
                }
                final boolean done = saved;
                // OkHttp calls back on its own worker thread, so the page is answered on the main
                // looper.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            answerFile(callback, file.getAbsolutePath(), text);
                        } else {
                            callbackWithStatus(callback, 3, "下载失败");
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callbackWithStatus(callback, 3, "下载失败");
                    }
                });
            }
        });
    }

    private void answerFile(WebViewJavascriptBridge.JsCallback callback, String path, String text) {
        if (callback == null) {
            return;
        }
        FileTransformBean bean = new FileTransformBean();
        FileTransformBean.FileTransformRes res = new FileTransformBean.FileTransformRes();
        FileTransformBean.FileTransformRes.FileTransformData fileData = new FileTransformBean.FileTransformRes.FileTransformData();
        fileData.setFilePath(path);
        // path may be null, for example a service reply without file_name. The file name is then
        // empty, and content carries the recognised text or null.
        fileData.setFileName(path == null ? "" : new File(path).getName());
        fileData.setContent(text);
        res.setData(fileData);
        bean.setErr(0);
        bean.setMsg("success");
        bean.setRes(res);
        callback.onCallback(JsonUtil.toJson2(bean));
    }

    private void answerPlayState(WebViewJavascriptBridge.JsCallback callback, String state) {
        if (callback == null) {
            return;
        }
        // The state string, one of play, pause, stop or end, sits in res.data.playState, while err
        // is always 0.
        PlayVoiceDataBean dataBean = new PlayVoiceDataBean();
        dataBean.setPlayState(state);
        PlayVoiceBean.PlayVoiceResBean res = new PlayVoiceBean.PlayVoiceResBean();
        res.setData(dataBean);
        PlayVoiceBean bean = new PlayVoiceBean();
        bean.setErr(0);
        bean.setMsg("success");
        bean.setRes(res);
        callback.onCallback(JsonUtil.toJson2(bean));
    }

    // ---- helpers ----

    private boolean hasPermissions(String... permissions) {
        Context context = getActivity();
        // Without an activity the answer is false. Otherwise every listed permission must be
        // granted for true.
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks through the activity, which passes the result on with the plain request code. */
    private void askPermissions(int requestCode, String... permissions) {
        if (getActivity() != null) {
            ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
        }
    }

    private static <B> B parse(String data, Class<B> type) {
        // Empty data and any parse failure both give null, so each handler needs one null check.
        // Failures are logged with the raw data.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return JsonUtil.fromJson2(data, type);
        } catch (Exception e) {
            LogUtil.error(TAG, "bad request data: " + data);
            return null;
        }
    }

    private static JSONObject parseObject(String data) {
        // Like parse, but it gives a plain JSONObject for optString reads and logs nothing on
        // failure.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            return null;
        }
    }

    private Uri outputUri(File file) {
        // From Android 7 a file: URI handed to another app throws, so a content URI from the
        // package's fileprovider authority is used. If the file lies outside the provider's paths,
        // getUriForFile throws and the plain file URI is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && getActivity() != null) {
            try {
                return FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
            } catch (IllegalArgumentException e) {
                // no provider declared for this location
            }
        }
        return Uri.fromFile(file);
    }

    // ---- inner types ----

    /**
     * Lets the page's file input pick a file: {@link #setMediaType} takes the kind of file
     * (1 video, 2 image) and offers the two sources for it. The pick answers the callback kept in
     * {@link FileChooserHolder}; closing the offer answers it with nothing.
     */
    protected class FileChooser {

        /** Offers camera or gallery for mediaType: 1 a video, 2 (or anything else) an image. */
        public void setMediaType(int mediaType) {
            Activity activity = getActivity();
            // A gone or finishing activity answers the input with nothing at once, so the page's
            // chooser is not left waiting.
            if (activity == null || activity.isFinishing()) {
                FileChooserHolder.deliver(null);
                return;
            }
            CustomAlertDialog dialog = new CustomAlertDialog(activity);
            // Only 1 means video. 2 and any other value take the image branch.
            if (mediaType == 1) {
                dialog.addItem("拍摄", new CustomAlertDialog.OnItemClickListener() {
                    @Override
                    public void onClick() {
                        recordVideo();
                    }
                });
                dialog.addItem("从相册选择", new CustomAlertDialog.OnItemClickListener() {
                    @Override
                    public void onClick() {
                        pick("video/*", MediaStore.Video.Media.EXTERNAL_CONTENT_URI, REQUEST_PICK_MEDIA);
                    }
                });
            } else {
                dialog.addItem("拍照", new CustomAlertDialog.OnItemClickListener() {
                    @Override
                    public void onClick() {
                        takePicture();
                    }
                });
                dialog.addItem("从相册选择", new CustomAlertDialog.OnItemClickListener() {
                    @Override
                    public void onClick() {
                        pick("image/*", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, REQUEST_PICK_IMAGE);
                    }
                });
            }
            dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(android.content.DialogInterface dialogInterface) {
                    FileChooserHolder.deliver(null);
                }
            });
            dialog.show();
        }

        private void takePicture() {
            if (hasPermissions(Manifest.permission.CAMERA)) {
                startActivityForResult(new Intent(getActivity(), CameraActivity.class), REQUEST_CAMERA_ACTIVITY);
            } else {
                // the subclass opens the camera screen when the permission arrives
                askPermissions(PERMISSION_CAMERA_ACTIVITY, Manifest.permission.CAMERA);
            }
        }

        private void recordVideo() {
            Activity activity = getActivity();
            // The app's external movies folder is used, or its cache folder when external storage
            // is not available.
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            if (dir == null) {
                dir = activity.getCacheDir();
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Named VID_ plus the current millis plus .mp4. The file is kept in recordedVideoFile
            // for onPickerResult to read when request 275 returns.
            recordedVideoFile = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri(recordedVideoFile));
            // The write grant lets the camera app write into the content URI that outputUri gave.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                startActivityForResult(intent, REQUEST_RECORD_VIDEO);
            } catch (ActivityNotFoundException e) {
                // With no recorder app the file is forgotten and the input answered with nothing.
                recordedVideoFile = null;
                FileChooserHolder.deliver(null);
            }
        }

        private void pick(String mimeType, Uri collection, int requestCode) {
            Intent intent = new Intent(Intent.ACTION_PICK, collection);
            intent.setType(mimeType);
            try {
                startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                FileChooserHolder.deliver(null);
            }
        }
    }

    /**
     * JavaScript object "lorvoza": page calls outside the bridge protocol. setTitleMenu(json)
     * sets the title drop-down menu (a JSON list of {title, type, params}).
     */
    protected class JsBridge {
        @JavascriptInterface
        public void setTitleMenu(final String menusJson) {
            // JavaScript calls arrive on a web view thread, so the menu change moves to the UI
            // thread. It is dropped when the activity is gone.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onTitleChanged(menusJson);
                }
            });
        }
    }

    /**
     * JavaScript object "bridge": the bridge protocol for pages that post their messages
     * themselves (window.bridge.postMessage(json)) instead of using the injected script.
     */
    protected class BridgeJsInterface {
        @JavascriptInterface
        public void postMessage(String messageJson) {
            // The field is read once, so a bridge replaced in between is not read twice. A page
            // posting before a bridge exists is ignored.
            WebViewJavascriptBridge current = bridge;
            if (current != null) {
                current.handleMessageFromJs(messageJson);
            }
        }
    }

    /** Default handler for messages a page sends without a handler name: they are only logged. */
    protected static class NoOpBridgeHandler implements WebViewJavascriptBridge.BridgeHandler {
        @Override
        public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
            // Nothing is answered, so a page waiting on such a message gets no reply.
            LogUtil.info(TAG, "page message without handler: " + data);
        }
    }

    /** Hands downloads the page starts to the browser, which saves them. */
    protected class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            // Only the url is used. The agent, disposition, type and length are dropped, and the
            // app that opens the address fetches the file itself.
            if (getActivity() == null || TextUtils.isEmpty(url)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.show2("没有可以下载此文件的应用");
            }
        }
    }
}
