/*
 * Shows toasts through the application context and reuses one Toast object per style. A new
 * message therefore replaces the text of the toast already shown instead of queueing another.
 * Plain messages share textToast, centred ones share centerToast, and showCustom reuses
 * customToast with a freshly inflated icon-and-text view each time.
 */
package unnamed;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.lorvoza.com.saas.lib_base.R;
import app.lorvoza.com.saas.lib_base.app.BaseApplication;

public class ToastUtils {

    private static Toast textToast;

    private static Toast centerToast;

    private static Toast customToast;


    /**
     * Creates the toast on first use and afterwards only updates its text and duration, so
     * consecutive calls reuse the same toast.
     */
    private static Toast makeTextToast(CharSequence text, int duration) {
        if (textToast == null) {
            textToast = Toast.makeText(BaseApplication.getAppContext(), text, duration);
        } else {
            textToast.setText(text);
            textToast.setDuration(duration);
        }
        return textToast;
    }

    private static Toast makeCenterToast(CharSequence text, int duration) {
        if (centerToast == null) {
            centerToast = Toast.makeText(BaseApplication.getAppContext(), text, duration);
        } else {
            centerToast.setText(text);
            centerToast.setDuration(duration);
        }
        // Gravity is applied on every call, not only when the toast is created.
        centerToast.setGravity(Gravity.CENTER, 0, 0);
        return centerToast;
    }

    /**
     * This is the only entry point that ignores empty text; the others pass their text through as
     * given.
     */
    public static void show2(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        makeTextToast(text, Toast.LENGTH_SHORT).show();
    }


    public static void showRes(int strId) {
        makeTextToast(BaseApplication.getAppContext().getResources().getText(strId), Toast.LENGTH_SHORT).show();
    }

    public static void showCenteredRes(int strId) {
        makeCenterToast(BaseApplication.getAppContext().getResources().getText(strId), Toast.LENGTH_SHORT).show();
    }

    public static void showCentered(String message) {
        makeCenterToast(message, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(CharSequence text) {
        makeTextToast(text, Toast.LENGTH_LONG).show();
    }

    /**
     * duration goes straight to setDuration, and Toast defines LENGTH_SHORT and LENGTH_LONG for
     * it.
     */
    public static void showWithDuration(CharSequence text, int duration) {
        makeTextToast(text, duration).show();
    }

    /**
     * A new view is inflated on each call and replaces the previous one on the reused toast.
     * imgRes of zero or less hides the icon, and a null or empty msg shows blank text. The toast
     * is returned so the caller can cancel it.
     */
    public static Toast showCustom(String msg, int imgRes) {
        if (customToast == null) {
            customToast = new Toast(BaseApplication.getAppContext());
        }
        View view = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.toast_custom, null);
        TextView textView = view.findViewById(R.id.toast_custom_tv);
        textView.setText(TextUtils.isEmpty(msg) ? "" : msg);
        ImageView imageView = view.findViewById(R.id.toast_custom_iv);
        if (imgRes > 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(imgRes);
        } else {
            imageView.setVisibility(View.GONE);
        }
        customToast.setView(view);
        customToast.setGravity(Gravity.CENTER, 0, 0);
        customToast.show();
        return customToast;
    }
}
