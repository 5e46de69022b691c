/*
 * Stands in for WebView under Robolectric so app code that drives a page can be tested without a
 * browser engine. Script loads and evaluateJavascript calls only append to one shared list, and
 * their callbacks are posted with the answer current at call time. Other loads go through fetch,
 * which fills html. Only when fetch succeeds is the load-callback sequence posted to the main
 * looper, so tests must advance the looper to see it. onMeasure and setFrame give the view the
 * real size and bounds that layout and visibility checks rely on.
 */
package app.lorvoza.com.saas;

import android.os.Handler;
import android.os.Looper;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The page's engine as the tests play it (Robolectric's WebView runs no JavaScript): every script
 * given through loadUrl("javascript:...") or evaluateJavascript is recorded, evaluateJavascript
 * callbacks are answered (with {@link #setScriptAnswer}, "null" by default, as a statement
 * evaluates), and a page is fetched (from the WebViewClient's shouldInterceptRequest, else by an
 * http GET) and, when it has a body (http 200), reported loaded to the
 * clients (onPageStarted, onProgressChanged 100, onPageFinished). Register it with
 * {@code @Config(shadows = ShadowBridgeWebView.class)}; {@link AppHost#callBridge} uses it.
 */
@Implements(WebView.class)
public class ShadowBridgeWebView extends ShadowWebView {

    /**
     * Shared by both loadUrl paths and evaluateJavascript; getScripts hands out this live list, so
     * a reference a test keeps also shows scripts added later.
     */
    private final List<String> scripts = new ArrayList<>();
    /**
     * Read when evaluateJavascript is called, so a change affects only later calls, not callbacks
     * already posted.
     */
    private String scriptAnswer = "null";
    /**
     * Written only by a successful fetch; a failed load leaves the previous page's body in place.
     */
    private String html;
    /**
     * Reset to 0 at the start of every page load and raised to 100 only inside the posted
     * callback, so until the looper runs, getProgress reports 0.
     */
    private int progress;

    @RealObject
    private WebView realView;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        // Routes the one-argument form through the two-argument one, so both are recorded and
        // fetched the same way.
        loadUrl(url, null);
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        // A script load only records the text after the prefix: no super call, no progress reset
        // and no fetch, so the current page state is left untouched.
        if (url != null && url.startsWith("javascript:")) {
            scripts.add(url.substring("javascript:".length()));
            return;
        }
        // Keeps Robolectric's own bookkeeping of the load before this class adds fetching and
        // callbacks.
        super.loadUrl(url, headers);
        progress = 0;
        // fetch runs synchronously on the calling thread, so an http GET blocks until the server
        // answers; only a true result schedules the callbacks.
        if (url != null && fetch(url)) {
            // The real WebView is the instance the clients must receive, not this shadow.
            final WebView view = realView;
            // Posting rather than calling directly makes the callbacks arrive after loadUrl
            // returns; they run when the test advances the main looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                // Clients are looked up when the post runs, so a client set between loadUrl and
                // the looper run is the one called; each call is skipped when no client is set.
                if (getWebViewClient() != null) {
                    getWebViewClient().onPageStarted(view, url, null);
                }
                // Set before onProgressChanged, so a client that reads getProgress inside that
                // callback already sees 100.
                progress = 100;
                if (getWebChromeClient() != null) {
                    getWebChromeClient().onProgressChanged(view, 100);
                }
                if (getWebViewClient() != null) {
                    getWebViewClient().onPageFinished(view, url);
                }
            });
        }
    }

    /** Takes the size the parent offers, as a page filling its view does. */
    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with a minimum of 0 yields the spec's size for EXACTLY and AT_MOST and 0
        // for UNSPECIFIED; for example, an AT_MOST 1080 width spec measures 1080.
        // setMeasuredDimension is protected on View, hence the reflective call.
        ReflectionHelpers.callInstanceMethod(View.class, realView, "setMeasuredDimension",
                ClassParameter.from(int.class, View.getDefaultSize(0, widthMeasureSpec)),
                ClassParameter.from(int.class, View.getDefaultSize(0, heightMeasureSpec)));
    }

    /** Takes the bounds its parent lays it out in (the real WebView leaves that to its engine). */
    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        // Runs View's own setFrame, so the view gets its laid-out bounds and a nonzero width and
        // height; the result is View's report of whether the frame changed.
        return Shadow.directlyOn(realView, View.class, "setFrame", ClassParameter.from(int.class, left),
                ClassParameter.from(int.class, top), ClassParameter.from(int.class, right),
                ClassParameter.from(int.class, bottom));
    }

    /** 100 once a page has loaded, else 0. */
    @Implementation
    protected int getProgress() {
        return progress;
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, final ValueCallback<String> callback) {
        // Recorded before the callback is scheduled, and even when callback is null.
        scripts.add(script);
        super.evaluateJavascript(script, callback);
        if (callback != null) {
            // Copied now, so a setScriptAnswer made before the looper runs cannot change this
            // reply.
            final String answer = scriptAnswer;
            // The callback fires on a later main-looper run, never inside evaluateJavascript
            // itself.
            new Handler(Looper.getMainLooper()).post(() -> callback.onReceiveValue(answer));
        }
    }

    /** Every script given to the page so far, oldest first. */
    public List<String> getScripts() {
        return scripts;
    }

    /** What later evaluateJavascript callbacks receive (a JSON value as text). */
    public void setScriptAnswer(String answer) {
        scriptAnswer = answer;
    }

    /** The body of the last http page loaded (answered 200), or null. */
    public String getHtml() {
        return html;
    }

    /** The page's body: what the client's shouldInterceptRequest serves, else an http GET. */
    private boolean fetch(String url) {
        // The app's own client gets first say, through a synthetic main-frame GET request; a null
        // client or null response falls through to the network.
        WebResourceResponse served = getWebViewClient() == null ? null
                : getWebViewClient().shouldInterceptRequest(realView, request(url));
        // A response whose data stream is null is treated like no response at all.
        if (served != null && served.getData() != null) {
            try (InputStream in = served.getData()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Reads the whole stream and always decodes it as UTF-8, whatever encoding the
                // response declares.
                in.transferTo(out);
                html = new String(out.toByteArray(), StandardCharsets.UTF_8);
                return true;
            } catch (IOException e) {
                // A read failure on served data ends the load without trying the network.
                return false;
            }
        }
        // Any URL not starting with "http" (https included) that the client did not serve, such as
        // a file or about scheme, loads nothing and fires no callbacks.
        if (!url.startsWith("http")) {
            return false;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Any other status, for example 404 or 500, is a failed load: html keeps its old value
            // and no callbacks fire.
            if (connection.getResponseCode() != 200) {
                return false;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                html = new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
            return true;
        } catch (IOException e) {
            // A connection failure, such as a refused port, likewise reports false.
            return false;
        }
    }

    /**
     * Builds the request passed to shouldInterceptRequest. It parses the URL again on each getUrl
     * call and always reports a main-frame, non-redirect, gesture-free GET with a new, empty
     * header map.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return new java.util.HashMap<>();
            }
        };
    }
}
