/*
 * Registers named handlers on a WebViewJavascriptBridge so page script can call native features by
 * string name: dialogs, toasts, loading, pickers, local key-value storage, screen orientation,
 * printer control, clipboard and an app-scoped file area. Every method is static and the class
 * holds no fields. Some methods only bind a handler the caller supplies. Others build an anonymous
 * handler that parses the JSON request, drives a dialog, activity or manager singleton, and
 * answers through the JsCallback with a JSON envelope of err, msg and res. Shared state lives
 * outside, in StorageUtils, PrinterManager, LightAppFileManager, ClickThrottle and a field on
 * BaseApplication, and registration must happen before the page calls the names.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.lib_base.jsbean.StorageUserInfoItem;
import app.lorvoza.com.saas.lib_base.ui.dialog.CustomAlertDialog;
import app.lorvoza.com.saas.lib_base.utils.DeviceUtil;
import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.WebViewJavascriptBridge;
import app.lorvoza.com.saas.module_lightapp.activity.ChooseMenuForDashBoardActivity;
import app.lorvoza.com.saas.module_lightapp.activity.PreviewImageActivity;
import app.lorvoza.com.saas.module_lightapp.jsbean.ActionSheet;
import app.lorvoza.com.saas.module_lightapp.jsbean.Alert;
import app.lorvoza.com.saas.module_lightapp.jsbean.Confirm;
import app.lorvoza.com.saas.module_lightapp.jsbean.DatePickerInputData;
import app.lorvoza.com.saas.module_lightapp.jsbean.DeviceConnectPrinterBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.DevicePrintContentBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.FileManagerOperateBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.Loading;
import app.lorvoza.com.saas.module_lightapp.jsbean.Screen;
import app.lorvoza.com.saas.module_lightapp.jsbean.SelectBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.SinglePickerData;
import app.lorvoza.com.saas.module_lightapp.jsbean.StorageBean2;
import app.lorvoza.com.saas.module_lightapp.jsbean.StorageBean3;
import app.lorvoza.com.saas.module_lightapp.jsbean.StorageBeanUserInfo;
import app.lorvoza.com.saas.module_lightapp.jsbean.StorageItem2;
import app.lorvoza.com.saas.module_lightapp.jsbean.StorageItem3;
import app.lorvoza.com.saas.module_lightapp.jsbean.StorageItemUserInfo;
import app.lorvoza.com.saas.module_lightapp.jsbean.ToastBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.ActionSheetBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.ActionSheetItem;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.ConfirmBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.ConfirmData;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.DataCollectDataBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.DeviceInfo;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.FmAccessBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.JsSinglePickerBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.JsSinglePickerData;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.PhoneCallData;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.PreViewImageBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.PrinterIsConnectedBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.PrinterIsConnectedData;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.SpecialBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.StorageAllKeysBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.StringBean;
import app.lorvoza.com.saas.module_lightapp.widget.FieldChoseDialog;
import app.lorvoza.com.saas.module_lightapp.widget.JsSinglePickerDialog;

import com.alibaba.fastjson.JSON;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * JS bridge 接口注册。
 */
public class JsBridgeHandlers {
    /**
     * Lets the host take the JsCallback of a request whose answer only exists later, outside the
     * handler; registerUiStorePicker hands the callback over before it starts the picker activity,
     * so the host can respond once that activity returns.
     */
    public interface ResultCallback {
        void onResult(WebViewJavascriptBridge.JsCallback successCallback);
    }

    /**
     * Binds the name to a handler the caller supplies, without wrapping it. Every register method
     * that takes a BridgeHandler follows this pattern, so request parsing and the reply format for
     * those names live entirely in the supplied handler.
     */
    public static void registerLogWrite(WebViewJavascriptBridge bridge,
                                         WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("log.write", handler);
    }

    public static void registerLogRead(WebViewJavascriptBridge bridge,
                                         WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("log.read", handler);
    }

    public static void registerLogReport(WebViewJavascriptBridge bridge,
                                         WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("log.report", handler);
    }

    // ======================================================================
    // bridge.media

    /**
     * 启动录音
     */
    public static void registerMediaRecording(WebViewJavascriptBridge bridge,
                                         WebViewJavascriptBridge.BridgeHandler handler) {
        // The media names are plain bindings as well; start and stop are separate names, so any
        // pairing between a recording and its stop call is kept by the handlers passed in, not
        // here.
        bridge.registerHandler("media.recording", handler);
    }

    /**
     * 停止录音
     */
    public static void registerMediaStopRecord(WebViewJavascriptBridge bridge,
                                              WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("media.stopRecord", handler);
    }

    /**
     * 启动录音识别
     */
    public static void registerMediaVoiceToText(WebViewJavascriptBridge bridge,
                                                  WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("media.voiceToText", handler);
    }

    /**
     * 停止录音识别
     */
    public static void registerMediaStopRecognition(WebViewJavascriptBridge bridge,
                                              WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("media.stopRecognition", handler);
    }

    /**
     * 播放语音
     */
    public static void registerMediaPlayVoice(WebViewJavascriptBridge bridge,
                                                WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("media.playVoice", handler);
    }

    /**
     * 暂停语音
     */
    public static void registerMediaOnPauseVoice(WebViewJavascriptBridge bridge,
                                              WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("media.onPauseVoice", handler);
    }

    /**
     * 上传语音文件
     */
    public static void registerMediaUploadVoice(WebViewJavascriptBridge bridge,
                                              WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("media.uploadVoice", handler);
    }

    /**
     * 下载语音文件
     */
    public static void registerMediaDownloadVoice(WebViewJavascriptBridge bridge,
                                             WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("media.downloadVoice", handler);
    }

    /**
     * 语音转码
     */
    public static void registerMediaVoiceTranscoding(WebViewJavascriptBridge bridge,
                                             WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("media.voiceTranscoding", handler);
    }

    // ======================================================================
    // bridge.ui

    /**
     * 添加导航按钮
     */
    public static void registerUiAddNavBtn(WebViewJavascriptBridge bridge,
                                                   WebViewJavascriptBridge.BridgeHandler handler) {
        // Navigation button add and remove are plain bindings; nothing in this class tracks which
        // buttons exist.
        bridge.registerHandler("ui.addNavBtn", handler);
    }

    /**
     * 移除导航按钮
     */
    public static void registerUiRemoveNavBtn(WebViewJavascriptBridge bridge,
                                           WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("ui.removeNavBtn", handler);
    }

    /**
     * 输入
     */
    public static void registerUiInput(WebViewJavascriptBridge bridge,
                                           WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("ui.input", handler);
    }

