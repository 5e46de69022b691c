/*
 * Static helpers and state for WeChat. The two static fields are shared between activities through
 * the class, and the installed check asks the WeChat SDK.
 */
package app.lorvoza.com.saas.lib_base.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.AppConfig;

/**
 * WeChat helpers shared by the login, account settings and WXEntryActivity.
 */
public class WXUtil {

    /**
     * Set while the app waits for WeChat to come back from a mini program; WXEntryActivity clears
     * it when the mini program's answer arrives, so an onResume that sees it still set knows the
     * user came back without an answer.
     */
    public static boolean needCallbackOnresume = false;

    /** WeChat's errCode for the last mini program launched (set by WXEntryActivity with the answer). */
    public static int miniProgramErrCode = -1;

    /**
     * Private, so only the static members are used.
     */
    private WXUtil() {
    }

    /**
     * Whether the WeChat app is installed, asked through the WeChat SDK with the app's WeChat app
     * id.
     */
    public static boolean isWeChatAppInstalled(Context context) {
        // A null context answers false without calling the SDK.
        if (context == null) {
            return false;
        }
        // A new API object is made on every call, with the app id from AppConfig.
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppConfig.getWxOpenSdkAppId());
        return api != null && api.isWXAppInstalled();
    }
}
