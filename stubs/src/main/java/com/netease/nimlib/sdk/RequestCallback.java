package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase NIM IM SDK (not served by any registry): result callback of an
 * {@link InvocationFuture}. Exactly one method is called per request.
 */
public interface RequestCallback<T> {
    void onSuccess(T param);

    /** The request was refused; {@code code} is one of {@link ResponseCode}. */
    void onFailed(int code);

    void onException(Throwable exception);
}
