package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): an {@link
 * InvocationFuture} of a transfer (an attachment download).
 */
public interface AbortableFuture<T> extends InvocationFuture<T> {
}
