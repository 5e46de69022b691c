/** Stand-in for the Umeng analytics SDK (not served by any registry): counts page sessions locally. */
package com.umeng.analytics;

import android.content.Context;

/** Analytics entry point; sessions are only counted in memory, nothing is reported. */
public final class MobclickAgent {
    private static int resumeCount;
    private static int pauseCount;

    private MobclickAgent() {
    }

    public static synchronized void onResume(Context context) {
        resumeCount++;
    }

    public static synchronized void onPause(Context context) {
        pauseCount++;
    }

    /** Number of screens resumed and not yet paused. */
    public static synchronized int getActiveSessions() {
        return resumeCount - pauseCount;
    }
}
