package com.netease.nimlib.sdk.auth;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): values of {@link
 * OnlineClient#getClientType()}.
 */
public final class ClientType {
    public static final int UNKNOW = 0;
    public static final int Android = 1;
    public static final int iOS = 2;
    public static final int Windows = 4;
    public static final int WP = 8;
    public static final int Web = 16;
    public static final int REST = 32;
    public static final int MAC = 64;

    private ClientType() {
    }
}
