/*
 * Shows a centered toast for a page request, either plain text or a custom view with a success,
 * failure or network-error animation, and tells a ToastCallback when the custom toast is
 * dismissed. Callers first call init, which stores type, text, duration and callback in static
 * fields and returns the shared instance, then call showLast to display that stored request. When
 * the animation ends, reset cancels the toast, notifies the callback and clears the stored state
 * and the shared instance, so the next request has to go through init again.
 */
package unnamed;

import android.animation.Animator;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;
import app.lorvoza.com.saas.module_lightapp.R;

import com.airbnb.lottie.LottieAnimationView;

public class ToastUtil
{
    private static String type;
    private static String text;
    private static long duration;
    private String tag = "ToastForJsUitl";

    private static ToastUtil instance;
    private Toast toast = null;
    private static ToastCallback callback;

    private ToastUtil()
    {

    }

    /**
     * Returns the instance kept by init when there is one; otherwise it returns a new object that
     * is not stored, so each such call builds another.
     */
    public static ToastUtil getInstance()
    {
        return instance != null ? instance : new ToastUtil();
    }

    /**
     * A duration of -1 means "until dismissed". It is mapped to 1,000,000 ms, which selects the
     * long Toast length for setDuration.
     */
    public static ToastUtil init(String type, String text, long duration, ToastCallback callback)
    {
        ToastUtil.duration = duration;
        if (duration == -1L)
            ToastUtil.duration = 1000000L;
        ToastUtil.text = text;
        ToastUtil.type = type;
        ToastUtil.callback = callback;
        if (instance == null)
        {
            instance = new ToastUtil();
        }
        return instance;
    }

    private int toastLength()
    {
        // Toasts accept only the short or long constant, so the millisecond value is bucketed:
        // 1500 gives short, while 3000, or the 1000000 used for -1, gives long.
        return duration > 2000L ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
    }

    private Toast makeToast(String type, String text)
    {
        // Only one toast is held at a time; the previous one is cancelled before a new one is
        // built.
        if (toast != null)
        {
            toast.cancel();
            toast = null;
        }
        // Types "0" and "none" show plain text, and this branch never calls the callback.
        if ("0".equals(type) || "none".equals(type))
        {
            toast = Toast.makeText(BaseApplication.getAppContext(), text, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            // setDuration takes a Toast LENGTH constant, chosen from the requested duration.
            toast.setDuration(toastLength());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        else
        {
            toast = new Toast(BaseApplication.getAppContext());
            View view = LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.toast_custom, null);
            TextView textview = (TextView) view.findViewById(R.id.toast_custom_tv);
            textview.setText(TextUtils.isEmpty(text) ? "" : text);
            final LottieAnimationView animationView = (LottieAnimationView) view.findViewById(R.id.toast_custom_iv);
            // Any type other than "1", "2" or "3" gets the custom view with no animation file set.
            if ("1".equals(type))
            {
                animationView.setAnimation("lightframe/popup_success.json");

            }
            else if ("2".equals(type))
            {
                animationView.setAnimation("lightframe/popup_fail.json");

            }
            else if ("3".equals(type))
            {
                animationView.setAnimation("lightframe/popup_neterror.json");
            }
            toast.setDuration(toastLength());
            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            animationView.addAnimatorListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                    LogUtil.e(tag, "onAnimationStart...");

                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    LogUtil.e(tag, "onAnimationEnd...");
                    reset();

                }

                @Override
                public void onAnimationCancel(Animator animation)
                {
                    LogUtil.e(tag, "onAnimationCancel...");
                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {
                    LogUtil.e(tag, "onAnimationRepeat...");
                }
            });
            // Playback starts 500 ms after show(), on the Looper of the thread that called
            // makeToast, and the animation's end triggers reset.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    animationView.playAnimation();
                }
            }, 500);

        }
        return toast;
    }


    public void reset()
    {
        Log.d(tag, "Hide custom toast");
        duration = 0;
        type = "";
        text = "";
        if (toast != null)
        {
            toast.cancel();
            toast = null;
        }
        // The callback is cleared after it fires, so onDismissed runs at most once per init.
        if (callback != null)
        {
            callback.onDismissed();
            callback = null;
        }
        instance = null;
    }

    public void showLast()
    {
        Log.d(tag, "Show custom toast");
        makeToast(type, text);
    }


}
