package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.standin.MainThread;

/**
 * Stand-in for the NetEase NIM AV-chat SDK (served on Maven Central as com.netease.nimlib:basesdk,
 * but an IM SDK needs its vendor's IM servers, a cloud this host can't reach): probes the network
 * to the AV servers. There are no such servers here, so every probe reports failure (code {@link
 * #RES_NOT_AVAILABLE}) on the main thread.
 */
public final class AVChatNetDetector {
    /** Result code of the stand-in's probes: no AV server to probe. */
    public static final int RES_NOT_AVAILABLE = 503;

    private static int nextTaskId;

    private AVChatNetDetector() {
    }

    /** Starts a probe and returns its task id. */
    public static synchronized String startNetDetect(final AVChatNetDetectCallback callback) {
        String taskId = "detect-" + (++nextTaskId);
        if (callback != null) {
            MainThread.run(new Runnable() {
                @Override
                public void run() {
                    // The ip is null and the loss and round-trip figures are all 0 in this stub,
                    // while a real probe fills them with the server's address and measured values.
                    callback.onDetectResult(null, RES_NOT_AVAILABLE, 0, 0, 0, 0, 0,
                            "no AV server in the stand-in");
                }
            });
        }
        return taskId;
    }
}
