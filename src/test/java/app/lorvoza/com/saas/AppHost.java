package app.lorvoza.com.saas;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import com.google.gson.JsonObject;

import stubserver.StubServer;
import unnamed.AccountPrefs;
import unnamed.AppActivityStack;
import unnamed.ApiManager;
import unnamed.LightAppChatHelper;
import unnamed.SpUtils;

/**
 * The host's part of running the app under Robolectric, as a phone would: the stub server is
 * started, the launcher activity from the manifest is created, the main looper runs the app's
 * timers, and activities the app starts are brought up in turn.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the stub server once per JVM (the app reads saas.server.url). */
    public static String startServer() throws java.io.IOException {
        return StubServer.start();
    }

    /**
     * Signs the phone in as the login screen would (captcha sent, the code the stub SMS gateway
     * delivered, login code, platform token), through the app's own API client, and stores the
     * platform tokens the way the app does.
     */
    public static String signIn(String tel) {
        JsonObject sent = ApiManager.getInstance().getService().sendCaptcha("+86", tel, "login").toBlocking().first();
        String randomKey = result(sent).get("random_key").getAsString();
        JsonObject login = ApiManager.getInstance().loginByCaptcha("+86", tel, StubServer.lastCaptcha(tel), randomKey)
                .toBlocking().first();
        JsonObject token = result(ApiManager.getInstance().getLoginToken(result(login).get("login_code").getAsString())
                .toBlocking().first());
        SpUtils.savePlatformTokens(token.get("access_token").getAsString(), token.get("refresh_token").getAsString(),
                token.get("expire_in").getAsString(), token.get("refresh_expire_in").getAsString());
        return token.get("access_token").getAsString();
    }

    /**
     * Enters the company {@code portal} as the company screen does once its login answer is in
     * (after {@link #signIn}): the company token from /api/platform/corporation/token through the
     * app's API client, the IM login with the company's IM account, and the company, user and
     * token values stored as the app stores them. Home (/app/main) is then the next screen.
     */
    public static JsonObject enterCompany(String portal) throws InterruptedException {
        JsonObject company = result(ApiManager.getInstance().getService().getCorporationToken(portal)
                .toBlocking().first());
        JsonObject im = company.getAsJsonObject("im");
        String accid = im.get("accid").getAsString();
        String imToken = im.get("token").getAsString();
        final boolean[] imLoggedIn = new boolean[1];
        LightAppChatHelper.login(accid, imToken, new LightAppChatHelper.LoginCallback() {
            @Override
            public void success() {
                imLoggedIn[0] = true;
            }

            @Override
            public void fail() {
                throw new IllegalStateException("IM login refused for " + accid);
            }
        });
        waitUntil(() -> imLoggedIn[0]);
        JsonObject user = company.getAsJsonObject("user");
        JsonObject token = company.getAsJsonObject("token");
        SpUtils.setCurrentCompanyName(company.getAsJsonObject("company").get("name").getAsString());
        SpUtils.setCurrentCompanyOpenId(user.get("open_id").getAsString());
        SpUtils.setCurrentCompanyPortal(portal);
        SpUtils.setCompanyPortalHeaderPortal(company.getAsJsonObject("config").getAsJsonObject("portal_header")
                .get("portal").getAsString());
        SpUtils.saveCompanyTokens(token.get("access_token").getAsString(), token.get("refresh_token").getAsString(),
                token.get("expire_in").getAsString(), token.get("refresh_expire_in").getAsString());
        SpUtils.saveCompanyAccountToken(accid, imToken);
        AccountPrefs.setAccount(accid);
        AccountPrefs.setToken(imToken);
        SpUtils.setCompanyOpenId(user.get("open_id").getAsString());
        SpUtils.setCompanyTel(user.get("tel").getAsString());
        SpUtils.saveCompanyInfo(company.getAsJsonObject("company").get("avatar").getAsString(),
                company.getAsJsonObject("company").get("name").getAsString());
        SpUtils.setCompanyArea(user.get("area").getAsString());
        return company;
    }

    /**
     * Plays the system's part for started services: each service the app started since the last
     * call is created and given its start command. Returns how many were run.
     */
    public static int runStartedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        int count = 0;
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, ++count);
        }
        return count;
    }

    private static JsonObject result(JsonObject answer) {
        if (!answer.has("result") || !answer.get("result").isJsonObject()) {
            throw new IllegalStateException("refused: " + answer);
        }
        return answer.getAsJsonObject("result");
    }

    /**
     * Starts a test as a new app process would: Robolectric keeps the app's static state between
     * tests, so the screens a previous test left in the app's activity stack are forgotten (the
     * router would otherwise start new screens from them).
     */
    public static void freshProcess() {
        AppActivityStack.getInstance().getActivities().clear();
        // no contact picker screens or shared picks of an earlier case
        app.lorvoza.com.saas.module_contact.utils.PartActivityManager.getAppManager().finishAllActivity();
        app.lorvoza.com.saas.module_contact.utils.TransmitShareData.clear();
        // The local broadcasts of a new process reach none of the earlier screens' receivers.
        try {
            java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Plays a build whose manifest carries this meta-data value (AppConfig reads the manifest's
     * meta-data at run time), for this test only.
     */
    public static void setMetaData(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(key, value);
    }

    /** Builds the manifest's MAIN/LAUNCHER activity with the launch intent. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    private static final java.util.Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new java.util.WeakHashMap<>();

    /** Plays the system's part when the user leaves a screen: it is paused, stopped and destroyed. */
    public static void leave(Activity activity) {
        CONTROLLERS.get(activity).pause().stop().destroy();
    }

    /** Runs the main looper for the given time, as the clock would pass on a phone. */
    public static void runFor(long millis) {
        ShadowLooper looper = Shadows.shadowOf(android.os.Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds (answers from the stub server arrive on
     * other threads), failing after ten seconds.
     */
    public static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            runFor(50);
            Thread.sleep(20);
        }
    }

    /**
     * Brings up the next activity the app started (from any context), or returns null when it
     * started none. An intent that no screen of this app handles (another app's screen, a
     * system settings page) is reported and passed over, as the phone would leave the app.
     */
    public static Activity next() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                    System.out.println("outside the app: " + intent);
                    continue;
                }
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            return start(intent);
        }
        return null;
    }

    /**
     * Fails unless a user can see the view: it and its parents are visible, it has been laid out
     * with a size, and some of it lies inside its window (not pushed off the screen). Returns it.
     */
    public static <V extends View> V shown(V view) {
        if (view == null) {
            throw new AssertionError("no such view on the screen");
        }
        runFor(0);
        String name = view.getClass().getSimpleName() + (view.getId() != View.NO_ID ? " #" + idName(view) : "");
        if (!view.isShown()) {
            throw new AssertionError(name + " is not shown");
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            throw new AssertionError(name + " has no size: " + view.getWidth() + "x" + view.getHeight());
        }
        android.graphics.Rect visible = new android.graphics.Rect();
        if (!view.getGlobalVisibleRect(visible) || visible.isEmpty()) {
            throw new AssertionError(name + " lies outside the screen");
        }
        View root = view.getRootView();
        if (visible.top >= root.getHeight() || visible.left >= root.getWidth()) {
            throw new AssertionError(name + " lies below or beside the screen at " + visible);
        }
        return view;
    }

    /** The view with this id on the activity's screen, checked by {@link #shown}. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V shown(Activity activity, int id) {
        return shown((V) activity.findViewById(id));
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return String.valueOf(view.getId());
        }
    }

    /** The visible text of a screen, one view a line, with the view's id name. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder();
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            out.append("  ").append(view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                try {
                    out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
                } catch (Exception e) {
                    out.append(" #").append(view.getId());
                }
            }
            out.append(" \"").append(shown == null ? "" : shown).append("\"\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }
    // ---------------------------------------------------------------- light-app pages (JS bridge)

    /** Name of the bridge's JavaScript interface object (WebViewJavascriptBridge.INTERFACE_NAME). */
    private static final String BRIDGE_INTERFACE = "_WebViewJavascriptBridge";
    private static int nextCallbackId;

    /** The page's android.webkit.WebView on the activity's screen (inside the X5 WebView), or null. */
    public static android.webkit.WebView webView(Activity activity) {
        return findWebView(activity.getWindow().getDecorView());
    }

    private static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.webkit.WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The test's engine of the web view (the test needs @Config(shadows = ShadowBridgeWebView.class)). */
    public static ShadowBridgeWebView page(android.webkit.WebView webView) {
        return org.robolectric.shadow.api.Shadow.extract(webView);
    }

    /** {@link #callBridge(android.webkit.WebView, String, JsonObject)} on the activity's page. */
    public static JsonObject callBridge(Activity activity, String handlerName, JsonObject data) throws Exception {
        return callBridge(webView(activity), handlerName, data);
    }

    /**
     * Calls the native handler {@code handlerName} as the page's script does
     * (WebViewJavascriptBridge.callHandler: {handlerName, data as JSON text, callbackId} posted to
     * the bridge's JavaScript interface) and waits for the answer the bridge sends back to the page
     * ({responseId, responseData} through evaluateJavascript), as {@link #bridgeAnswer} reads it.
     */
    public static JsonObject callBridge(android.webkit.WebView webView, String handlerName, JsonObject data)
            throws Exception {
        return bridgeAnswer(webView, postBridgeCall(webView, handlerName, data));
    }

    /**
     * The messages the bridge sent to the page (WebViewJavascriptBridge._handleMessageFromJava):
     * answers {responseId, responseData} and native calls of page handlers {handlerName, data,
     * callbackId}, oldest first.
     */
    public static java.util.List<JsonObject> pageMessages(android.webkit.WebView webView) {
        String prefix = "WebViewJavascriptBridge._handleMessageFromJava(";
        java.util.List<JsonObject> messages = new java.util.ArrayList<>();
        for (String script : page(webView).getScripts()) {
            if (script.startsWith(prefix)) {
                String json = script.substring(prefix.length(), script.lastIndexOf(')'));
                messages.add(com.google.gson.JsonParser.parseString(json).getAsJsonObject());
            }
        }
        return messages;
    }

    /** Answers a native call of a page handler (its callbackId) as the page's handler would. */
    public static void answerPageCall(android.webkit.WebView webView, String callbackId, JsonObject data)
            throws Exception {
        JsonObject message = new JsonObject();
        message.addProperty("responseId", callbackId);
        message.addProperty("responseData", data == null ? "" : data.toString());
        sendToBridge(webView, message);
    }

    private static JsonObject pageMessage(android.webkit.WebView webView, String field, String value) {
        for (JsonObject message : pageMessages(webView)) {
            if (message.has(field) && value.equals(message.get(field).getAsString())) {
                return message;
            }
        }
        return null;
    }

    /**
     * Posts a bridge call as the page does and returns its callbackId at once, for calls
     * the app answers only after another screen (scanner, chooser, map) comes back.
     */
    public static String postBridgeCall(android.webkit.WebView webView, String handlerName, JsonObject data)
            throws Exception {
        String callbackId = "cb_" + (++nextCallbackId) + "_" + System.currentTimeMillis();
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", handlerName);
        message.addProperty("data", data == null ? "" : data.toString());
        message.addProperty("callbackId", callbackId);
        sendToBridge(webView, message);
        return callbackId;
    }

    /**
     * Waits for the answer to a call {@link #postBridgeCall} posted and returns its
     * responseData parsed as JSON (a text that is no JSON object comes as {"text": ...}).
     */
    public static JsonObject bridgeAnswer(android.webkit.WebView webView, String callbackId) throws Exception {
        JsonObject[] answer = new JsonObject[1];
        waitUntil(() -> (answer[0] = pageMessage(webView, "responseId", callbackId)) != null);
        String responseData = answer[0].get("responseData").getAsString();
        try {
            return com.google.gson.JsonParser.parseString(responseData).getAsJsonObject();
        } catch (RuntimeException notAnObject) {
            JsonObject text = new JsonObject();
            text.addProperty("text", responseData);
            return text;
        }
    }

    private static final java.util.Map<Activity, Intent> REQUESTS = new java.util.WeakHashMap<>();

    /**
     * {@link #next()} for a screen the app started for a result: the started intent stays
     * as the app sent it (next() resolves an action in place), so {@link #returnResult} can answer it.
     */
    public static Activity nextForResult() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent request = Shadows.shadowOf(app).getNextStartedActivity();
        if (request == null) {
            return null;
        }
        Intent intent = new Intent(request);
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Activity started = start(intent);
        REQUESTS.put(started, request);
        return started;
    }

    /** Hands the result of a screen {@link #nextForResult} started to the activity that asked for it. */
    public static void returnResult(Activity caller, Activity finished) {
        org.robolectric.shadows.ShadowActivity result = Shadows.shadowOf(finished);
        Shadows.shadowOf(caller).receiveResult(REQUESTS.get(finished), result.getResultCode(), result.getResultIntent());
    }

    private static void sendToBridge(android.webkit.WebView webView, JsonObject message) throws Exception {
        Object bridge = page(webView).getJavascriptInterface(BRIDGE_INTERFACE);
        if (bridge == null) {
            throw new AssertionError("the page has no " + BRIDGE_INTERFACE + " interface");
        }
        bridge.getClass().getMethod("_handleMessageFromJs", String.class).invoke(bridge, message.toString());
    }

    // ---------------------------------------------------------------- bridge calls answered later

    /**
     * Sends a bridge call as {@link #callBridge(Activity, String, JsonObject)} does, without waiting
     * for its answer (which may come after another screen or the user); returns its callbackId.
     */
    public static String callBridgeLater(Activity activity, String handlerName, JsonObject data) throws Exception {
        String callbackId = postBridgeCall(webView(activity), handlerName, data);
        runFor(0);
        return callbackId;
    }

    /** The answer the page got for callbackId, parsed, or null while it has none. */
    public static JsonObject pageAnswer(android.webkit.WebView webView, String callbackId) {
        JsonObject message = pageMessage(webView, "responseId", callbackId);
        return message == null ? null : com.google.gson.JsonParser.parseString(message.get("responseData").getAsString()).getAsJsonObject();
    }
}
