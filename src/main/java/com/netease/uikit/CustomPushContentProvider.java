package com.netease.uikit;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

/**
 * Supplies the push text and push payload of an outgoing message, set on the message just before
 * it is sent (see {@code NimUIKit.getCustomPushContentProvider()}).
 */
public interface CustomPushContentProvider {

    /** The text the receiver's notification shows for {@code message}. */
    String getPushContent(IMMessage message);

    /** The payload handed to the receiver's notification with {@code message}. */
    Map<String, Object> getPushPayload(IMMessage message);
}
