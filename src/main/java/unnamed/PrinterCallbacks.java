/*
 * Turns printer outcomes into JSON replies for a JavaScript callback. Failures always carry err 3
 * and msg fail, plus a res holding the caller's error code and a message built from an operation
 * name, a status number and a readable reason. Success carries err 0 and no res.
 * sendClearBufferError maps known clear-buffer codes to localized reasons before handing off to
 * sendPrinterError.
 */
package unnamed;

import android.content.Context;

import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.WebViewJavascriptBridge;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.PrinterResultBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.PrinterResultData;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.SpecialBean;

public class PrinterCallbacks {

    public static void sendPrinterError(WebViewJavascriptBridge.JsCallback callback, int error,String message,int state,String printerErrorMsg) {
        PrinterResultBean printerResultBean = new PrinterResultBean();
        printerResultBean.setErr(3);
        printerResultBean.setMsg("fail");
        PrinterResultData res = new PrinterResultData();
        res.setErrorCode(error);
        // For example, message PTK_ClearBuffer, state -230004 and a reason text R give
        // "PTK_ClearBuffer: -230004 R".
        res.setErrorMsg(message + ": " + state + " " + printerErrorMsg);
        printerResultBean.setRes(res);
        String resultData = JsonUtil.toJson2(printerResultBean);
        callback.onCallback(resultData);
    }

    public static void sendPrinterSuccess(WebViewJavascriptBridge.JsCallback callback){
        SpecialBean specialBean = new SpecialBean();
        specialBean.setMsg("success");
        specialBean.setErr(0);
        callback.onCallback(specialBean.toJsonNullRes());
    }

    public static void sendClearBufferError(WebViewJavascriptBridge.JsCallback callback, int clearBufferReturnCode, Context context) {
        String errorMsg;
        // Codes other than the three matched here, including any positive value, fall through to
        // the generic unknown-error string.
        if (clearBufferReturnCode == -230003) {
            errorMsg = context.getString(R.string.printer_emsg_input_or_output);
        } else if (clearBufferReturnCode == -230005) {
            errorMsg = context.getString(R.string.printer_emsg_convert);
        } else if (clearBufferReturnCode == -230004) {
            errorMsg = context.getString(R.string.printer_emsg_disconnect);
        }else {
            errorMsg = context.getString(R.string.printer_emsg_unknow);
        }

        // The reported error code is always -1001; the raw clear-buffer code survives only inside
        // the message text.
        sendPrinterError(callback, -1001, "PTK_ClearBuffer", clearBufferReturnCode, errorMsg);
    }
}
