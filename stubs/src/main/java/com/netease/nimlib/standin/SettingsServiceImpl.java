package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.settings.SettingsService;
import com.netease.nimlib.sdk.settings.SettingsServiceObserver;

/**
 * Part of the stand-in for the NetEase NIM IM SDK (no counterpart there):
 * {@link SettingsService} and {@link SettingsServiceObserver}.
 */
final class SettingsServiceImpl implements SettingsService, SettingsServiceObserver {
    private final ImStore store;

    SettingsServiceImpl(ImStore store) {
        this.store = store;
    }

    /**
     * Decided locally against the store, with no request; the NIM SDK sends this setting to its
     * server.
     */
    @Override
    public InvocationFuture<Void> updateMultiportPushConfig(boolean on) {
        boolean changed;
        synchronized (store) {
            if (store.getAccount() == null) {
                return SimpleFuture.failed(ResponseCode.RES_FORBIDDEN);
            }
            changed = store.multiportPush != on;
            store.multiportPush = on;
        }
        if (changed) {
            store.multiportPushObservers.notify(on);
        }
        return SimpleFuture.success(null);
    }

    @Override
    public void observeMultiportPushConfigNotify(Observer<Boolean> observer, boolean register) {
        store.multiportPushObservers.register(observer, register);
    }
}
