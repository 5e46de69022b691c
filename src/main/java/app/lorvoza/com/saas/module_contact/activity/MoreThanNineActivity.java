/*
 * Shows a single notice dialog and finishes itself when that dialog goes away, so the screen lives
 * exactly as long as the notice. The dismiss listener ties the end of the dialog to finish().
 * onDestroy detaches that listener before it dismisses a dialog that is still showing, so tearing
 * the screen down does not call finish() a second time from inside destruction.
 */
package app.lorvoza.com.saas.module_contact.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import app.lorvoza.com.saas.lib_base.activity.BaseActivity1;
import app.lorvoza.com.saas.module_contact.R;

/**
 * Shown instead of the forward picker when another app shares more than nine files at once: a
 * notice that at most nine files can be sent in one go. Closing the notice, by its button or by
 * Back, closes the screen; nothing is sent.
 */
public class MoreThanNineActivity extends BaseActivity1 {

    /** Most files one share from another app may carry (TransmitActivity's limit). */
    public static final int MAX_FILES = 9;

    /**
     * Set in onCreate and kept so onDestroy can reach the dialog.
     */
    private AlertDialog dialog;

    /**
     * Opens the notice as a new screen on top of activity. It returns no result.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MoreThanNineActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transparent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new AlertDialog.Builder(this)
                .setMessage("一次最多只能分享" + MAX_FILES + "个文件，请重新选择")
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // Touches outside the dialog are ignored, so only the button or Back can end it. Back
        // cancels the dialog, and a cancel also dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        // A dialog still showing at destroy would outlive its window. Its listener is cleared
        // first so that dismiss() here does not call finish() again.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
