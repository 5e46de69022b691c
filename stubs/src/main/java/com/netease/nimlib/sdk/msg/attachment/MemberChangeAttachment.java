package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): notification that
 * accounts were added to, removed from or promoted in a team ({@link #getTargets()}).
 */
public class MemberChangeAttachment extends NotificationAttachment {
    private static final long serialVersionUID = 1L;

    private final ArrayList<String> targets;

    public MemberChangeAttachment(NotificationType type, List<String> targets) {
        super(type);
        this.targets = targets == null ? new ArrayList<String>() : new ArrayList<>(targets);
    }

    public ArrayList<String> getTargets() {
        return targets;
    }

    @Override
    protected void save(JSONObject object) throws JSONException {
        object.put("ids", new JSONArray(targets));
    }
}
