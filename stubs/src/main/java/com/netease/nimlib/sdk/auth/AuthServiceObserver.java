package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;

import java.util.List;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): login-state events.
 * Pass {@code register} true to add the observer, false to remove it.
 */
public interface AuthServiceObserver {
    /** Reports the full list of this account's other online clients whenever it changes. */
    void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register);
}
