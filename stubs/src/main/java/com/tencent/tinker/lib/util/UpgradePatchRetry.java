/** Stand-in for the Tencent Tinker hot-patch library (not served by any registry): patch retry settings. */
package com.tencent.tinker.lib.util;

import android.content.Context;

/** Retry policy for failed patch installs; only the setting is kept. */
public final class UpgradePatchRetry {
    private static UpgradePatchRetry instance;

    private int maxRetryCount = 1;

    private UpgradePatchRetry() {
    }

    public static synchronized UpgradePatchRetry getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradePatchRetry();
        }
        return instance;
    }

    public void setMaxRetryCount(int count) {
        maxRetryCount = count;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }
}
