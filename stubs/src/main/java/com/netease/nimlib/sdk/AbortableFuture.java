package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): an {@link
 * InvocationFuture} that may be aborted while running.
 */
public interface AbortableFuture<T> extends InvocationFuture<T> {
    /** Returns true if the call was still running and is now aborted; stand-in calls never are. */
    boolean abort();
}
