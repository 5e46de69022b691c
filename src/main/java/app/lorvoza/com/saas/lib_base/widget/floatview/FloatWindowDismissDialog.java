/*
 * Keeps one shared drop-target dialog in the bottom-right corner that the floating button is
 * dragged onto, styled for adding or for removing the floating window. The static Dialog and the
 * lazily built singleton both live until cancelDialog clears them, so the next getInstance and
 * showDialog start from a new instance and a new Dialog. During a drag the caller toggles the
 * outer oval with showOutSideOval and reads it back through isOutSideOvalShow.
 */
package app.lorvoza.com.saas.lib_base.widget.floatview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lorvoza.com.saas.lib_base.R;
import app.lorvoza.com.saas.lib_base.app.BaseApplication;

import unnamed.PreviewConstants;

/**
 * description : 悬浮窗移除dialog
 */
public class FloatWindowDismissDialog {
    private static volatile FloatWindowDismissDialog dismissDialog;
    private LinearLayout v_dismiss_outside;
    private LinearLayout v_dismiss_inside;
    // 指示文字
    private TextView tv_float_window;
    /**
     * Static, so it outlives this instance's fields; null means no dialog has been built since the
     * last cancelDialog.
     */
    private static Dialog dialog;
    /**
     * Drop-area size in dp: the window is built WIDTH + 20 dp square, and the manager's hit test
     * subtracts WIDTH dp from the screen size.
     */
    public static int WIDTH = 300;
    private Activity activity;
    private boolean isShowAdd = true;

    private FloatWindowDismissDialog() {}

    public static FloatWindowDismissDialog getInstance() {
        if (dismissDialog == null) {
            synchronized (FloatWindowDismissDialog.class) {
                if (dismissDialog == null) {
                    dismissDialog = new FloatWindowDismissDialog();
                }
            }
        }
        return dismissDialog;
    }

    public void showDialog(Activity context, boolean isShowAdd) {
        activity = context;
        // 获取Dialog视图
        View v_window_dialog = LayoutInflater.from(context).inflate(R.layout.view_float_window_dismiss, null);
        v_dismiss_outside = v_window_dialog.findViewById(R.id.v_dismiss_outside);
        v_dismiss_inside = v_window_dialog.findViewById(R.id.v_dismiss_inside);
        tv_float_window = v_window_dialog.findViewById(R.id.tv_float_window);

        // Text, top icon and both oval backgrounds all switch on isShowAdd, so the two modes
        // differ only in resources.
        tv_float_window.setText(isShowAdd ? context.getString(R.string.menu_float_window_show) : context.getString(R.string.menu_float_window_dismiss));
        Drawable drawable = BaseApplication.getInstance().getResources().getDrawable(isShowAdd ? R.drawable.iv_floatwindow_add : R.drawable.iv_floatwindow_remove);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_float_window.setCompoundDrawables(null, drawable, null, null);
        v_dismiss_outside.setBackgroundResource(isShowAdd ? R.drawable.bg_float_window_dialog_add_outside : R.drawable.bg_float_window_dialog_dismiss_outside);
        v_dismiss_inside.setBackgroundResource(isShowAdd ? R.drawable.bg_float_window_dialog_add_inside : R.drawable.bg_float_window_dialog_dissmiss_inside);

        // An existing dialog is only shown again; its content view and window settings stay as
        // they were when it was first built.
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            // First build: a fixed 320 dp square (300 + 20), anchored bottom-right, with the outer
            // oval hidden until a drag reaches the drop area.
            dialog = new Dialog(context, R.style.CustomProgressNotFloatingDialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(v_window_dialog);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setLayout((int) PreviewConstants.dpToPx(BaseApplication.getAppContext(), WIDTH + 20), (int) PreviewConstants.dpToPx(BaseApplication.getAppContext(), WIDTH + 20));

            //设置窗口在右下角显示
            dialogWindow.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.AnimBottom);

            v_dismiss_outside.setVisibility(View.INVISIBLE);
            dialog.show();
        }
        // Set on both branches so the back key does not cancel the dialog.
        dialog.setCancelable(false);
    }


    public void cancelDialog() {
        // The cancel call is skipped when the last shown activity is finishing, but the references
        // below are still cleared.
        if (activity != null && !activity.isFinishing()) {
            if (dialog != null) {
                dialog.cancel();
            }
        }
        dialog = null;
        dismissDialog = null;
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 显示外围椭圆
     *
     * @param isShow true显示，false隐藏
     */
    public void showOutSideOval(boolean isShow) {
        if (dialog != null && v_dismiss_outside != null) {
            v_dismiss_outside.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 返回现阶段外围椭圆是否显示
     */
    public boolean isOutSideOvalShow() {
        return dialog != null && v_dismiss_outside != null && v_dismiss_outside.getVisibility() == View.VISIBLE;
    }

}
