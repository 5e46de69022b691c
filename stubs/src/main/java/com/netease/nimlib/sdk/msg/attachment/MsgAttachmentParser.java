package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): turns the JSON of a
 * custom attachment back into an object; register one with {@code
 * MsgService.registerCustomAttachmentParser}.
 */
public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
