/*
 * Checks the app's state through static helpers. isDebuggable reads the manifest flag.
 * isAppForeground uses a started-activity counter kept by lifecycle callbacks once watch has run,
 * and before that asks ActivityManager for the process importance. The startedActivities field is
 * the shared state, with -1 meaning "not watching".
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import java.util.List;

/**
 * Answers questions about the app's own state: whether this is a debuggable build and whether
 * any of its screens is in the foreground.
 */
public class AppStateHelper {

    /** Number of activities between onStart and onStop; -1 until {@link #watch} has run. */
    private static int startedActivities = -1;

    private AppStateHelper() {
    }

    /** Whether the app was built debuggable (android:debuggable in the merged manifest). */
    public static boolean isDebuggable(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // A null ApplicationInfo is reported as not debuggable.
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Starts counting started activities, so that {@link #isAppForeground} knows when the last
     * screen has been stopped. Must run before the first activity starts (StartupHelper does it
     * in Application.onCreate); later calls do nothing.
     */
    public static synchronized void watch(Application application) {
        // The -1 sentinel makes the call idempotent, so a second call cannot register the
        // callbacks twice and double the count.
        if (startedActivities >= 0) {
            return;
        }
        startedActivities = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Clamped at 0: an activity started before watch ran would otherwise produce a
                // stop with no counted start, and the count would go to -1. That value would read
                // as "not watching" and switch isAppForeground back to the ActivityManager path.
                startedActivities = Math.max(0, startedActivities - 1);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Whether one of the app's activities is started (visible). Without {@link #watch} it falls
     * back to the process importance reported by the system.
     */
    public static boolean isAppForeground(Context context) {
        // Once watching, the counter alone decides. For example, two started activities, then one
        // stopped, leave 1, which still counts as foreground.
        if (startedActivities >= 0) {
            return startedActivities > 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named like the package matches, so other processes of the app,
            // whose names have a suffix, are never considered.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // When no process with the package name is listed, the answer is not foreground.
        return false;
    }
}
