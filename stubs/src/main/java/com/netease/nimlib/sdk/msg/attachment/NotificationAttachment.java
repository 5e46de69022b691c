package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): attachment of a team
 * notification message ({@code MsgTypeEnum.notification}).
 */
public class NotificationAttachment implements MsgAttachment {
    private static final long serialVersionUID = 1L;

    private final NotificationType type;

    public NotificationAttachment(NotificationType type) {
        this.type = type == null ? NotificationType.undefined : type;
    }

    public NotificationType getType() {
        return type;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", type.getValue());
            save(object);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object.toString();
    }

    /** Lets subclasses add their own keys to {@link #toJson}. */
    protected void save(JSONObject object) throws JSONException {
    }
}
