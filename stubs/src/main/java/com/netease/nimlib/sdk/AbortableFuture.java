package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase NIM IM SDK (not served by any registry): an {@link InvocationFuture}
 * that may be aborted while running.
 */
public interface AbortableFuture<T> extends InvocationFuture<T> {
    /** Returns true if the call was still running and is now aborted; stand-in calls never are. */
    boolean abort();
}
