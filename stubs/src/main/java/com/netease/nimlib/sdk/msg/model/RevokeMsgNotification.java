package com.netease.nimlib.sdk.msg.model;

/**
 * Stand-in for the NetEase NIM IM SDK (not served by any registry): tells that a message was
 * withdrawn by {@link #getRevokeAccount()}; the message has already left the local history.
 */
public class RevokeMsgNotification {
    private final IMMessage message;
    private final String revokeAccount;

    public RevokeMsgNotification(IMMessage message, String revokeAccount) {
        this.message = message;
        this.revokeAccount = revokeAccount;
    }

    public IMMessage getMessage() {
        return message;
    }

    public String getRevokeAccount() {
        return revokeAccount;
    }
}
