/*
 * Bridges the Android clipboard to JavaScript in a web page. setClipboardText parses a JSON
 * request, writes its text as a plain-text primary clip and echoes that text back.
 * getClipboardText reads the first item of the primary clip. Both reply through the given
 * JsCallback with JSON carrying err, msg and res. Every early exit or exception is answered
 * through sendResult, whose reply has no res.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.lorvoza.com.saas.module_lightapp.WebViewJavascriptBridge;
import app.lorvoza.com.saas.module_lightapp.jsbean.JsSetClipBoardDataBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.ClipboardDataBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.SpecialBean;

public class ClipboardBridge {

    public static void setClipboardText(Context context, String data, WebViewJavascriptBridge.JsCallback callback) {

        // With no callback there is nowhere to report, so the clipboard is left untouched.
        if (callback == null) {
            return;
        }
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager == null) {
                sendResult(-2001, "创建剪贴板失败", callback);
                return;
            }
            // The request is JSON whose data field holds the text to copy; a parse failure lands
            // in the catch block and is answered with err 2.
            JsSetClipBoardDataBean jsSetClipBoardDataBean =JsonUtil.fromJson2(data, JsSetClipBoardDataBean.class);

            // The label given to newPlainText only describes the clip; the copied content is the
            // bean's data.
            ClipData clipData = ClipData.newPlainText("clipboard", jsSetClipBoardDataBean.getData());
            clipboardManager.setPrimaryClip(clipData);

            ClipboardDataBean clipboardDataBean = new ClipboardDataBean();
            clipboardDataBean.setErr(0);
            clipboardDataBean.setMsg("success");
            ClipboardDataBean.ClipboardDataRes res = new ClipboardDataBean.ClipboardDataRes();
            // The success reply echoes back exactly the text that was copied.
            res.setData(jsSetClipBoardDataBean.getData());
            clipboardDataBean.setRes(res);
            callback.onCallback(JsonUtil.toJson2(clipboardDataBean));

        } catch (Exception e) {
            sendResult(2, "fail", callback);
        }
    }



    public static void getClipboardText(Context context, WebViewJavascriptBridge.JsCallback callback) {
        if (callback == null) {
            return;
        }
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager == null) {
                sendResult(-2001, "获取剪贴板失败", callback);
                return;
            }
            // An empty clipboard is not an error here: err is 0 but res stays null, unlike the
            // success path below.
            if (!clipboardManager.hasPrimaryClip()) {
                sendResult(0, "剪贴板没有内容", callback);
                return;
            }

            // Only the first item of the primary clip is read and turned into a String; an
            // exception here ends in the catch block.
            String clipboardText = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();

            ClipboardDataBean clipboardDataBean = new ClipboardDataBean();
            clipboardDataBean.setErr(0);
            clipboardDataBean.setMsg("success");

            ClipboardDataBean.ClipboardDataRes res = new ClipboardDataBean.ClipboardDataRes();
            res.setData(clipboardText);
            clipboardDataBean.setRes(res);

            callback.onCallback(JsonUtil.toJson2(clipboardDataBean));
        } catch (Exception e) {
            sendResult(2, "fail", callback);
        }
    }

    /**
     * Builds a status-only reply without a res object, used on every path that has no text to
     * return.
     */
    private static void sendResult(int errCode, String msg, WebViewJavascriptBridge.JsCallback callback) {
        SpecialBean specialBean = new SpecialBean();
        specialBean.setErr(errCode);
        specialBean.setMsg(msg);
        callback.onCallback(specialBean.toJsonNullRes());
    }
}
