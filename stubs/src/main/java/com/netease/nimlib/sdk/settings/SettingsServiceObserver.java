package com.netease.nimlib.sdk.settings;

import com.netease.nimlib.sdk.Observer;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): settings change events.
 */
public interface SettingsServiceObserver {
    /** Reports the new multiport push switch whenever it changes. */
    void observeMultiportPushConfigNotify(Observer<Boolean> observer, boolean register);
}
