package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): transfer state of a
 * message attachment.
 */
public enum AttachStatusEnum {
    def,
    transferring,
    transferred,
    fail
}
