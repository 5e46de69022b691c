package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

/**
 * Stand-in for the NetEase NIM IM SDK (not served by any registry): another client (desktop, web)
 * logged in with the same account. {@link #getClientType()} is one of {@link ClientType}.
 */
public interface OnlineClient extends Serializable {
    String getOs();

    int getClientType();

    long getLoginTime();

    String getClientIp();
}
