package com.netease.nimlib.standin;

import android.os.Handler;
import android.os.Looper;

/**
 * Part of the stand-in for the NetEase NIM IM SDK (not served by any registry; no counterpart
 * there): runs callbacks and observer events on the main thread as the SDK delivers them: posted
 * to the main looper, never inline (at once only when there is no main looper).
 */
public final class MainThread {

    private MainThread() {
    }

    public static void run(Runnable task) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            task.run();
        } else {
            new Handler(main).post(task);
        }
    }
}
