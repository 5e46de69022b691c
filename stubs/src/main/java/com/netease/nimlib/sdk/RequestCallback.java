package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): result callback of an
 * {@link InvocationFuture}. Exactly one method is called per request.
 */
public interface RequestCallback<T> {
    void onSuccess(T param);

    /** The request was refused; {@code code} is one of {@link ResponseCode}. */
    void onFailed(int code);

    void onException(Throwable exception);
}
