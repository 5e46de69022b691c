package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): whether a message was
 * sent by this client's account ({@link #Out}) or received ({@link #In}).
 */
public enum MsgDirectionEnum {
    Out,
    In
}