    /**
     * 弹框提示
     */
    public static void registerUiAlert(final WebViewJavascriptBridge bridge,
                                       final Activity activity) {
        // The only path that answers is the dialog's confirm action. The reply carries err 0 and
        // the button label from the request as res, so the page receives the shown text, not an
        // index.
        bridge.registerHandler("ui.alert", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, final WebViewJavascriptBridge.JsCallback callback) {
                try {
                    // fastjson fills Alert from the request's title, content and buttonText; a
                    // malformed string throws into the catch below, which only prints the stack,
                    // and the page gets no reply.
                    final Alert alertJsonData = JSON.parseObject(data, Alert.class);
                    DialogUtil.showAlert(activity, alertJsonData.getTitle(),
                            alertJsonData.getContent(), alertJsonData.getButtonText(), new DialogConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    // A page may call without a callback; the dialog is still
                                    // closed either way, because dismissAlert runs after this
                                    // branch.
                                    if (callback != null) {
                                        StringBean stringBean = new StringBean();
                                        stringBean.setErr(0);
                                        stringBean.setMsg("调用弹框成功");
                                        stringBean.setRes(alertJsonData.getButtonText());
                                        callback.respond(JsonUtil.toJson2(stringBean));
                                    }
                                    // dismissAlert takes no argument, so the alert shown above is
                                    // tracked by DialogUtil itself; it runs after the reply has
                                    // been sent.
                                    DialogUtil.dismissAlert();
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 预览PDF
     */
    public static void registerUiPreviewPdf(WebViewJavascriptBridge bridge,
                                                 WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("ui.previewPdf", handler);
    }

    /**
     * JS 调 Native: 确认框
     */
    public static void registerUiConfirm(final WebViewJavascriptBridge bridge,
                                         final Activity activity) {
        // The cancel label is passed to showConfirm before the confirm label, and the listener
        // reports 0 from OnLeftButtonClicked and 1 from OnRightButtonClicked. If that argument
        // order changed, the indices the page sees would swap meaning.
        bridge.registerHandler("ui.confirm", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, final WebViewJavascriptBridge.JsCallback callback) {
                try {
                    Confirm confirm = JSON.parseObject(data, Confirm.class);
                    DialogUtil.showConfirm(activity, confirm.getTitle(), confirm.getContent(),
                            confirm.getCancelButtonText(), confirm.getConfirmButtonText(),
                            new ButtonClickListener() {
                        @Override
                        public void OnLeftButtonClicked() {
                            if (callback != null) {
                                ConfirmBean confirmBean = new ConfirmBean();
                                ConfirmData cData = new ConfirmData();
                                // Left button gives res.data 0 with err 0 and an empty msg; the
                                // right-button handler below builds the same envelope with 1.
                                cData.setData(0);
                                confirmBean.setRes(cData);
                                confirmBean.setErr(0);
                                confirmBean.setMsg("");
                                callback.respond(JsonUtil.toJson2(confirmBean));
                            }
                            // Closed after the reply, through DialogUtil, which tracks the confirm
                            // dialog as it does the alert.
                            DialogUtil.dismissConfirm();
                        }

                        @Override
                        public void OnRightButtonClicked() {
                            if (callback != null) {
                                ConfirmBean confirmBean = new ConfirmBean();
                                ConfirmData cData = new ConfirmData();
                                cData.setData(1);
                                confirmBean.setRes(cData);
                                confirmBean.setErr(0);
                                confirmBean.setMsg("");
                                callback.respond(JsonUtil.toJson2(confirmBean));
                            }
                            DialogUtil.dismissConfirm();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示 toast
     */
    public static void registerUiShowToast(WebViewJavascriptBridge bridge) {
        // The reply is sent right after the toast is shown, not when it disappears: onDismissed is
        // empty, so the page cannot wait for the toast to finish through this name.
        bridge.registerHandler("ui.showToast", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                try {
                    final ToastBean toastJsonData = JSON.parseObject(data, ToastBean.class);
                    // Type, content and duration come straight from the request; ui.hideToast
                    // clears it through ToastUtil.getInstance().reset() rather than through any
                    // reference kept here.
                    ToastUtil.init(toastJsonData.getType(), toastJsonData.getContent(),
                            toastJsonData.getDuration(),
                            new ToastCallback() {
                                @Override
                                public void onDismissed() {
                                }
                            }).showLast();
                    if (callback != null) {
                        StringBean stringBean = new StringBean();
                        stringBean.setErr(0);
                        stringBean.setMsg("显示toast成功");
                        stringBean.setRes("");
                        callback.respond(JsonUtil.toJson2(stringBean));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 隐藏 toast
     */
    public static void registerUiHideToast(WebViewJavascriptBridge bridge) {
        bridge.registerHandler("ui.hideToast", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                // Request data is not read. reset runs even when no toast is showing, and the
                // reply is err 0 in every case.
                ToastUtil.getInstance().reset();
                if (callback != null) {
                    StringBean stringBean = new StringBean();
                    stringBean.setErr(0);
                    stringBean.setMsg("隐藏toast成功");
                    stringBean.setRes("");
                    callback.respond(JsonUtil.toJson2(stringBean));
                }
            }
        });
    }

    /**
     * 显示 loading
     */
    public static void registerUiShowLoading(WebViewJavascriptBridge bridge, final Activity activity) {
        // Logs the raw request under the tag showloading before parsing. Any exception, parse
        // failures included, is caught silently and no reply is sent.
        bridge.registerHandler("ui.showLoading", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                try {
                    Log.i("showloading",data);
                    final Loading loadingJsonData = JSON.parseObject(data, Loading.class);
                    // Content and the mask flag come from the request; the trailing false is the
                    // same for every page call. DialogUtil holds the loading dialog, which is how
                    // ui.hideLoading can close it without a reference from here.
                    DialogUtil.showLoading(activity, loadingJsonData.getContent(), loadingJsonData.isMask(), false);
                    if (callback != null) {
                        StringBean stringBean = new StringBean();
                        stringBean.setErr(0);
                        stringBean.setMsg("显示loading成功");
                        stringBean.setRes("");
                        callback.respond(JsonUtil.toJson2(stringBean));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 隐藏 loading
     */
    public static void registerUiHideLoading(WebViewJavascriptBridge bridge) {
        bridge.registerHandler("ui.hideLoading", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                // Like ui.hideToast, ignores data and always answers err 0; hideLoading is called
                // even when nothing is showing.
                DialogUtil.hideLoading();
                if (callback != null) {
                    StringBean stringBean = new StringBean();
                    stringBean.setErr(0);
                    stringBean.setMsg("隐藏loading成功");
                    stringBean.setRes("");
                    callback.respond(JsonUtil.toJson2(stringBean));
                }
            }
        });
    }

    /**
     * 显示操作菜单弹窗
     */
    public static void registerUiShowActionSheet(WebViewJavascriptBridge bridge, final Activity activity) {
        // Builds a CustomAlertDialog with one row per item string plus a trailing cancel row, and
        // answers per tap: res.index is the zero-based item position. The cancel row and a dialog
        // cancel both answer err 5 with no result.
        bridge.registerHandler("ui.showActionSheet", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, final WebViewJavascriptBridge.JsCallback callback) {
                try {
                    final ActionSheet actionSheetJsonData = JSON.parseObject(data, ActionSheet.class);
                    final CustomAlertDialog dialog = new CustomAlertDialog(activity);
                    // With a null parse result, a null item list or an empty one, no dialog is
                    // shown and no reply is sent; the page must supply at least one item.
                    if (actionSheetJsonData != null && actionSheetJsonData.getItems() != null && actionSheetJsonData.getItems().size() > 0) {
                        for (int i = 0; i < actionSheetJsonData.getItems().size(); i++) {
                            // The loop counter is copied into a final local so each listener keeps
                            // its own position. Example: items ["A","B"] give rows A, B and 取消,
                            // and tapping B answers res.index 1.
                            final int index = i;
                            // Each element is cast to String, so a non-string item throws
                            // ClassCastException into the silent catch and the page gets no reply.
                            dialog.addItem((String) actionSheetJsonData.getItems().get(i), new CustomAlertDialog.OnItemClickListener() {
                                @Override
                                public void onClick() {
                                    if (callback != null) {
                                        ActionSheetBean actionSheetBean = new ActionSheetBean();
                                        actionSheetBean.setErr(0);
                                        actionSheetBean.setMsg("显示actionsheet成功");
                                        ActionSheetItem item = new ActionSheetItem();
                                        item.setIndex(index);
                                        actionSheetBean.setRes(item);
                                        callback.respond(JsonUtil.toJson2(actionSheetBean));
                                    }
                                }
                            });
                        }
                        // The cancel row is added after the loop, so its position is never
                        // reported as an index; it answers err 5 through toJsonNullRes, the form
                        // this class uses for replies that carry no result.
                        dialog.addItem("取消", new CustomAlertDialog.OnItemClickListener() {
                            @Override
                            public void onClick() {
                                if (callback != null) {
                                    SpecialBean specialBean = new SpecialBean();
                                    specialBean.setErr(5);
                                    specialBean.setMsg("用户取消选择");
                                    callback.respond(specialBean.toJsonNullRes());
                                }
                            }
                        });
                        dialog.show();
                        // Attached after show; OnCancelListener fires when the dialog is
                        // cancelled, such as by the back key, and reports the same err 5 as the
                        // cancel row.
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (callback != null) {
                                    SpecialBean specialBean = new SpecialBean();
                                    specialBean.setErr(5);
                                    specialBean.setMsg("用户取消选择");
                                    callback.respond(specialBean.toJsonNullRes());
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * 日期选择器
     */
    public static void registerUiDatePicker(WebViewJavascriptBridge bridge, final Activity activity) {
        // DatePickerUtil builds the whole dialog from type, button items, min, max, start, end and
        // week items. The string it hands to onPicked goes to the page unchanged, so the reply
        // format is decided there, not here.
        bridge.registerHandler("ui.datePicker", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, final WebViewJavascriptBridge.JsCallback callback) {
                try {
                    final DatePickerInputData jsonData = JSON.parseObject(data, DatePickerInputData.class);
                    DatePickerUtil picker = new DatePickerUtil();
                    AlertDialog dialog = picker.createPickerDialog(activity, jsonData.getType(), jsonData.getBtnitems(),
                            jsonData.getMin(), jsonData.getMax(), jsonData.getStart(), jsonData.getEnd(),
                            jsonData.getWeekitems(), new DatePickerUtil.PickerCallback() {
                                @Override
                                public void onPicked(String data) {
                                    if (callback != null) {
                                        callback.respond(data);
                                    }
                                }
                            });
                    // Button colours are set only after show, because AlertDialog.getButton
                    // returns null until the dialog has been created; called earlier it would
                    // throw a NullPointerException into the silent catch.
                    dialog.show();
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.color_666666));
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.bottom_selected));
                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * 单选选择器
     */
    public static void registerUiRadioPicker(WebViewJavascriptBridge bridge, final Activity activity) {
        // JsSinglePickerDialog reports which button closed it and the selected index; this handler
        // maps that either to a cancel reply or to err 0, msg success and res.index.
        bridge.registerHandler("ui.radioPicker", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, final WebViewJavascriptBridge.JsCallback callback) {
                try {
                    final SinglePickerData pickerInputData = JSON.parseObject(data, SinglePickerData.class);
                    if (pickerInputData != null) {
                        final JsSinglePickerDialog dialog = new JsSinglePickerDialog(activity, pickerInputData.getTitle(),
                                pickerInputData.getItems(), pickerInputData.getSelected(), new JsSinglePickerDialog.PickerListener() {
                            @Override
                            public void onPicked(int button, int selected) {
                                // Button code 5 is the cancel case and answers err 5 with msg
                                // cancel. Any other code counts as a pick: example, selected 2
                                // answers res.index 2.
                                if (5 == button) {//取消
                                    SpecialBean specialBean = new SpecialBean();
                                    specialBean.setErr(5);
                                    specialBean.setMsg("cancel");
                                    callback.respond(specialBean.toJsonNullRes());

                                } else {
                                    JsSinglePickerBean js = new JsSinglePickerBean();
                                    js.setErr(0);
                                    js.setMsg("success");
                                    JsSinglePickerData res = new JsSinglePickerData();
                                    res.setIndex(selected);
                                    js.setRes(res);
                                    // Serialized with fastjson directly rather than
                                    // JsonUtil.toJson2, which most replies in this class use.
                                    callback.respond(JSON.toJSONString(js));
                                }
                            }
                        });
                        // Same colouring as the date picker; it must follow show so getButton
                        // returns real buttons.
                        dialog.show();
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.color_666666));
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.bottom_selected));
                    }
                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Shows a FieldChoseDialog set up with title, multiple flag, options, preselected values and
     * limit; its result string is forwarded unchanged, so the reply's shape is defined by
     * FieldChoseDialog. A null parse result throws at getTitle and no reply is sent.
     */
    public static void registerUiSelect(WebViewJavascriptBridge bridge, final Activity activity) {
        bridge.registerHandler("ui.select", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, final WebViewJavascriptBridge.JsCallback callback) {
                try {
                    final SelectBean bean = JSON.parseObject(data, SelectBean.class);
                    FieldChoseDialog dialog = new FieldChoseDialog(activity, bean.getTitle(),
                            bean.getMultiple(), bean.getOptions(), bean.getSeleted(), bean.getLimit(), new FieldChoseDialog.ResultCallback() {
                        @Override
                        public void onResult(String data) {
                            if (callback != null) {
                                callback.respond(data);
                            }
                        }
                    });
                    dialog.show();
                } catch (Exception e) {

                }
            }
        });
    }

    // ---------- ui.storePicker ----------
    public static void registerUiStorePicker(WebViewJavascriptBridge bridge, final Fragment fragment,
                                             final ResultCallback resultCallback) {
        // Starts ChooseMenuForDashBoardActivity from the fragment instead of answering directly.
        // The JsCallback is handed to resultCallback first, so the host holds it when the activity
        // result for this fragment comes back.
        bridge.registerHandler("ui.storePicker", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, final WebViewJavascriptBridge.JsCallback callback) {
                // The throttle key joins the activity's and fragment's toString text with the
                // handler name, so repeated calls through one fragment and activity pair share a
                // key, while another pair gets its own; ClickThrottle decides the time window.
                String clickKey = fragment.getActivity().toString() + fragment.toString() +
                        "ui.storePicker";
                Log.e("name:", clickKey + System.currentTimeMillis());
                // A throttled call returns before the callback is handed over, so that request
                // never gets a reply. The logs before and after record the key with a timestamp
                // and the throttle outcome.
                if (ClickThrottle.getInstance().isRepeatedClick(clickKey)) {
                    Log.e("name2:", clickKey + System.currentTimeMillis() + "true-fastclick");
                    return;
                }
                Log.e("name2:", clickKey + System.currentTimeMillis() + "false-fastclick");
                resultCallback.onResult(callback);
                Intent intent = new Intent(fragment.getActivity(), ChooseMenuForDashBoardActivity.class);
                // The raw request JSON reaches the activity through a field on the application
                // singleton, not an Intent extra. It is written before the activity starts, and a
                // later request overwrites it.
                BaseApplication.getInstance().tempStorListJsonStr = data;
                // Started through the fragment, so Android returns the result to this fragment's
                // onActivityResult with request code 376.
                fragment.startActivityForResult(intent, 376);
                // overridePendingTransition takes effect only when called right after the start
                // call, which is why it follows immediately; it uses the action sheet slide
                // animations.
                fragment.getActivity().overridePendingTransition(R.anim.actionsheet_dialog_in,
                        R.anim.actionsheet_dialog_out);
            }
        });
    }

    /**
     * 选择图片
     */
    public static void registerUiChooseImage(WebViewJavascriptBridge bridge,
                                                   WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("ui.chooseImage", handler);
    }

    /**
     * 选择视频
     */
    public static void registerUiChooseVideo(WebViewJavascriptBridge bridge,
                                                   WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("ui.chooseVideo", handler);
    }

    /**
     * 图片预览
     */
    public static void registerUiPreviewImage(final WebViewJavascriptBridge bridge,
                                                   final Fragment fragment) {
        // Produces two outputs: an immediate success reply once the preview activity is started,
        // and later a native-to-page call of data.collectData for each URL the preview reports,
        // carried in the image field.
        bridge.registerHandler("ui.previewImage", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, final WebViewJavascriptBridge.JsCallback callback) {
                try {
                    final PreViewImageBean jsonData = JsonUtil.fromJson2(data, PreViewImageBean.class);
                    if (jsonData != null) {
                        // With null data or an empty image list nothing is started and no reply is
                        // sent.
                        if (jsonData.getImages() != null && jsonData.getImages().size() > 0) {
                            PreviewImageActivity.startActivity(fragment.getActivity(), jsonData, new StringCallback() {
                                @Override
                                public void onValueChanged(String imgUrl) {
                                    LogUtil.logError("BaseWebViewFragment", "下载成功,imgUrl= " + imgUrl);
                                    DataCollectDataBean dataCollectDataBean = new DataCollectDataBean();
                                    dataCollectDataBean.setImage(imgUrl);
                                    // callHandler targets a handler the page registered under
                                    // data.collectData, independent of this request's callback, so
                                    // it can fire well after the reply.
                                    bridge.callHandler("data.collectData", JsonUtil.toJson2(dataCollectDataBean));
                                }
                            });
                            if (callback != null) {
                                SpecialBean specialBean = new SpecialBean();
                                specialBean.setMsg("success");
                                specialBean.setErr(0);
                                callback.respond(specialBean.toJsonNullRes());
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    // ======================================================================
    // bridge.storage

    /**
     * 保存数据到本地存储
     */
    public static void registerStorageSet(WebViewJavascriptBridge bridge) {
        // Stores the whole request JSON text under a composite key and answers with that same
        // request as res. The value and expire fields are not split out here; storage.get extracts
        // them on read.
        bridge.registerHandler("storage.set", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                try {
                    JSONObject dataObject = new JSONObject(data);
                    // getString throws when key is absent, so such a request ends in the outer
                    // catch with no reply.
                    String key = dataObject.getString("key");
                    String slot = "0";

                    try {
                        // slot is optional: org.json getString throws JSONException when it is
                        // missing, and the empty catch keeps the default "0". A numeric slot is
                        // coerced to its text form.
                        slot = dataObject.getString("slot");
                    } catch (Exception e) {
                    }
                    // Example: {"key":"theme","slot":"a"} is stored under theme-a, and
                    // {"key":"theme"} under theme-0. A key containing '-' keeps it, so theme-x
                    // with slot 0 becomes theme-x-0.
                    String strKey = key + "-" + slot;
                    StorageUtils.putValue(strKey, data);
                    // Reads the entry straight back; an empty result is taken as a failed write
                    // and answered with err 3, otherwise err 0.
                    String dataStr = String.valueOf(StorageUtils.getValue(strKey, ""));

                    if (TextUtils.isEmpty(dataStr)) {
                        if (callback != null) {
                            SpecialBean specialBean = new SpecialBean();
                            specialBean.setErr(3);
                            specialBean.setMsg("set发生未知错误");
                            callback.respond(specialBean.toJsonNullRes());
                        }
                    } else {
                        if (callback != null) {
                            JSONObject json = new JSONObject();
                            json.put("err", 0);
                            json.put("msg", "");
                            // res is the request re-parsed as an object, so the page gets back
                            // exactly what it sent, including key, slot and any extra fields.
                            json.put("res", new JSONObject(data));
                            callback.respond(json.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 从本地存储获取数据
     */
    public static void registerStorageGet(final WebViewJavascriptBridge bridge) {
        // Resolves key and slot as storage.set does, then answers from one of four sources: live
        // device info, stored user info, the device UUID, or the request text saved by an earlier
        // storage.set.
        bridge.registerHandler("storage.get", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, final WebViewJavascriptBridge.JsCallback callback) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String key = jsonObject.getString("key");
                    String slot = "0";

                    try {
                        slot = jsonObject.getString("slot");
                    } catch (Exception e) {
                    }

                    String strKey = key + "-" + slot;

                    // device-system and deviceID-system are answered even with no stored entry.
                    // user-system goes through contains2 like ordinary keys, so its branch is
                    // reached only when an entry named user-system exists. Example: key device
                    // with slot system forms device-system.
                    if (StorageUtils.contains2(strKey) || "device-system".equals(strKey)
                            || "deviceID-system".equals(strKey)) {
                        if (callback != null) {
                            // Device info is gathered fresh on every call from DeviceUtil,
                            // UuidStorage and ChannelHelper; nothing is read from storage for this
                            // key.
                            if ("device-system".equals(strKey)) {
                                StorageBean3 storageBean = new StorageBean3();
                                storageBean.setErr(0);
                                DeviceInfo deviceInfo = new DeviceInfo();
                                deviceInfo.setSystemVersion(DeviceUtil.getSystemVersion());
                                deviceInfo.setModelName(DeviceUtil.getDeviceModel());
                                deviceInfo.setResolution(DeviceUtil.getScreenResolution());
                                deviceInfo.setUuid(UuidStorage.readUuid());
                                deviceInfo.setMac(DeviceUtil.getMacAddress2());
                                deviceInfo.setImei(DeviceUtil.getDeviceId2());
                                deviceInfo.setEnvironment(ChannelHelper.getEnvironment());
                                StorageItem3 value = new StorageItem3();
                                value.setValue(deviceInfo);
                                storageBean.setRes(value);
                                storageBean.setMsg("取值成功");
                                callback.respond(JSON.toJSONString(storageBean));
                            } else if ("user-system".equals(strKey)) {
                                // User info comes from StorageUtils.getUserInfo, not from the
                                // user-system entry; that entry's presence only opens this branch.
                                String userStr = StorageUtils.getUserInfo();
                                StorageUserInfoItem storageUserInfoItem = JsonUtil.fromJson2(userStr, StorageUserInfoItem.class);
                                StorageBeanUserInfo storageBean = new StorageBeanUserInfo();
                                storageBean.setErr(0);
                                StorageItemUserInfo value = new StorageItemUserInfo();
                                value.setValue(storageUserInfoItem);
                                storageBean.setRes(value);
                                storageBean.setMsg("取值成功");
                                callback.respond(JSON.toJSONString(storageBean));
                            } else if ("deviceID-system".equals(strKey)) {
                                StorageBean2 storageBean = new StorageBean2();
                                storageBean.setErr(0);
                                StorageItem2 value = new StorageItem2();
                                value.setValue(UuidStorage.readUuid());
                                storageBean.setRes(value);
                                storageBean.setMsg("取值成功");
                                callback.respond(JSON.toJSONString(storageBean));
                            } else {
                                // Ordinary keys hold the full request text written by storage.set,
                                // and only its expire and value are returned. Example: an earlier
                                // set of {"key":"k","value":5,"expire":"x"} answers res
                                // {expire:"x", value:5}.
                                String dataStr = String.valueOf(StorageUtils.getValue(strKey, ""));
                                JSONObject jsonRes = new JSONObject(dataStr);
                                String expire = "";

                                try {
                                    // expire is optional and defaults to the empty string. value
                                    // is not: jsonRes.get throws when it is missing, so that
                                    // request ends in the silent catch with no reply.
                                    expire = jsonRes.getString("expire");
                                } catch (Exception e) {
                                }

                                JSONObject json = new JSONObject();
                                json.put("err", 0);
                                json.put("msg", "取值成功");
                                JSONObject res = new JSONObject();
                                res.put("expire", expire);
                                res.put("value", jsonRes.get("value"));
                                json.put("res", res);
                                callback.respond(json.toString());
                            }
                        }
                    } else {
                        if (callback != null) {
                            SpecialBean specialBean = new SpecialBean();
                            // A key absent from storage answers err 10 with no result.
                            specialBean.setErr(10);
                            specialBean.setMsg("key不存在");
                            callback.respond(specialBean.toJsonNullRes());
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * js 调 native： 返回本地存储中指定 slot 下的所有 key 值
     */
    public static void registerStorageAllKeys(WebViewJavascriptBridge bridge) {
        // Lists the key names of every stored entry whose slot equals the requested one, scanning
        // all entries from StorageUtils.getAll2 and keeping only those that carry the current
        // company prefix.
        bridge.registerHandler("storage.allKeys", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                if (callback != null) {
                    // keyPer joins the current company open id with StorageUtils.keyPrefix, so
                    // entries written under another company's id do not match.
                    String keyPer = SpUtils.getCurrentCompanyOpenId() + "-" + StorageUtils.keyPrefix;
                    Set<String> keySet = new HashSet<>();

                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // slot is required here, unlike set, get and del. If it is missing
                        // getString throws, the scan is skipped, and the reply is still err 0 with
                        // an empty set.
                        String slot = jsonObject.getString("slot");
                        Set<String> keySetInner = StorageUtils.getAll2().keySet();

                        for (String s : keySetInner) {
                            if (!TextUtils.isEmpty(s) && s.contains(keyPer)) {
                                // The text after the prefix is the composite key-slot name. split
                                // treats keyPer as a regular expression, and index 1 is the part
                                // after its first match.
                                String substring = s.split(keyPer)[1];
                                // The last '-' separates key from slot, since storage.set built
                                // the name as key + "-" + slot. Example: theme-x-0 after the
                                // prefix yields slotKey theme-x and slotValue 0.
                                int index = substring.lastIndexOf("-");

                                if (-1 != index) {
                                    int length = substring.length();
                                    // A leading '-' yields an empty key and a trailing one an
                                    // empty slot; ++index steps past the dash before the slot is
                                    // cut, so index equal to length means nothing follows it.
                                    String slotKey = index == 0 ? "" : substring.substring(0, index);
                                    String slotValue = ++index == length ? "" : substring.substring(index, length);

                                    // An empty requested slot matches only entries whose slot part
                                    // is empty, such as name-, and does not mean every slot.
                                    if (TextUtils.isEmpty(slot)) {
                                        if (TextUtils.isEmpty(slotValue)) {
                                            keySet.add(slotKey);
                                        }
                                    } else {
                                        if (slot.equals(slotValue)) {
                                            keySet.add(slotKey);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    StorageAllKeysBean storageAllKeysBean = new StorageAllKeysBean();
                    StorageAllKeysBean.ResBean resBean = new StorageAllKeysBean.ResBean();
                    // Names are gathered in a HashSet, so each is listed once and their order in
                    // the reply is not defined.
                    resBean.setData(keySet);
                    storageAllKeysBean.setErr(0);
                    storageAllKeysBean.setMsg("获取成功");
                    storageAllKeysBean.setRes(resBean);
                    callback.respond(JsonUtil.toJson2(storageAllKeysBean));
                }
            }
        });
    }

    /**
     * 清除已存储数据
     */
    public static void registerStorageDel(WebViewJavascriptBridge bridge) {
        // Deletes the entry at key + "-" + slot, with slot defaulting to "0" as in storage.set. It
        // answers err 1 when the entry did not exist, err 0 when it is gone afterwards, and err 3
        // when a value is still readable.
        bridge.registerHandler("storage.del", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String key = jsonObject.getString("key");
                    String slot = "0";

                    try {
                        slot = jsonObject.getString("slot");
                    } catch (Exception e) {
                    }

                    String strKey = key + "-" + slot;
                    boolean keyIsExist = StorageUtils.contains2(strKey);

                    // The early return sits inside the callback check, so a call without a
                    // callback still goes on to call remove for the absent key.
                    if (!keyIsExist) {
                        if (callback != null) {
                            SpecialBean specialBean = new SpecialBean();
                            specialBean.setErr(1);
                            specialBean.setMsg("删除失败");
                            callback.respond(specialBean.toJsonNullRes());
                            return;
                        }
                    }

                    StorageUtils.remove(strKey);
                    // Confirmation reads through SpUtils.getValue with an empty default; an empty
                    // result counts as deleted.
                    String dataStr = String.valueOf(SpUtils.getValue(strKey, ""));

                    if (TextUtils.isEmpty(dataStr)) {
                        if (callback != null) {
                            SpecialBean specialBean = new SpecialBean();
                            specialBean.setErr(0);
                            specialBean.setMsg("删除成功");
                            callback.respond(specialBean.toJsonNullRes());
                        }
                    } else {
                        if (callback != null) {
                            SpecialBean specialBean = new SpecialBean();
                            specialBean.setErr(3);
                            specialBean.setMsg("删除失败");
                            callback.respond(specialBean.toJsonNullRes());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Receives the orientation device.landScapeLeft has just requested: true right after a
     * landscape request, false after portrait, so the host can react to it.
     */
    public interface OrientationListener {
        //true为横屏，false为竖屏
        void onOrientationChanged(boolean b);
    }

    // ======================================================================
    // bridge.device
    // 设备横屏
    public static void registerDeviceLandScapeLeft(WebViewJavascriptBridge bridge, final Activity activity, final OrientationListener listener) {
        // type 1 requests landscape and any other value portrait. The listener is told the
        // matching flag right after the request, then the page is answered with err 0.
        bridge.registerHandler("device.landScapeLeft", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                try {
                    final Screen screenJsonData = JsonUtil.fromJson2(data, Screen.class);
                    if (screenJsonData.getType() == 1) {
                        // setRequestedOrientation only requests the change; the rotation and any
                        // configuration change follow after the handler returns.
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        listener.onOrientationChanged(true);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        listener.onOrientationChanged(false);
                    }


                    SpecialBean specialBean = new SpecialBean();
                    specialBean.setMsg("转屏成功");
                    specialBean.setErr(0);
                    callback.respond(specialBean.toJsonNullRes());
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * js 调 native： 获取位置信息
     */
    public static void registerDeviceGetLocation(WebViewJavascriptBridge bridge,
                                                 WebViewJavascriptBridge.BridgeHandler handler) {
        // Location names are plain bindings; permission handling and the reply belong to the
        // handlers passed in.
        bridge.registerHandler("device.getLocation", handler);
    }

    /**
     * js 调 native： 打开位置
     */
    public static void registerDeviceOpenLocation(WebViewJavascriptBridge bridge,
                                                 WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("device.openLocation", handler);
    }


    /**
     * js 调 native： 拨电话
     */
    public static void registerDeviceMakePhoneCall(final WebViewJavascriptBridge bridge, final Activity activity) {
        // Dials the number in the request's res field through PhoneDialer and never answers the
        // page. There is no try block, so anything thrown while parsing or dialing propagates to
        // the bridge.
        bridge.registerHandler("device.makePhoneCall", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                PhoneCallData phoneCallData = JsonUtil.fromJson2(data, PhoneCallData.class);
                PhoneDialer.dial(phoneCallData.getRes(), activity);
            }
        });
    }

    /**
     * 扫码
     */
    public static void registerDeviceScan(WebViewJavascriptBridge bridge,
                                          WebViewJavascriptBridge.BridgeHandler
                                                  handler) {
        bridge.registerHandler("device.scan", handler);
    }

    /**
     * 获取wifi信息
     */
    public static void registerDeviceGetWifiInfo(WebViewJavascriptBridge bridge,
                                                 WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("device.getWifiInfo", handler);
    }


    /**
     * 获取网络类型
     */
    public static void registerDeviceGetNetworkType(final WebViewJavascriptBridge bridge) {
        // The reply is fastjson's serialization of the object from
        // NetworkInfoHandler.getNetworkInfo, with no err or msg envelope added here.
        bridge.registerHandler("device.getNetworkType", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                String json = JSON.toJSONString(NetworkInfoHandler.getNetworkInfo());
                callback.respond(json);
            }
        });
    }

    /**
     * 注册网络变化事件
     */
    public static void registerDeviceOnNetworkChange(WebViewJavascriptBridge bridge,
                                                 WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("device.onNetworkChange", handler);
    }

    /**
     * 解除注册网络变化事件
     */
    public static void registerDeviceOffNetworkChange(WebViewJavascriptBridge bridge,
                                                 WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("device.offNetworkChange", handler);
    }

    /**
     * 清空回退列表
     */
    public static void registerWindowClearBackList(WebViewJavascriptBridge bridge,
                                                   WebViewJavascriptBridge.BridgeHandler
                                                           handler) {
        // The window names are plain bindings; the page stack they act on is handled by the
        // handlers the caller supplies.
        bridge.registerHandler("window.clearBackList", handler);
    }

    /**
     * 推入新窗口
     */
    public static void registerWindowPushWindow(WebViewJavascriptBridge bridge,
                                              WebViewJavascriptBridge.BridgeHandler
                                                      handler) {
        bridge.registerHandler("window.pushWindow", handler);
    }

    /**
     * 打开新的 web 页面
     */
    public static void registerWindowOpen(WebViewJavascriptBridge bridge,
                                              WebViewJavascriptBridge.BridgeHandler
                                                      handler) {
        bridge.registerHandler("window.open", handler);
    }

    /**
     * 是否允许下拉刷新
     */
    public static void registerWindowAllowPullDownRefresh(WebViewJavascriptBridge bridge,
                                                  WebViewJavascriptBridge.BridgeHandler
                                                          handler) {
        bridge.registerHandler("window.allowPullDownRefresh", handler);
    }

    /**
     * 设置是否允许手势关闭当前页面
     */
    public static void registerWindowFullscreenPopGesture(WebViewJavascriptBridge bridge,
                                                          WebViewJavascriptBridge.BridgeHandler
                                                                  handler) {
        bridge.registerHandler("window.fullscreenPopGesture", handler);
    }

    /**
     * 关闭当前窗口
     */
    public static void registerWindowPopWindow(WebViewJavascriptBridge bridge,
                                               WebViewJavascriptBridge.BridgeHandler
                                                       handler) {
        bridge.registerHandler("window.popWindow", handler);
    }

    /**
     * 关闭到指定层级的窗口
     */
    public static void registerWindowPopWindowTo(WebViewJavascriptBridge bridge,
                                                 WebViewJavascriptBridge.BridgeHandler
                                                         handler) {
        bridge.registerHandler("window.popWindowTo", handler);
    }
    /**
     * 是否开启弹性效果
     */
    public static void registerWindowBounces(WebViewJavascriptBridge bridge,
                                             WebViewJavascriptBridge.BridgeHandler
                                                     handler) {
        bridge.registerHandler("window.bounces", handler);
    }

    // ======================================================================
    // bridge.open

    /**
     * 分享
     */
    public static void registerOpenShare(WebViewJavascriptBridge bridge,
                                         WebViewJavascriptBridge.BridgeHandler handler) {
        // The open names are plain bindings; each supplied handler parses its own request and
        // answers on its own.
        bridge.registerHandler("open.share", handler);
    }

    /**
     * 关于
     */
    public static void registerOpenSceneAbout(WebViewJavascriptBridge bridge,
                                         WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("open.sceneAbout", handler);
    }

    /**
     * 登录
     */
    public static void registerOpenLogin(WebViewJavascriptBridge bridge,
                                         WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("open.login", handler);
    }

    /**
     * 打开会话
     */
    public static void registerOpenChatSession(final WebViewJavascriptBridge bridge,
                                               final Activity activity) {
        // The raw request string goes to LightAppChatHelper untouched. Success is answered as soon
        // as that call returns without throwing; an exception leaves the page with no reply.
        bridge.registerHandler("open.chatSession", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                try {
                    LightAppChatHelper.openChatSession(activity, data);
                    if (callback != null) {
                        SpecialBean specialBean = new SpecialBean();
                        specialBean.setMsg("success");
                        specialBean.setErr(0);
                        callback.respond(specialBean.toJsonNullRes());
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 上传文件
     */

    public static void registerOpenUploadFile(WebViewJavascriptBridge bridge,
                                              WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("open.uploadFile", handler);
    }

    /**
     * 微信小程序
     */
    public static void registerOpenWxMiniProgram(WebViewJavascriptBridge bridge,
                                                 WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("open.wxMiniProgram", handler);
    }

    // ======================================================================
    // bridge.ui

    /**
     * 工具栏
     */
    public static void registerUiToolBar(WebViewJavascriptBridge bridge,
                                         WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("ui.toolBar", handler);
    }

    // ======================================================================
    // bridge.device

    /**
     * 关闭 webview 检测
     */
    public static void registerDeviceCloseWebviewDetector(WebViewJavascriptBridge bridge) {
        // Acknowledges with err 0 and does nothing else; the request data is ignored.
        bridge.registerHandler("device.closeWebviewDetector", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                if (callback != null) {
                    SpecialBean specialBean = new SpecialBean();
                    specialBean.setMsg("success");
                    specialBean.setErr(0);
                    callback.respond(specialBean.toJsonNullRes());
                }
            }
        });
    }


    /**
     * 选择地点
     */
    public static void registerDeviceChooseLocation(WebViewJavascriptBridge bridge,
                                                    WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("device.chooseLocation", handler);
    }

    /**
     * 获取用户地点
     */
    public static void registerDeviceGetUserLocation(WebViewJavascriptBridge bridge,
                                                    WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("device.getUserLocation", handler);
    }

    /**
     * The Bluetooth names down to writeBluetoothCharacteristicValue are plain bindings; discovery
     * start and stop are separate names, and nothing here keeps state between them.
     */
    public static void registerDeviceGetBluetoothState(WebViewJavascriptBridge bridge,
                                                     WebViewJavascriptBridge.BridgeHandler handler){
        bridge.registerHandler("device.getBluetoothState",handler);
    }

    public static void registerDeviceStartBluetoothDevicesDiscovery(WebViewJavascriptBridge bridge,
                                                       WebViewJavascriptBridge.BridgeHandler handler){
        bridge.registerHandler("device.startBluetoothDevicesDiscovery",handler);
    }

    public static void registerDeviceStopBluetoothDevicesDiscovery(WebViewJavascriptBridge bridge,
                                                       WebViewJavascriptBridge.BridgeHandler handler){
        bridge.registerHandler("device.stopBluetoothDevicesDiscovery",handler);
    }

    public static void registerDeviceGetBluetoothDevices(WebViewJavascriptBridge bridge,
                                                       WebViewJavascriptBridge.BridgeHandler handler){
        bridge.registerHandler("device.getBluetoothDevices",handler);
    }

    public static void registerDeviceAutoConnection(WebViewJavascriptBridge bridge,
                                                       WebViewJavascriptBridge.BridgeHandler handler){
        bridge.registerHandler("device.autoConnection",handler);
    }

    public static void registerDeviceWriteBluetoothCharacteristicValue(WebViewJavascriptBridge bridge,
                                                       WebViewJavascriptBridge.BridgeHandler handler){
        bridge.registerHandler("device.writeBluetoothCharacteristicValue",handler);
    }

    /**
     * 连接打印机
     */
    public static void registerDeviceConnectPrint(WebViewJavascriptBridge bridge, final Context context) {
        // Connects PrinterManager to a network printer from host, port and timeout after checking
        // Wi-Fi. The outcome arrives asynchronously as a Message on the Handler bound here, and
        // the page is answered only then.
        bridge.registerHandler("device.connectPrint", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(final String data, WebViewJavascriptBridge.JsCallback callback) {
                if (callback != null) {
                    // Without Wi-Fi the user sees a toast and the page gets a printer error with
                    // code -1001, operation PTK_ConnectWiFi and inner code -1000, before any
                    // parsing.
                    if (!WifiChecker.isWifiConnected(context)) {
                        ToastUtils.showRes(R.string.wifi_disconnect);
                        PrinterCallbacks.sendPrinterError(callback, -1001, "PTK_ConnectWiFi", -1000,
                                context.getString(R.string.wifi_disconnect));
                        return;
                    }
                    try {
                        DeviceConnectPrinterBean waitConnectionJsonData = JsonUtil.fromJson2(data, DeviceConnectPrinterBean.class);
                        // new Handler() with no arguments attaches to the calling thread's Looper,
                        // so this must run on a thread that has one, and messages are delivered
                        // there. Binding precedes connect, so the handler is in place before the
                        // attempt starts.
                        PrinterManager.getInstance().bindHandler(new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                LogUtil.logDebug("tester printer msg.what=", "" + msg.what);
                                // Only what == 1 is handled, as the connect result: arg1 0 means
                                // success and sets connect state 1, any other arg1 is passed on as
                                // the inner code with state -1. Example: arg1 3 answers -1001,
                                // PTK_ConnectWiFi, 3.
                                if (msg.what == 1) {
                                    if (callback != null) {
                                        if (msg.arg1 == 0) {
                                            PrinterManager.getInstance().setConnectState(1);
                                            PrinterCallbacks.sendPrinterSuccess(callback);
                                        } else {
                                            PrinterCallbacks.sendPrinterError(callback, -1001,
                                                    "PTK_ConnectWiFi", msg.arg1, context.getString(R.string.printer_connect_failure));
                                            PrinterManager.getInstance().setConnectState(-1);
                                        }
                                    }
                                }
                            }
                        });
                        PrinterManager.getInstance().connect(waitConnectionJsonData.getHost(), waitConnectionJsonData.getPort(), waitConnectionJsonData.getTimeout());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse or connect exception also sets state -1, answering inner code
                        // -1000 with the raw request appended to the message.
                        PrinterManager.getInstance().setConnectState(-1);
                        PrinterCallbacks.sendPrinterError(callback, -1001, "PTK_ConnectWiFi", -1000,
                                context.getString(R.string.printer_connect_error) + data);
                    }
                }
            }
        });
    }

    /**
     * 打印内容
     */
    public static void registerDevicePrintContent(WebViewJavascriptBridge bridge, final Context context) {
        // Printing runs on a new background thread, so clearBuffer and printText may block without
        // holding up the bridge; replies are sent from that thread.
        bridge.registerHandler("device.printContent", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(final String data, WebViewJavascriptBridge.JsCallback callback) {
                if (callback != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Both codes start at -1 so the catch can tell how far the job got:
                            // clearBufferResult still -1 means clearing threw, and 0 means the
                            // failure came while parsing or printing.
                            int clearBufferResult = -1;//清除打印机缓存的结果码
                            int OutPutByOrderResult = -1;//发送打印指令的结果码
                            try {
                                clearBufferResult = PrinterManager.getInstance().clearBuffer();
                                // Content is parsed and sent only after the buffer clears with 0;
                                // a non-zero clear result is forwarded as-is through
                                // sendClearBufferError.
                                if (clearBufferResult == 0) {
                                    DevicePrintContentBean devicePrintContentBean = JsonUtil.fromJson2(data, DevicePrintContentBean.class);
                                    // printText returns 0 on success; any other value becomes the
                                    // inner code of a -1002 PTK_OutputByOrder error.
                                    OutPutByOrderResult = PrinterManager.getInstance().printText(devicePrintContentBean.getContent());
                                    if (OutPutByOrderResult == 0) {
                                        PrinterCallbacks.sendPrinterSuccess(callback);
                                        LogUtil.logDebug("tester 发送数据", devicePrintContentBean.getContent());
                                    } else {
                                        PrinterCallbacks.sendPrinterError(callback, -1002, "PTK_OutputByOrder", OutPutByOrderResult,
                                                context.getString(R.string.printer_not_connect));
                                    }
                                } else {
                                    PrinterCallbacks.sendClearBufferError(callback, clearBufferResult, context);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Example: if clearBuffer returned 0 and parsing then threw,
                                // OutPutByOrderResult is still -1 and the error is -1002 with
                                // inner -1; if clearBuffer itself threw, sendClearBufferError
                                // receives -1.
                                if (clearBufferResult == 0)
                                    PrinterCallbacks.sendPrinterError(callback, -1002, "PTK_OutputByOrder", OutPutByOrderResult,
                                            context.getString(R.string.printer_not_connect));
                                else
                                    PrinterCallbacks.sendClearBufferError(callback, clearBufferResult, context);
                            }
                        }
                    }).start();
                }
            }
        });
    }

    // ======================================================================
    // bridge.device

    /**
     * 断开打印机
     */
    public static void registerDeviceDisconnectPrint(WebViewJavascriptBridge bridge, final Context context) {
        // Disconnect is synchronous: success is answered once disconnect returns, and an exception
        // answers -1000, PTK_CloseConnectWiFi, inner -1. This handler does not call
        // setConnectState.
        bridge.registerHandler("device.disconnectPrint", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                if (callback != null) {
                    try {
                        PrinterManager.getInstance().disconnect();
                        PrinterCallbacks.sendPrinterSuccess(callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        PrinterCallbacks.sendPrinterError(callback, -1000, "PTK_CloseConnectWiFi", -1,
                                context.getString(R.string.printer_disconnect_error));
                    }
                }
            }
        });
    }

    /**
     * 判断打印机是否已连接
     */
    public static void registerDeviceIsConnectedPrint(WebViewJavascriptBridge bridge) {
        bridge.registerHandler("device.isConnectedPrint", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                if (callback != null) {
                    try {
                        PrinterIsConnectedBean printerIsConnectedBean = new PrinterIsConnectedBean();
                        printerIsConnectedBean.setErr(0);
                        printerIsConnectedBean.setMsg("success");
                        PrinterIsConnectedData printerIsConnectedData = new PrinterIsConnectedData();

                        // Reports PrinterManager.isConnected rather than the state that
                        // device.connectPrint sets; an exception answers err 2 with no message.
                        if (PrinterManager.getInstance().isConnected()) {
                            printerIsConnectedData.setData(true);
                        } else {
                            printerIsConnectedData.setData(false);
                        }
                        printerIsConnectedBean.setRes(printerIsConnectedData);
                        callback.respond(JsonUtil.toJson2(printerIsConnectedBean));
                    } catch (Exception e) {
                        e.printStackTrace();
                        SpecialBean specialBean = new SpecialBean();
                        specialBean.setErr(2);
                        callback.respond(specialBean.toJsonNullRes());
                    }
                }
            }
        });
    }

    public static void registerDeviceSetClipBoardData(final Context context, WebViewJavascriptBridge bridge){
        bridge.registerHandler("device.setClipBoardData", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                // Data goes to ClipboardBridge as-is and that helper answers the page. Context
                // comes first in these two register methods, unlike most others.
                ClipboardBridge.setClipboardText(context, data, callback);
            }
        });
    }

    public static void registerDeviceGetClipBoardData(final Context context, WebViewJavascriptBridge bridge){
        bridge.registerHandler("device.getClipBoardData", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                // Request data is ignored; ClipboardBridge reads the clipboard and answers through
                // the callback.
                ClipboardBridge.getClipboardText(context, callback);

            }
        });
    }
        /**
         * device.saveImageToPhotosAlbum JS->Native 保存图片到相册
         */
    public static void registerDeviceSaveImageToPhotosAlbum(WebViewJavascriptBridge bridge,
                                                            WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("device.saveImageToPhotosAlbum", handler);
    }

    /**
     * device.saveVideoToPhotosAlbum JS->Native 保存视频到相册
     */
    public static void registerDeviceSaveVideoToPhotosAlbum(WebViewJavascriptBridge bridge,
                                                            WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("device.saveVideoToPhotosAlbum", handler);
    }


    // ======================================================================
    // bridge.media

    /**
     * media.playVideo JS->Native 播放视频
     */
    public static void registerMediaPlayVideo(WebViewJavascriptBridge bridge,
                                              WebViewJavascriptBridge.BridgeHandler handler) {
        bridge.registerHandler("media.playVideo", handler);
    }

    // ======================================================================
    // bridge.ushuFs
    // JS 调 Native: 判断是否存在某文件
    public static void registerUshuFsAccess(final Context context, final String appId, WebViewJavascriptBridge bridge) {
        // All ushuFs handlers share one validation order: empty appId answers err 3, empty request
        // data err 2, an empty required field err 2, and any exception err 3 with the
        // unknown-error message. Here an existing and a missing path both answer err 0, differing
        // only in msg and res.isExists.
        bridge.registerHandler("ushuFs.access", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                // Created before the try so the catch can fill and send the same bean.
                SpecialBean specialBean = new SpecialBean();

                try {
                    // appId is fixed at registration, so a handler registered with an empty id
                    // fails this check on every call.
                    if (TextUtils.isEmpty(appId)) {
                        specialBean.setErr(3);
                        specialBean.setMsg(context.getString(R.string.fm_appid_empty));
                        callback.respond(specialBean.toJsonNullRes());
                        return;
                    }

                    if (TextUtils.isEmpty(data)) {
                        specialBean.setErr(2);
                        specialBean.setMsg(context.getString(R.string.bridge_param_error));
                        callback.respond(specialBean.toJsonNullRes());
                        return;
                    }

                    // Invalid JSON ends in the catch, whether parsing throws or yields null and
                    // getPath then fails, so it answers err 3 rather than err 2.
                    FileManagerOperateBean jsonData = JsonUtil.fromJson2(data, FileManagerOperateBean.class);
                    if (TextUtils.isEmpty(jsonData.getPath())) {
                        specialBean.setErr(2);
                        specialBean.setMsg(context.getString(R.string.bridge_param_error));
                        callback.respond(specialBean.toJsonNullRes());
                        return;
                    }

                    FmAccessBean fmAccessBean = new FmAccessBean();
                    FmAccessBean.ResBean resBean = new FmAccessBean.ResBean();

                    // fileExists receives the registration appId together with the path from the
                    // request.
                    if (LightAppFileManager.getInstance().fileExists(appId, jsonData.getPath())) {
                        fmAccessBean.setErr(0);
                        fmAccessBean.setMsg(context.getString(R.string.bridge_success));
                        resBean.setIsExists(true);
                    } else {
                        fmAccessBean.setErr(0);
                        fmAccessBean.setMsg(context.getString(R.string.fm_path_not_exist));
                        resBean.setIsExists(false);
                    }

                    fmAccessBean.setRes(resBean);
                    callback.respond(JsonUtil.toJson2(fmAccessBean));
                } catch (Exception e) {
                    specialBean.setErr(3);
                    specialBean.setMsg(context.getString(R.string.fm_unknown_error));
                    callback.respond(specialBean.toJsonNullRes());
                }
            }
        });
    }

    /**
     * JS 调 Native: 向某文件写入数据
     */
    public static void registerUshuFsWrite(final Context context, final String appId, WebViewJavascriptBridge bridge) {
        // Requires both path and value. writeFile builds the whole reply, and its final false is
        // what separates this name from ushuFs.appendFile, which passes true.
        bridge.registerHandler("ushuFs.write", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                SpecialBean specialBean = new SpecialBean();

                try {
                    if (TextUtils.isEmpty(appId)) {
                        specialBean.setErr(3);
                        specialBean.setMsg(context.getString(R.string.fm_appid_empty));
                        callback.respond(specialBean.toJsonNullRes());
                        return;
                    }

                    if (TextUtils.isEmpty(data)) {
                        specialBean.setErr(2);
                        specialBean.setMsg(context.getString(R.string.bridge_param_error));
                        callback.respond(specialBean.toJsonNullRes());
                        return;
                    }

                    FileManagerOperateBean jsonData = JsonUtil.fromJson2(data, FileManagerOperateBean.class);
                    // An empty value is rejected with err 2, so this name cannot write an empty
                    // file.
                    if (TextUtils.isEmpty(jsonData.getPath()) || TextUtils.isEmpty(jsonData.getValue())) {
                        specialBean.setErr(2);
                        specialBean.setMsg(context.getString(R.string.bridge_param_error));
                        callback.respond(specialBean.toJsonNullRes());
                        return;
                    }

                    // encoding is passed through unchecked and is null when the request omits it;
                    // writeFile decides how to treat that.
                    specialBean = LightAppFileManager.getInstance().writeFile(context, appId, jsonData.getPath(), jsonData.getValue(), jsonData.getEncoding(), false);
                    callback.respond(specialBean.toJsonNullRes());
                } catch (Exception e) {
                    specialBean.setErr(3);
                    specialBean.setMsg(context.getString(R.string.fm_unknown_error));
                    callback.respond(specialBean.toJsonNullRes());
                }
            }
        });
    }

    /**
     * JS 调 Native: 向某文件后添加数据
     */
    public static void registerUshuFsAppendFile(final Context context, final String appId, WebViewJavascriptBridge bridge) {
        // Same validation and reply as ushuFs.write; the only difference is that writeFile
        // receives true as its last argument.
        bridge.registerHandler("ushuFs.appendFile", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                SpecialBean specialBean = new SpecialBean();

                try {
                    if (TextUtils.isEmpty(appId)) {
                        specialBean.setErr(3);
                        specialBean.setMsg(context.getString(R.string.fm_appid_empty));
                        callback.respond(specialBean.toJsonNullRes());
                        return;
                    }

                    if (TextUtils.isEmpty(data)) {
                        specialBean.setErr(2);
                        specialBean.setMsg(context.getString(R.string.bridge_param_error));
                        callback.respond(specialBean.toJsonNullRes());
                        return;
                    }

                    FileManagerOperateBean jsonData = JsonUtil.fromJson2(data, FileManagerOperateBean.class);
                    if (TextUtils.isEmpty(jsonData.getPath()) || TextUtils.isEmpty(jsonData.getValue())) {
                        specialBean.setErr(2);
                        specialBean.setMsg(context.getString(R.string.bridge_param_error));
                        callback.respond(specialBean.toJsonNullRes());
                        return;
                    }

                    specialBean = LightAppFileManager.getInstance().writeFile(context, appId, jsonData.getPath(), jsonData.getValue(), jsonData.getEncoding(), true);
                    callback.respond(specialBean.toJsonNullRes());
                } catch (Exception e) {
                    specialBean.setErr(3);
                    specialBean.setMsg(context.getString(R.string.fm_unknown_error));
                    callback.respond(specialBean.toJsonNullRes());
                }
            }
        });
    }

    /**
     * JS 调 Native: 获取某路径下的详细信息
     */
    public static void registerUshuFsGetFileInfo(final Context context, final String appId, WebViewJavascriptBridge bridge) {
        // Only path is required; getFileInfo returns the finished reply string, which is sent
        // unchanged.
        bridge.registerHandler("ushuFs.getFileInfo", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                SpecialBean specialBean = new SpecialBean();

                try {
                    if (TextUtils.isEmpty(appId)) {
                        specialBean.setErr(3);
                        specialBean.setMsg(context.getString(R.string.fm_appid_empty));
                        callback.respond(specialBean.toJsonNullRes());
                        return;
                    }

                    if (TextUtils.isEmpty(data)) {
                        specialBean.setErr(2);
                        specialBean.setMsg(context.getString(R.string.bridge_param_error));
                        callback.respond(specialBean.toJsonNullRes());
                        return;
                    }

                    FileManagerOperateBean jsonData = JsonUtil.fromJson2(data, FileManagerOperateBean.class);
                    if (TextUtils.isEmpty(jsonData.getPath())) {
                        specialBean.setErr(2);
                        specialBean.setMsg(context.getString(R.string.bridge_param_error));
                        callback.respond(specialBean.toJsonNullRes());
                        return;
                    }

                    callback.respond(LightAppFileManager.getInstance().getFileInfo(context, appId, jsonData.getPath()));
                } catch (Exception e) {
                    specialBean.setErr(3);
                    specialBean.setMsg(context.getString(R.string.fm_unknown_error));
                    callback.respond(specialBean.toJsonNullRes());
                }
            }
        });
    }

    /**
     * JS 调 Native: 创建一个目录
     */
    public static void registerUshuFsMkdir(final Context context, final String appId, WebViewJavascriptBridge bridge) {
        // Uses dirPath, not path, and passes the recursive flag. The result is serialized with
        // JsonUtil.toJson2, not the toJsonNullRes used by the neighbouring handlers.
        bridge.registerHandler("ushuFs.mkdir", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                SpecialBean specialBean = new SpecialBean();

                try {
                    if (TextUtils.isEmpty(appId)) {
                        specialBean.setErr(3);
                        specialBean.setMsg(context.getString(R.string.fm_appid_empty));
                        callback.respond(specialBean.toJsonNullRes());
                        return;
                    }

                    if (TextUtils.isEmpty(data)) {
                        specialBean.setErr(2);
                        specialBean.setMsg(context.getString(R.string.bridge_param_error));
                        callback.respond(specialBean.toJsonNullRes());
                        return;
                    }

                    FileManagerOperateBean jsonData = JsonUtil.fromJson2(data, FileManagerOperateBean.class);
                    if (TextUtils.isEmpty(jsonData.getDirPath())) {
                        specialBean.setErr(2);
                        specialBean.setMsg(context.getString(R.string.bridge_param_error));
                        callback.respond(specialBean.toJsonNullRes());
                        return;
                    }

                    specialBean = LightAppFileManager.getInstance().createDirectory(context, appId, jsonData.getDirPath(), jsonData.isRecursive());
                    callback.respond(JsonUtil.toJson2(specialBean));
                } catch (Exception e) {
                    specialBean.setMsg(context.getString(R.string.fm_unknown_error));
                    specialBean.setErr(3);
                    callback.respond(specialBean.toJsonNullRes());
                }
            }
        });
    }

    /**
     * JS 调 Native: 读取文件
     */
    public static void registerUshuFsReadFile(final Context context, final String appId, WebViewJavascriptBridge bridge) {
        // Requires filePath rather than path; encoding is optional and handed to readFile, whose
        // returned string is the whole reply.
        bridge.registerHandler("ushuFs.readFile", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                SpecialBean specialBean = new SpecialBean();

                try {
                    if (TextUtils.isEmpty(appId)) {
                        specialBean.setErr(3);
                        specialBean.setMsg(context.getString(R.string.fm_appid_empty));
                        callback.respond(specialBean.toJsonNullRes());
                        return;
                    }

                    if (TextUtils.isEmpty(data)) {
                        specialBean.setErr(2);
                        specialBean.setMsg(context.getString(R.string.bridge_param_error));
                        callback.respond(specialBean.toJsonNullRes());
                        return;
                    }

                    FileManagerOperateBean jsonData = JsonUtil.fromJson2(data, FileManagerOperateBean.class);
                    if (TextUtils.isEmpty(jsonData.getFilePath())) {
                        specialBean.setErr(2);
                        specialBean.setMsg(context.getString(R.string.bridge_param_error));
                        callback.respond(specialBean.toJsonNullRes());
                        return;
                    }

                    callback.respond(LightAppFileManager.getInstance().readFile(context, appId, jsonData.getFilePath(), jsonData.getEncoding()));
                } catch (Exception e) {
                    specialBean.setMsg(context.getString(R.string.fm_unknown_error));
                    specialBean.setErr(3);
                    callback.respond(specialBean.toJsonNullRes());
                }
            }
        });
    }

    /**
     * 删除本地文件
     */
    public static void registerUshuFsRemoveSaveFile(final Context context, final String appId, WebViewJavascriptBridge bridge) {
        // Validates filePath as readFile does; deleteFile returns the bean that is sent, so its
        // err and msg decide the answer.
        bridge.registerHandler("ushuFs.removeSaveFile", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                SpecialBean specialBean = new SpecialBean();

                try {
                    if (TextUtils.isEmpty(appId)) {
                        specialBean.setErr(3);
                        specialBean.setMsg(context.getString(R.string.fm_appid_empty));
                        callback.respond(specialBean.toJsonNullRes());
                        return;
                    }

                    if (TextUtils.isEmpty(data)) {
                        specialBean.setErr(2);
                        specialBean.setMsg(context.getString(R.string.bridge_param_error));
                        callback.respond(specialBean.toJsonNullRes());
                        return;
                    }

                    FileManagerOperateBean jsonData = JsonUtil.fromJson2(data, FileManagerOperateBean.class);
                    if (TextUtils.isEmpty(jsonData.getFilePath())) {
                        specialBean.setErr(2);
                        specialBean.setMsg(context.getString(R.string.bridge_param_error));
                        callback.respond(specialBean.toJsonNullRes());
                        return;
                    }

                    specialBean = LightAppFileManager.getInstance().deleteFile(context, appId, jsonData.getFilePath());
                    callback.respond(specialBean.toJsonNullRes());
                } catch (Exception e) {
                    specialBean.setMsg(context.getString(R.string.fm_unknown_error));
                    specialBean.setErr(3);
                    callback.respond(specialBean.toJsonNullRes());
                }
            }
        });
    }

    /**
     * JS 调 Native: 读取指定目录
     */
    public static void registerUshuFsReadDir(final Context context, final String appId, WebViewJavascriptBridge bridge) {
        // Lists the directory named by dirPath; the reply string from listFiles is sent unchanged.
        bridge.registerHandler("ushuFs.readDir", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                SpecialBean specialBean = new SpecialBean();

                try {
                    if (TextUtils.isEmpty(appId)) {
                        specialBean.setErr(3);
                        specialBean.setMsg(context.getString(R.string.fm_appid_empty));
                        callback.respond(specialBean.toJsonNullRes());
                        return;
                    }

                    if (TextUtils.isEmpty(data)) {
                        specialBean.setErr(2);
                        specialBean.setMsg(context.getString(R.string.bridge_param_error));
                        callback.respond(specialBean.toJsonNullRes());
                        return;
                    }

                    FileManagerOperateBean jsonData = JsonUtil.fromJson2(data, FileManagerOperateBean.class);
                    if (TextUtils.isEmpty(jsonData.getDirPath())) {
                        specialBean.setErr(2);
                        specialBean.setMsg(context.getString(R.string.bridge_param_error));
                        callback.respond(specialBean.toJsonNullRes());
                        return;
                    }

                    callback.respond(LightAppFileManager.getInstance().listFiles(context, appId, jsonData.getDirPath()));
                } catch (Exception e) {
                    specialBean.setMsg(context.getString(R.string.fm_unknown_error));
                    specialBean.setErr(3);
                    callback.respond(specialBean.toJsonNullRes());
                }
            }
        });
    }

    /**
     * JS 调 Native: 获取已保存的文件列表
     */
    public static void registerUshuFsGetSavedFileList(final Context context, final String appId, WebViewJavascriptBridge bridge) {
        // Needs only appId; request data is never read. CachePathTask runs asynchronously through
        // execute, so the page is answered later from onResult, and the catch covers only failures
        // while starting the task.
        bridge.registerHandler("ushuFs.getSavedFileList", new WebViewJavascriptBridge.BridgeHandler() {
            @Override
            public void handle(String data, WebViewJavascriptBridge.JsCallback callback) {
                SpecialBean specialBean = new SpecialBean();

                try {
                    if (TextUtils.isEmpty(appId)) {
                        specialBean.setErr(3);
                        specialBean.setMsg(context.getString(R.string.fm_appid_empty));
                        callback.respond(specialBean.toJsonNullRes());
                        return;
                    }

                    new CachePathTask(context, appId, new CachePathTask.ResultCallback() {
                        @Override
                        public void onResult(String res) {
                            callback.respond(res);
                        }
                    }).execute();
                } catch (Exception e) {
                    specialBean.setMsg(context.getString(R.string.fm_unknown_error));
                    specialBean.setErr(3);
                    callback.respond(specialBean.toJsonNullRes());
                }
            }
        });
    }

    // ======================================================================
}
