package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): another client
 * (desktop, web) logged in with the same account. {@link #getClientType()} is one of {@link
 * ClientType}.
 */
public interface OnlineClient extends Serializable {
    String getOs();

    int getClientType();

    long getLoginTime();
}
