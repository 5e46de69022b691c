/*
 * Wraps the shared DialogUtil loading dialog for one context and turns show and dismiss calls from
 * any thread into main-thread dialog calls. The volatile showing flag links the two. Show sets it
 * before posting, and dismiss clears it before posting. The posted show checks it again, so a
 * dismiss that lands before that post runs cancels the pending dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows and hides the shared loading dialog for an observer. Observers may be subscribed from a
 * background thread (AsyncTask), so the dialog calls are posted to the main thread, and only an
 * activity that is still alive gets a dialog.
 */
final class LoadingIndicator {

    private final Context context;
    private final boolean enabled;
    private volatile boolean showing;

    LoadingIndicator(Context context, boolean enabled) {
        this.context = context;
        // A non-activity context disables the indicator for good, which is what makes the Activity
        // cast inside show hold.
        this.enabled = enabled && context instanceof Activity;
    }

    void show() {
        if (!enabled) {
            return;
        }
        showing = true;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = (Activity) context;
                if (showing && !activity.isFinishing()) {
                    DialogUtil.showLoading(activity);
                }
            }
        });
    }

    void dismiss() {
        // Skipping when nothing is showing keeps a repeated dismiss, or one with no show before
        // it, from calling dismissLoading again.
        if (!enabled || !showing) {
            return;
        }
        showing = false;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                DialogUtil.dismissLoading();
            }
        });
    }

    private static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }
}
