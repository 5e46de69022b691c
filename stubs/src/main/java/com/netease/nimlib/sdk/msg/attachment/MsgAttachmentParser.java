package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * Stand-in for the NetEase NIM IM SDK (not served by any registry): turns the JSON of a custom
 * attachment back into an object; register one with
 * {@code MsgService.registerCustomAttachmentParser}.
 */
public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
