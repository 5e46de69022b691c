package com.netease.nimlib.standin;

import android.os.Handler;
import android.os.Looper;

/**
 * Part of the stand-in for the NetEase NIM IM SDK (served on Maven Central as
 * com.netease.nimlib:basesdk, but an IM SDK needs its vendor's IM servers, a cloud this host can't
 * reach; no counterpart there): runs callbacks and observer events on the main thread as the SDK
 * delivers them: posted to the main looper, never inline (at once only when there is no main
 * looper).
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
