package com.netease.nimlib.sdk.settings;

import com.netease.nimlib.sdk.InvocationFuture;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): account settings kept
 * by the server.
 */
public interface SettingsService {
    /**
     * Whether mobile push stays on while a desktop client is online. The change is reported to
     * {@link SettingsServiceObserver#observeMultiportPushConfigNotify}.
     */
    InvocationFuture<Void> updateMultiportPushConfig(boolean on);
}
