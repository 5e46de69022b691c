package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): an event listener
 * registered through the observe services ({@code MsgServiceObserve}, {@code AuthServiceObserver},
 * ...). Events are delivered on the main thread.
 */
public interface Observer<T> {
    void onEvent(T event);
}
