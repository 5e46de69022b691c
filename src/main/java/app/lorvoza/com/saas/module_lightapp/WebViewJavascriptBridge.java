/*
 * Carries named calls and their answers as JSON text between native code and the page in the web
 * view, in both directions. Every outgoing message, whether a native call or an answer to the
 * page, passes through queueOrDispatch. That method holds it in startupQueue until
 * injectJavascript's script has run, then hands it to dispatchToPage. Incoming text arrives on the
 * JavaScript thread in handleMessageFromJs. There it is split into answers, matched against
 * pendingCallbacks by id, and calls, looked up in handlers; both then move to the main thread
 * through runOnMain. Per page, reset belongs at the start of loading and injectJavascript at its
 * end; the three collections each have their own lock because both threads touch them.
 */
package app.lorvoza.com.saas.module_lightapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.LogUtil;

/**
 * Two-way message bridge between a light app page and the native side.
 * <p>
 * The page talks to {@code window.WebViewJavascriptBridge}, a small script this class injects
 * once the page has loaded ({@link #injectJavascript()}). Messages are JSON objects:
 * <ul>
 * <li>a call: {"handlerName": name, "data": text, "callbackId": id (optional)}</li>
 * <li>an answer: {"responseId": id, "responseData": text}</li>
 * </ul>
 * Page to native goes through the Java object added with addJavascriptInterface under the name
 * {@value #INTERFACE_NAME}; native to page goes through evaluateJavascript. Native handlers are
 * registered by name ({@link #registerHandler}); native calls of page handlers
 * ({@link #callHandler}) keep their {@link JsCallback} under a generated id until the page
 * answers. Handlers and callbacks always run on the main thread. Calls made before the script is
 * in the page are queued and sent when it arrives.
 */
public class WebViewJavascriptBridge {

    /** Name of the Java object the injected script posts its messages to. */
    public static final String INTERFACE_NAME = "_WebViewJavascriptBridge";

    private static final String TAG = "WebViewJavascriptBridge";

    /** Receives the answer to one call; the data is normally a JSON envelope {err, msg, res}. */
    public interface JsCallback {
        void onCallback(String data);

        /** Same as {@link #onCallback}; the handler registrations answer through this name. */
        default void respond(String data) {
            onCallback(data);
        }
    }

    /** Native side of a call the page makes by name; answer through the callback (may be null). */
    public interface BridgeHandler {
        void handle(String data, JsCallback callback);
    }

    /** Told when the bridge script is in the page and the page can be called. */
    public interface BridgeReadyCallback {
        void onBridgeReady();
    }

    private final Activity activity;
    private final WebView webView;
    private final BridgeHandler defaultHandler;
    /**
     * Route to the main thread used when no activity was given.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Guarded by its own monitor: registration may come from any thread while the JavaScript
     * thread reads it.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * Native callbacks awaiting the page, keyed by the id sent as callbackId. An entry leaves when
     * its answer arrives or on reset, so one the page never answers stays until then.
     */
    private final Map<String, JsCallback> pendingCallbacks = new HashMap<>();
    /**
     * Source of callback ids. Atomic so calls from different threads never get the same id;
     * starting at 1, the first id is java_cb_1.
     */
    private final AtomicLong nextId = new AtomicLong(1);

    /** Messages for the page waiting for the script; null once it is in the page. */
    private List<String> startupQueue = new ArrayList<>();

    /**
     * Hooks the bridge into the web view. Messages the page sends without a handler name go to
     * defaultHandler.
     */
    public WebViewJavascriptBridge(Activity activity, WebView webView, BridgeHandler defaultHandler) {
        this.activity = activity;
        this.webView = webView;
        this.defaultHandler = defaultHandler;
        // Both the injected script and evaluateJavascript need JavaScript enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        // Only methods marked @JavascriptInterface are reachable from the page through this name,
        // here just _handleMessageFromJs.
        webView.addJavascriptInterface(this, INTERFACE_NAME);
    }

    /** Registers (or replaces) the native handler the page reaches under name. */
    public void registerHandler(String name, BridgeHandler handler) {
        // Synchronized because the JavaScript thread may be reading the map while another thread
        // registers.
        synchronized (handlers) {
            handlers.put(name, handler);
        }
    }

    /** Calls the page's handler name without data and without waiting for an answer. */
    public void callHandler(String name) {
        callHandler(name, null, null);
    }

    /** Calls the page's handler name with data, without waiting for an answer. */
    public void callHandler(String name, String data) {
        callHandler(name, data, null);
    }

