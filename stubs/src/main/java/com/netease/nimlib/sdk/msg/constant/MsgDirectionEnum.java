package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NetEase NIM IM SDK (not served by any registry): whether a message was sent
 * by this client's account ({@link #Out}) or received ({@link #In}).
 */
public enum MsgDirectionEnum {
    Out(0),
    In(1);

    private final int value;

    MsgDirectionEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
