package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): the attachment of a
 * non-text message. Custom attachments implement this and are read back by a {@link
 * MsgAttachmentParser}.
 */
public interface MsgAttachment extends Serializable {
    /**
     * The attachment as JSON text.
     *
     * @param send true when the text is to be sent, false when it is stored locally (local
     *             paths may then be included)
     */
    String toJson(boolean send);
}
