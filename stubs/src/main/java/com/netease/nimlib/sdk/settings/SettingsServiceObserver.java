package com.netease.nimlib.sdk.settings;

import com.netease.nimlib.sdk.Observer;

/**
 * Stand-in for the NetEase NIM IM SDK (not served by any registry): settings change events.
 */
public interface SettingsServiceObserver {
    /** Reports the new multiport push switch whenever it changes. */
    void observeMultiportPushConfigNotify(Observer<Boolean> observer, boolean register);
}
