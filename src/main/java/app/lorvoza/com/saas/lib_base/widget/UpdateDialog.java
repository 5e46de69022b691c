/*
 * Shows a modal dialog offering an update, with an optional scrollable description and confirm or
 * cancel buttons that report to a callback and then close. Its views only exist after onCreate,
 * which runs the first time the dialog is shown, so setButton and setContentUpdate must be called
 * after show().
 */
package app.lorvoza.com.saas.lib_base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.R;

/**
 * 检测是否有最新版本需要更新的 dialog
 *
 */

public class UpdateDialog extends Dialog {

    UpdateCallBack updateCallBack;
    TextView btnCancel, btnConfirm, content_update;


    public UpdateDialog(Context context) {
        super(context, R.style.GuanDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Neither the back key nor an outside tap dismisses the dialog, so one of the two buttons
        // must be used to close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        init();
    }

    /**
     * A forced update hides the cancel button and its divider, leaving confirm as the only way
     * out.
     */
    public void setButton(UpdateCallBack updateCallBack, boolean isForceUpdate) {
        if (isForceUpdate) {
            btnCancel.setVisibility(View.GONE);
            findViewById(R.id.line).setVisibility(View.GONE);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
        }
        this.updateCallBack = updateCallBack;
    }

    /**
     * The description starts GONE in init; this shows it and lets long text scroll inside the
     * view.
     */
    public void setContentUpdate(String string) {
        content_update.setText(string);
        content_update.setMovementMethod(ScrollingMovementMethod.getInstance());
        content_update.setVisibility(View.VISIBLE);
    }

    private void init() {
        setContentView(R.layout.dialog_update);
        content_update = (TextView) findViewById(R.id.content_update);
        content_update.setVisibility(View.GONE);

        btnCancel = (TextView) findViewById(R.id.cancel);
        btnConfirm = (TextView) findViewById(R.id.comfirm);

        // Both handlers call updateCallBack directly, so setButton must have stored a callback
        // before either button is tapped.
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateCallBack.callbackCancel();
                dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it executes while the dialog is still
                // showing.
                updateCallBack.callback();
                dismiss();
            }
        });
    }

    public interface UpdateCallBack {
        /**
         * 点击确认按钮回调
         */
        void callback();

        /**
         * 点击取消回调
         */
        void callbackCancel();
    }
}
