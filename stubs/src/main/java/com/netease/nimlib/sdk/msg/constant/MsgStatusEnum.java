package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): sending/reading state
 * of a message.
 */
public enum MsgStatusEnum {
    sending,
    success,
    fail
}
