/*
 * Builds and shows EasyAlertDialog instances for message-only prompts and confirm/cancel prompts,
 * reached through a lazily created singleton. Each method hides the title or message row when that
 * text is empty. Its button listeners dismiss the dialog before notifying the caller, and the
 * dialog is shown at once.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.lorvoza.com.saas.lib_base.R;
import app.lorvoza.com.saas.lib_base.ui.dialog.EasyAlertDialog;

public class DialogHelper {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile DialogHelper instance;

    private DialogHelper() {
    }

    public static DialogHelper getInstance() {
        // The outer null check skips locking once the instance exists; the inner one, under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (DialogHelper.class) {
                if (instance == null) {
                    instance = new DialogHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 确认对话框
     */
    public void showConfirmDialog(Context context, CharSequence title, CharSequence message, boolean cancelable,
                                  final DialogCallback callback) {
        // Passes null for both button labels, leaving their text to EasyAlertDialog's handling of
        // null.
        showConfirmDialogWithButtons(context, title, message, null, null, cancelable, callback);
    }

    /**
     * 消息对话框
     *
     * @param title      可为空
     * @param message    可为空
     * @param okButton   为空时使用默认文字
     */
    public void showMessageDialog(Context context, CharSequence title,
                                  CharSequence message, CharSequence okButton,
                                  boolean cancelable,
                                  final View.OnClickListener listener) {

        final EasyAlertDialog dialog = new EasyAlertDialog(context);

        if (TextUtils.isEmpty(title)) {
            dialog.setTitleVisible(false);
        } else {
            dialog.setTitle(title);
        }

        if (TextUtils.isEmpty(message)) {
            dialog.setMessageVisible(false);
        } else {
            dialog.setMessage(message);
        }
        dialog.setCancelable(cancelable);

        // A null or empty okButton falls back to the R.string.iknow resource; the two numeric
        // arguments are passed to EasyAlertDialog unchanged.
        dialog.addPositiveButton(TextUtils.isEmpty(okButton) ? context.getString(R.string.iknow) : okButton, -99999999, -100000000.0f, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, which is optional here, unlike the
                // callback in showConfirmDialogWithButtons.
                dialog.dismiss();
                if (listener != null)
                    listener.onClick(v);
            }
        });
        dialog.show();
    }

    /**
     * 确认对话框
     *
     * @param title            可为空
     * @param message          可为空
     */
    public void showConfirmDialogWithButtons(Context context, CharSequence title,
                                             CharSequence message, CharSequence okButtonText,
                                             CharSequence cancelButtonText, boolean cancelable,
                                             final DialogCallback callback) {
        final EasyAlertDialog dialog = new EasyAlertDialog(context);
        // callback must be non-null, because both listeners call it after dismissing the dialog.
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.doOkAction();
            }
        };

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.doCancelAction();
            }
        };

        if (TextUtils.isEmpty(title)) {
            dialog.setTitleVisible(false);
        } else {
            dialog.setTitle(title);
        }

        if (TextUtils.isEmpty(message)) {
            dialog.setMessageVisible(false);
        } else {
            dialog.setMessage(message);
        }

        // Unlike showMessageDialog, the button texts are passed as given, with no default
        // substituted.
        dialog.addPositiveButton(okButtonText, okListener);
        dialog.addNegativeButton(cancelButtonText, cancelListener);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    /********** 对话框接口 *************/
    public interface DialogCallback {
        /**
         * Called after the negative button dismisses the dialog; doOkAction is called likewise for
         * the positive button.
         */
        void doCancelAction();

        void doOkAction();
    }
}
