/*
 * Registers itself for the application's activity callbacks as soon as it is built and turns them
 * into three window events. Each resume asks needShow, then calls onShow or onHide. Starts and
 * stops are tracked in a weak set, and the stop that empties it reports onBackToDesktop. release
 * must be called to unregister; until then the callbacks keep arriving.
 */
package app.lorvoza.com.saas.lib_base.widget.floatview.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Follows the app's activities for one float window: each resumed activity shows or hides the
 * window according to the filter, and the window learns when no activity of the app is started
 * any more (the user went to the desktop).
 */
class FloatLifecycle implements Application.ActivityLifecycleCallbacks {

    /** What the window does on the lifecycle events. */
    interface Listener {
        void onShow();

        void onHide();

        void onBackToDesktop();
    }

    private final Application application;
    private final boolean showFlag;
    /**
     * Null means no filter; an empty array counts as a filter that matches nothing.
     */
    private final Class<?>[] activities;
    private final Listener listener;
    /**
     * Activities started since the window was built. Only these count, so an activity started
     * before (and stopping after) does not look like a trip to the desktop.
     */
    private final Set<Activity> started = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    FloatLifecycle(Context context, boolean showFlag, Class<?>[] activities, Listener listener) {
        // The application context must be an Application for the cast to hold.
        this.application = (Application) context.getApplicationContext();
        this.showFlag = showFlag;
        this.activities = activities;
        this.listener = listener;
        application.registerActivityLifecycleCallbacks(this);
    }

    /** Stops following the activities; called when the window is destroyed. */
    void release() {
        application.unregisterActivityLifecycleCallbacks(this);
        started.clear();
    }

    /**
     * Without a filter every activity shows the window. With one, a listed activity (or a
     * subclass) shows it when showFlag is true, and the others show it when showFlag is false.
     */
    private boolean needShow(Activity activity) {
        if (activities == null) {
            return true;
        }
        // With activities {A} and showFlag false, A gets false (hide) and any other activity gets
        // true (show).
        for (Class<?> type : activities) {
            if (type.isInstance(activity)) {
                return showFlag;
            }
        }
        return !showFlag;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Every resume triggers one of the two calls, even when the state does not change.
        if (needShow(activity)) {
            listener.onShow();
        } else {
            listener.onHide();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // remove returns false for an activity started before this object existed, so its stop
        // never reports. With two started activities, the first stop reports nothing and the
        // second reports onBackToDesktop.
        if (started.remove(activity) && started.isEmpty()) {
            listener.onBackToDesktop();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Dropped without a callback; the weak map also drops activities that are garbage
        // collected.
        started.remove(activity);
    }
}
