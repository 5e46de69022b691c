/*
 * Keeps at most one loading dialog and one message dialog in two static fields. Every read or
 * write of them happens on the main thread: public calls go through runOnMain, and button
 * callbacks already run there. Each show first dismisses the dialog of the same kind, then builds
 * a new one on the activity found from the context. A second confirm therefore replaces the first
 * without calling the first one's listener. Loading and message dialogs are independent and can
 * show together; dismiss closes both.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import app.lorvoza.com.saas.lib_base.R;

/**
 * The app's shared dialogs: one loading dialog and one message dialog (confirm, choice, alert)
 * at a time, each replaced when another of its kind is shown. The show methods take the screen
 * to show on; the dismiss methods take nothing, so any code can close what is showing.
 * Calls made off the main thread are posted to it. Nothing is shown on a finishing activity.
 *
 * <p>Two-button dialogs call {@link ButtonClickListener#OnLeftButtonClicked()} for the left
 * (cancel) text and {@link ButtonClickListener#OnRightButtonClicked()} for the right (confirm)
 * text; tapping a button closes the dialog before the listener runs, so a listener that also
 * dismisses does no harm.
 */
public class DialogUtil {

    /**
     * Bound to the main looper; posts made through it run in the order they were posted.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The loading dialog shown last, or null; only touched on the main thread, so it needs no
     * lock.
     */
    private static Dialog loadingDialog;
    /**
     * The confirm, choice or alert dialog shown last, or null once a button or a dismiss call
     * closed it. Closing it with back leaves the reference set until the next show or dismiss.
     */
    private static Dialog messageDialog;

    private DialogUtil() {
    }

    // ---- loading -------------------------------------------------------------------------------

    /** Shows the loading dialog with the default text; back does not close it. */
    public static void showLoading(Activity activity) {
        // Passes mask true and cancelable false, so the screen dims and only a dismiss call closes
        // the dialog.
        showLoading(activity, null, true, false);
    }

    /** Shows the loading dialog with msg (the default text when empty). */
    public static void showLoading(Activity activity, String msg, boolean cancelable) {
        showLoading(activity, msg, true, cancelable);
    }

