/** Stand-in for the Umeng WeChat callback screen (not served by any registry): hands WeChat intents to onReq/onResp. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;

/**
 * Screen WeChat starts with a request or a response. The intent is parsed by the WeChat open SDK
 * and dispatched to {@link #onReq} or {@link #onResp}; the screen closes once that returns, so a
 * result a subclass sets in its handler is delivered.
 */
public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            api = WXAPIFactory.createWXAPI(this, PlatformConfig.getWeixinAppId(), false);
        } catch (LinkageError e) {
            // The WeChat SDK classes could not be loaded (under Robolectric they verify only when
            // instrumented: instrumentedPackages in robolectric.properties); without them no
            // intent can be parsed.
            api = null;
        }
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (api != null) {
            try {
                api.handleIntent(intent, this);
            } catch (RuntimeException | LinkageError e) {
                // A malformed intent is not a share result; there is nothing to dispatch.
            }
        }
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Empty, so no share listener hears of the response, whereas Umeng's screen hands it to its
     * WeChat handler, which reports the share's outcome.
     */
    @Override
    public void onResp(BaseResp resp) {
    }
}
