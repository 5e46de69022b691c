package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): the client's login
 * state, as returned by {@link NIMClient#getStatus()}.
 */
public enum StatusCode {
    /**
     * Only three states exist here, while the SDK's enum has more, such as kicked out and network
     * broken.
     */
    UNLOGIN,
    SYNCING,
    LOGINED
}