    /**
     * Shows the loading dialog with msg (the default text when empty); mask false keeps the
     * screen behind it undimmed. The JS bridge passes its loading options here.
     */
    public static void showLoading(final Activity activity, final String msg, final boolean mask, final boolean cancelable) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The check runs on the main thread right before showing, so an activity that
                // began finishing while the call was queued is caught here.
                if (!isAlive(activity)) {
                    return;
                }
                // Replaces any loading dialog on screen, even one shown on another activity.
                dismissIfShowing(loadingDialog);
                ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setMessage(TextUtils.isEmpty(msg) ? activity.getString(R.string.loading) : msg);
                dialog.setIndeterminate(true);
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(false);
                // Stored before show, so a dismissLoading that runs later on the main thread
                // closes this very dialog.
                loadingDialog = dialog;
                dialog.show();
                // The dim flag is cleared only on this dialog's window after it is shown; with
                // mask true the default dimming stays.
                if (!mask && dialog.getWindow() != null) {
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
        });
    }

    /** Same as {@link #showLoading(Activity)}. */
    public static void showLoadingDialog(Activity activity) {
        showLoading(activity);
    }

    /** Same as {@link #showLoading(Activity)}. */
    public static void showDefaultLoading(Activity activity) {
        showLoading(activity);
    }

    /** Same as {@link #showLoading(Activity)}; closed by {@link #dismiss()}. */
    public static void show(Activity activity) {
        showLoading(activity);
    }

    /** Shows the loading dialog with the default text. */
    public static void showProgress(Activity activity, boolean cancelable) {
        // The same dimmed dialog, but back closes it when cancelable is true.
        showLoading(activity, null, true, cancelable);
    }

    /** Closes the loading dialog, if one is showing. */
    public static void dismissLoading() {
        // Called off the main thread this is posted like a show, so a dismiss from the same
        // background thread runs after that thread's show. A dismiss from the main thread runs at
        // once, before a show still waiting in the queue, which then stays up.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissIfShowing(loadingDialog);
                loadingDialog = null;
            }
        });
    }

    /** Same as {@link #dismissLoading()}. */
    public static void hideLoading() {
        dismissLoading();
    }

    /** Same as {@link #dismissLoading()}. */
    public static void dismissLoadingDialog() {
        dismissLoading();
    }

    /** Same as {@link #dismissLoading()}. */
    public static void dismissProgress() {
        dismissLoading();
    }

    // ---- message dialogs -----------------------------------------------------------------------

    /** Asks to confirm msg with the default cancel and OK buttons. */
    public static void showConfirmDialog(Context context, String msg, ButtonClickListener listener) {
        showTwoButtons(context, null, msg, null, null, listener);
    }

    /** Asks to confirm msg with the given left and right button texts. */
    public static void showConfirmDialog(Context context, String msg, String leftText, String rightText,
                                         ButtonClickListener listener) {
        showTwoButtons(context, null, msg, leftText, rightText, listener);
    }

    /** Asks to confirm msg under a title, with the given left and right button texts. */
    public static void showConfirmDialog(Context context, String title, String msg, String leftText,
                                         String rightText, ButtonClickListener listener) {
        showTwoButtons(context, title, msg, leftText, rightText, listener);
    }

    /** A one-button notice (title may be empty); the callback runs when the button is tapped. */
    public static void showConfirmDialog(Context context, String title, String msg, String buttonText,
                                         DialogConfirmCallback callback) {
        showOneButton(context, title, msg, buttonText, callback);
    }

    /** Same as {@link #showConfirmDialog(Context, String, ButtonClickListener)}. */
    public static void showDialog(Context context, String msg, ButtonClickListener listener) {
        showTwoButtons(context, null, msg, null, null, listener);
    }

    /** Same as {@link #showConfirmDialog(Context, String, String, String, ButtonClickListener)}. */
    public static void showDialog(Context context, String msg, String leftText, String rightText,
                                  ButtonClickListener listener) {
        showTwoButtons(context, null, msg, leftText, rightText, listener);
    }

    /** Same as {@link #showConfirmDialog(Context, String, ButtonClickListener)}. */
    public static void showConfirm(Context context, String msg, ButtonClickListener listener) {
        showTwoButtons(context, null, msg, null, null, listener);
    }

    /**
     * The JS bridge's confirm: title and content with cancel (left) and confirm (right) texts;
     * empty texts fall back to the default labels.
     */
    public static void showConfirm(Context context, String title, String content, String cancelText,
                                   String confirmText, ButtonClickListener listener) {
        showTwoButtons(context, title, content, cancelText, confirmText, listener);
    }

    /**
     * Offers one action: dismissText is shown on the left and actionText on the right. Tapping
     * the action calls {@link ButtonClickListener#OnLeftButtonClicked()} (the chosen action),
     * tapping dismissText calls {@link ButtonClickListener#OnRightButtonClicked()}, as the light
     * app page's "install Alipay" prompt expects.
     */
    public static void showChoiceDialog(Context context, String title, String msg, String dismissText,
                                        String actionText, final ButtonClickListener listener) {
        // Swaps the two callbacks. For example, tapping actionText (the positive, right button)
        // reaches the inner OnRightButtonClicked, which calls the caller's OnLeftButtonClicked.
        showTwoButtons(context, title, msg, dismissText, actionText, new ButtonClickListener() {
            @Override
            public void OnLeftButtonClicked() {
                if (listener != null) {
                    listener.OnRightButtonClicked();
                }
            }

            @Override
            public void OnRightButtonClicked() {
                if (listener != null) {
                    listener.OnLeftButtonClicked();
                }
            }
        });
    }

    /** Explains why a permission is needed: left text declines, right text asks again. */
    public static void showPermissionDialog(Context context, String msg, String leftText, String rightText,
                                            ButtonClickListener listener) {
        showTwoButtons(context, null, msg, leftText, rightText, listener);
    }

    /** The JS bridge's alert: title, content and one button (the default label when empty). */
    public static void showAlert(Context context, String title, String content, String buttonText,
                                 DialogConfirmCallback callback) {
        showOneButton(context, title, content, buttonText, callback);
    }

    /** Tells the user that an operation failed unexpectedly. */
    public static void showExceptionDialog(Context context) {
        // No title, the default single-button label and no callback, so the button only closes the
        // dialog.
        showOneButton(context, null, "操作异常，请稍后重试", null, null);
    }

    /** Closes the message dialog, if one is showing. */
    public static void dismissDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissIfShowing(messageDialog);
                messageDialog = null;
            }
        });
    }

    /** Same as {@link #dismissDialog()}; the JS bridge's name after a confirm. */
    public static void dismissConfirm() {
        dismissDialog();
    }

    /** Same as {@link #dismissDialog()}; the JS bridge's name after an alert. */
    public static void dismissAlert() {
        dismissDialog();
    }

    /** Closes both the loading and the message dialog (screens call it when destroyed). */
    public static void dismiss() {
        // Each half is posted on its own; called off the main thread, both run later in this
        // order.
        dismissLoading();
        dismissDialog();
    }

    // ---- internals -----------------------------------------------------------------------------

    private static void showTwoButtons(final Context context, final String title, final String msg,
                                       final String leftText, final String rightText,
                                       final ButtonClickListener listener) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A context with no activity behind it, such as the application, gives null, and
                // nothing is shown.
                Activity activity = activityOf(context);
                if (!isAlive(activity)) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                if (!TextUtils.isEmpty(title)) {
                    builder.setTitle(title);
                }
                builder.setMessage(msg);
                // The left text becomes the negative button; empty or null uses the cancel string.
                builder.setNegativeButton(TextUtils.isEmpty(leftText) ? activity.getString(R.string.cancel) : leftText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is closed and the field cleared before the listener
                                // runs, so a listener that opens another dialog is not undone by
                                // this close.
                                closeMessage(dialog);
                                if (listener != null) {
                                    listener.OnLeftButtonClicked();
                                }
                            }
                        });
                // The right text becomes the positive button; empty or null uses the OK string.
                builder.setPositiveButton(TextUtils.isEmpty(rightText) ? activity.getString(R.string.ok) : rightText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                closeMessage(dialog);
                                if (listener != null) {
                                    listener.OnRightButtonClicked();
                                }
                            }
                        });
                // Runs inside the posted task, so the previous message dialog closes only when
                // this one is about to show.
                showMessage(builder);
            }
        });
    }

    private static void showOneButton(final Context context, final String title, final String msg,
                                      final String buttonText, final DialogConfirmCallback callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = activityOf(context);
                if (!isAlive(activity)) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                if (!TextUtils.isEmpty(title)) {
                    builder.setTitle(title);
                }
                builder.setMessage(msg);
                // Empty or null button text uses the iknow string.
                builder.setPositiveButton(TextUtils.isEmpty(buttonText) ? activity.getString(R.string.iknow) : buttonText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                closeMessage(dialog);
                                if (callback != null) {
                                    callback.onConfirm();
                                }
                            }
                        });
                showMessage(builder);
            }
        });
    }

    /** Back closes a message dialog without calling its listener; a tap outside does nothing. */
    private static void showMessage(AlertDialog.Builder builder) {
        // Closing the previous dialog this way does not call its listener.
        dismissIfShowing(messageDialog);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // Stored before show, so closeMessage and dismissDialog can recognise it.
        messageDialog = dialog;
        dialog.show();
    }

    private static void closeMessage(DialogInterface dialog) {
        dialog.dismiss();
        // Identity check: only the field's own dialog is cleared, so a newer dialog stays
        // reachable by dismissDialog.
        if (messageDialog == dialog) {
            messageDialog = null;
        }
    }

    /** The activity behind context (an activity itself, or a wrapper of one), or null. */
    private static Activity activityOf(Context context) {
        Context c = context;
        // Walks base contexts while they are wrappers. A theme wrapper around an activity returns
        // that activity after one step, while an Application, whose chain ends in a non-wrapper
        // base, yields null.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private static boolean isAlive(Activity activity) {
        // Null or finishing activities are refused; the refusal is logged and the show does
        // nothing.
        if (activity == null || activity.isFinishing()) {
            LogUtil.e("DialogUtil", "no live activity to show a dialog on");
            return false;
        }
        return true;
    }

    /** Closes dialog when one is showing. */
    private static void dismissIfShowing(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static void runOnMain(Runnable action) {
        // On the main thread the action runs synchronously, so the dialog is showing when the call
        // returns; from any other thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            MAIN.post(action);
        }
    }
}
