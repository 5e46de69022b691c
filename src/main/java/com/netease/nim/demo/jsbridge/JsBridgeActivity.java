/*
 * Fills the screen with a WebView that runs JavaScript and loads a fixed inline HTML page, with a
 * Bridge instance exposed under the global name "nim". The page script runs while the page loads
 * and calls the three bridge methods synchronously, writing each answer into its own paragraph.
 * For that reason the interface must be registered before the page is loaded, as onCreate does.
 */
package com.netease.nim.demo.jsbridge;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.netease.nim.demo.NimUIKit;
import com.netease.nim.demo.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;

/**
 * Developer screen that shows a page talking to the IM through a JavaScript bridge: the page
 * calls {@code nim.getAccount()}, {@code nim.getUserName(account)} and {@code nim.getStatus()}
 * and shows the answers.
 */
public class JsBridgeActivity extends AppCompatActivity {

    /**
     * getUserName receives whatever getAccount returned, so the name line depends on the account
     * line's value.
     */
    private static final String PAGE = "<html><body><h3>IM JS bridge</h3>"
            + "<p id='a'></p><p id='n'></p><p id='s'></p>"
            + "<script>"
            + "var me = nim.getAccount();"
            + "document.getElementById('a').innerText = 'account: ' + me;"
            + "document.getElementById('n').innerText = 'name: ' + nim.getUserName(me);"
            + "document.getElementById('s').innerText = 'status: ' + nim.getStatus();"
            + "</script></body></html>";

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("JsBridge");
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(), "nim");
        setContentView(webView);
        webView.loadDataWithBaseURL(null, PAGE, "text/html", "utf-8", null);
    }

    /** What the page may ask. */
    static final class Bridge {

        @JavascriptInterface
        public String getAccount() {
            return NimUIKit.getAccount();
        }

        @JavascriptInterface
        public String getUserName(String account) {
            return NimUserInfoCache.getInstance().getUserName(account);
        }

        @JavascriptInterface
        public String getStatus() {
            return String.valueOf(NIMClient.getStatus());
        }
    }
}
