package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.auth.OnlineClient;

/**
 * Part of the stand-in for the NetEase NIM IM SDK (no counterpart there): another client of the
 * logged-in account, added by {@link NimStandIn#addOtherClient}.
 */
final class OnlineClientImpl implements OnlineClient {
    private static final long serialVersionUID = 1L;

    private final int clientType;
    private final String os;
    private final long loginTime;
    OnlineClientImpl(int clientType, String os, long loginTime) {
        this.clientType = clientType;
        this.os = os;
        this.loginTime = loginTime;
    }

    @Override
    public String getOs() {
        return os;
    }

    @Override
    public int getClientType() {
        return clientType;
    }

    @Override
    public long getLoginTime() {
        return loginTime;
    }

    /** Equal when type, os and login time match, so a deserialized copy finds the original. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OnlineClient)) {
            return false;
        }
        OnlineClient c = (OnlineClient) o;
        return c.getClientType() == clientType && c.getLoginTime() == loginTime
                && (os == null ? c.getOs() == null : os.equals(c.getOs()));
    }

    @Override
    public int hashCode() {
        return clientType * 31 + (int) loginTime;
    }
}