    /** Calls the page's handler name with data; callback (may be null) gets the page's answer. */
    public void callHandler(String name, String data, JsCallback callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", name);
            // Null data goes out as an empty string, so the page's data field is always a string.
            message.put("data", data == null ? "" : data);
            if (callback != null) {
                // The java_cb_ prefix keeps native ids apart from the page's cb_ ids. Ids come
                // only from here, so the third call with a callback is java_cb_3.
                String callbackId = "java_cb_" + nextId.getAndIncrement();
                synchronized (pendingCallbacks) {
                    pendingCallbacks.put(callbackId, callback);
                }
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            LogUtil.error(TAG, "callHandler " + name + ": " + e.getMessage());
            // On a JSON error the call is not sent.
            return;
        }
        // Held in the startup queue while the page has no script, otherwise sent now.
        queueOrDispatch(message.toString());
    }

    /**
     * Puts the bridge script into the loaded page and sends the calls queued while it was
     * missing. Call when a page has finished loading; a page that already has it keeps it.
     */
    public void injectJavascript() {
        // evaluateJavascript has to run on the main thread, so injection is moved there when
        // called elsewhere.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The script returns early when window.WebViewJavascriptBridge._native is already
                // set, so injecting twice keeps the page's registered handlers and its pending
                // callbacks.
                webView.evaluateJavascript(BRIDGE_SCRIPT, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // The flush waits until the script has run, so the first queued message
                        // finds _handleMessageFromJava defined.
                        flushStartupQueue();
                    }
                });
            }
        });
    }

    /**
     * A new page is loading: its script is gone, so calls wait again until
     * {@link #injectJavascript()}, and answers the old page still owed are dropped.
     */
    public void reset() {
        synchronized (this) {
            // A queue is created only when none exists, so messages already waiting for the first
            // injection are kept.
            if (startupQueue == null) {
                startupQueue = new ArrayList<>();
            }
        }
        synchronized (pendingCallbacks) {
            // The new page has no record of these ids, so answers to them can't arrive.
            pendingCallbacks.clear();
        }
    }

    /**
     * Entry point of the page's messages (JavaScript thread). Also used by other JavaScript
     * objects of the page that speak the same protocol.
     */
    @JavascriptInterface
    public void _handleMessageFromJs(String messageJson) {
        handleMessageFromJs(messageJson);
    }

    /** Handles one message from the page: an answer to a native call, or a call of a handler. */
    public void handleMessageFromJs(String messageJson) {
        // Null or empty text is ignored.
        if (TextUtils.isEmpty(messageJson)) {
            return;
        }
        final JSONObject message;
        try {
            message = new JSONObject(messageJson);
        } catch (JSONException e) {
            LogUtil.error(TAG, "bad message from page: " + messageJson);
            return;
        }
        // A missing key gives null, so a message without responseId takes the call path below.
        String responseId = message.optString("responseId", null);
        if (!TextUtils.isEmpty(responseId)) {
            final JsCallback callback;
            synchronized (pendingCallbacks) {
                // remove, not get: an id is answered at most once, and a later answer with the
                // same id finds nothing.
                callback = pendingCallbacks.remove(responseId);
            }
            if (callback != null) {
                final String responseData = message.optString("responseData", "");
                // Callbacks are moved to the main thread so they may touch views.
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCallback(responseData);
                    }
                });
            }
            // An answer with an unknown or already used id is dropped without notice.
            return;
        }

        final String handlerName = message.optString("handlerName", null);
        final String data = message.optString("data", "");
        final String callbackId = message.optString("callbackId", null);
        // A responder exists only when the page asked for an answer; handlers must accept null.
        final JsCallback responder = TextUtils.isEmpty(callbackId) ? null : new ResponseCallback(callbackId);
        final BridgeHandler handler;
        if (TextUtils.isEmpty(handlerName)) {
            // A message without a handler name goes to defaultHandler, which may itself be null
            // and then lands in the not-found branch.
            handler = defaultHandler;
        } else {
            synchronized (handlers) {
                handler = handlers.get(handlerName);
            }
        }
        if (handler == null) {
            LogUtil.error(TAG, "no native handler for " + handlerName);
            if (responder != null) {
                // The page gets err 1 straight away, from this thread, instead of waiting for an
                // answer that can't come.
                responder.onCallback(notFoundAnswer(handlerName));
            }
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    // A handler's exception is logged and not rethrown; the page then gets no
                    // answer unless the handler had already responded.
                    handler.handle(data, responder);
                } catch (Exception e) {
                    LogUtil.error(TAG, "handler " + handlerName + " failed: " + e);
                }
            }
        });
    }

    /** Answer for a call of a handler nobody registered: err 1 with the name. */
    private static String notFoundAnswer(String handlerName) {
        // For name "scan" the result is {"err":1,"msg":"no handler for scan","res":null}; a null
        // name gives "no handler for null".
        JSONObject json = new JSONObject();
        try {
            json.put("err", 1);
            json.put("msg", "no handler for " + handlerName);
            json.put("res", JSONObject.NULL);
        } catch (JSONException e) {
            // not reachable with these values
        }
        return json.toString();
    }

    /**
     * Answers the page's call callbackId with whatever the handler passes; the page takes the
     * first answer and ignores any later one.
     */
    private class ResponseCallback implements JsCallback {
        private final String callbackId;

        ResponseCallback(String callbackId) {
            this.callbackId = callbackId;
        }

        @Override
        public void onCallback(String data) {
            JSONObject message = new JSONObject();
            try {
                message.put("responseId", callbackId);
                // Null data goes back as an empty string, which the page's parse leaves as ''.
                message.put("responseData", data == null ? "" : data);
            } catch (JSONException e) {
                return;
            }
            // Answers too wait in the startup queue while the page has no script, for example
            // between reset and the next injection.
            queueOrDispatch(message.toString());
        }
    }

    private void queueOrDispatch(String messageJson) {
        // The check and the add share a lock with flushStartupQueue's swap, so each message either
        // lands in the list that gets flushed or is sent directly, and none is lost.
        synchronized (this) {
            if (startupQueue != null) {
                startupQueue.add(messageJson);
                return;
            }
        }
        dispatchToPage(messageJson);
    }

    private void flushStartupQueue() {
        List<String> queued;
        synchronized (this) {
            // The list is taken and the field nulled under the lock, then sent outside it; queued
            // messages keep their order.
            queued = startupQueue;
            startupQueue = null;
        }
        // A second flush finds null and sends nothing.
        if (queued != null) {
            for (String messageJson : queued) {
                dispatchToPage(messageJson);
            }
        }
    }

    private void dispatchToPage(String messageJson) {
        // A JSON object is a JavaScript expression, except for the two line separators older
        // engines reject inside string literals.
        final String script = "WebViewJavascriptBridge._handleMessageFromJava("
                + messageJson.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029") + ");";
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // No result callback: any answer from the page comes back through the Java object
                // instead.
                webView.evaluateJavascript(script, null);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // Already on the main thread: runs at once, so calls made there keep their order without
        // an extra hop.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else if (activity != null) {
            // From another thread, runOnUiThread posts to the main queue.
            activity.runOnUiThread(runnable);
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * The page side: window.WebViewJavascriptBridge with registerHandler(name, fn(data, respond)),
     * callHandler(name, data, callback) and _handleMessageFromJava(message). Object data is sent
     * as JSON text and answers are parsed back when they are JSON. When it is installed the
     * document gets a WebViewJavascriptBridgeReady event.
     */
    static final String BRIDGE_SCRIPT = "(function() {\n"
            + "  if (window.WebViewJavascriptBridge && window.WebViewJavascriptBridge._native) { return; }\n"
            + "  var handlers = {};\n"
            + "  var callbacks = {};\n"
            + "  var uid = 1;\n"
            + "  function send(message) { window." + INTERFACE_NAME + "._handleMessageFromJs(JSON.stringify(message)); }\n"
            + "  function toText(data) {\n"
            + "    if (data === undefined || data === null) { return ''; }\n"
            + "    return typeof data === 'string' ? data : JSON.stringify(data);\n"
            + "  }\n"
            + "  function parse(text) { try { return JSON.parse(text); } catch (e) { return text; } }\n"
            + "  var bridge = {\n"
            + "    _native: true,\n"
            + "    registerHandler: function(name, handler) { handlers[name] = handler; },\n"
            + "    callHandler: function(name, data, callback) {\n"
            + "      if (typeof data === 'function') { callback = data; data = null; }\n"
            + "      var message = { handlerName: name, data: toText(data) };\n"
            + "      if (callback) {\n"
            + "        var id = 'cb_' + (uid++) + '_' + new Date().getTime();\n"
            + "        callbacks[id] = callback;\n"
            + "        message.callbackId = id;\n"
            + "      }\n"
            + "      send(message);\n"
            + "    },\n"
            + "    _handleMessageFromJava: function(message) {\n"
            + "      if (message.responseId) {\n"
            + "        var callback = callbacks[message.responseId];\n"
            + "        if (callback) { delete callbacks[message.responseId]; callback(parse(message.responseData)); }\n"
            + "        return;\n"
            + "      }\n"
            + "      var respond = function(data) {\n"
            + "        if (message.callbackId) { send({ responseId: message.callbackId, responseData: toText(data) }); }\n"
            + "      };\n"
            + "      var handler = handlers[message.handlerName];\n"
            + "      if (handler) { handler(parse(message.data), respond); } else { respond(''); }\n"
            + "    }\n"
            + "  };\n"
            + "  window.WebViewJavascriptBridge = bridge;\n"
            + "  var event = document.createEvent('Events');\n"
            + "  event.initEvent('WebViewJavascriptBridgeReady');\n"
            + "  event.bridge = bridge;\n"
            + "  document.dispatchEvent(event);\n"
            + "})();";
}
