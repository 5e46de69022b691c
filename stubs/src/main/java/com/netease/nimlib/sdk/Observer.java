package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase NIM IM SDK (not served by any registry): an event listener registered
 * through the observe services ({@code MsgServiceObserve}, {@code AuthServiceObserver}, ...).
 * Events are delivered on the main thread.
 */
public interface Observer<T> {
    void onEvent(T event);
}
