package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

/**
 * Part of the stand-in for the NetEase NIM IM SDK (no counterpart there): a future whose call
 * has already finished; a callback set on it gets the outcome on the main thread.
 */
final class SimpleFuture<T> implements AbortableFuture<T> {
    private final T result;
    private final int code;
    private final Throwable exception;

    /**
     * Each instance already holds its outcome when created, while the SDK's futures resolve only
     * after the server replies.
     */
    private SimpleFuture(T result, int code, Throwable exception) {
        this.result = result;
        this.code = code;
        this.exception = exception;
    }

    static <T> SimpleFuture<T> success(T result) {
        return new SimpleFuture<>(result, 200, null);
    }

    static <T> SimpleFuture<T> failed(int code) {
        return new SimpleFuture<>(null, code, null);
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        MainThread.run(new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    callback.onException(exception);
                } else if (code == 200) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
