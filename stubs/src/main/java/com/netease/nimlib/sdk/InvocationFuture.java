package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): the pending result of a
 * service call. In the stand-in every call has finished when the future is returned; the result
 * reaches the callback as soon as it is set (on the main thread).
 */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
