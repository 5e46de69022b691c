/*
 * Receives callbacks from the WeChat open SDK through the inherited callback activity and turns
 * them into events for the rest of the app. Incoming show-message requests are routed to an in-app
 * URL. A mini-program launch response stores its error code in static fields of WXUtil, returns it
 * to the caller as an activity result and closes the activity. An auth response is rebroadcast
 * locally under the action "loginbywexin" with its error code, code and state, for whatever
 * receiver listens for that action.
 */
package app.lorvoza.com.saas.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import app.lorvoza.com.saas.lib_base.wxapi.WXUtil;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import java.net.URLDecoder;

import unnamed.UrlRouter;

public class WXEntryActivity extends WXCallbackActivity {

    /**
     * 启动微信小程序
     **/
    public static final String COMMAND_LAUNCH_WX_MINIPROGRAM = "COMMAND_LAUNCH_WX_MINIPROGRAM";

    /**
     * 错误码
     **/
    public static final String ERR_CODE = "err_code";

    /**
     * 小程序跳转回调结果
     **/
    public static final int ACT_RESULTCODE = 2378;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Only show-message requests are acted on; get-message and every other request type are
        // ignored, and the activity is not finished for them.
        switch (req.getType()) {
        case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
            break;
        case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
            openWxExtMessage((ShowMessageFromWX.Req) req);
            break;
        default:
            break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // The inherited handler sees every response before the type-specific handling below.
        super.onResp(resp);
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // The error code is published twice: in WXUtil's static fields and in the result
            // intent under the key "wxminiprogam_errcode", whose spelling any reader must match
            // exactly.
            WXUtil.needCallbackOnresume = false;
            WXUtil.miniProgramErrCode = resp.errCode;

            Intent intent = new Intent();
            intent.putExtra("wxminiprogam_errcode", resp.errCode);
            setResult(ACT_RESULTCODE, intent);
            finish();
        } else {
            // Responses of any other type get no extra handling beyond the inherited one.
            if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                Intent intent = new Intent("loginbywexin");
                intent.putExtra("errcode", ((SendAuth.Resp) resp).errCode);
                intent.putExtra("code", ((SendAuth.Resp) resp).code);
                intent.putExtra("state", ((SendAuth.Resp) resp).state);
                Log.e("wxauth", "errcode:" + ((SendAuth.Resp) resp).errCode);
                LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
            }
        }


    }

    private void openWxExtMessage(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        try {
            // messageExt is URL-decoded as UTF-8 before routing; if decoding or routing throws,
            // the exception is only printed and the activity stays open.
            UrlRouter.open(this, URLDecoder.decode(wxMsg.messageExt, "utf-8"), 20);
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
