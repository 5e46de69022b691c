package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): kind of message
 * content.
 */
public enum MsgTypeEnum {
    undef,
    text,
    image,
    audio,
    video,
    location,
    notification,
    file,
    tip,
    custom
}
