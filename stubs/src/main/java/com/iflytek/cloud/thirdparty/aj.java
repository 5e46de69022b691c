package com.iflytek.cloud.thirdparty;

import android.util.Log;

/**
 * Stand-in for the iFlytek MSC SDK's log helper (obfuscated name "aj"; not served by any
 * registry): logs a caught error to logcat under the tag "MSC".
 */
public final class aj {
    private static final String TAG = "MSC";

    private aj() {
    }

    /** Logs {@code t} as a warning. */
    public static void a(Throwable t) {
        Log.w(TAG, String.valueOf(t), t);
    }

    /** Logs {@code t} as an error. */
    public static void b(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
