package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): notification that team
 * properties changed, with the new values.
 */
public class UpdateTeamAttachment extends NotificationAttachment {
    private static final long serialVersionUID = 1L;

    private final HashMap<TeamFieldEnum, Object> updatedFields;

    public UpdateTeamAttachment(Map<TeamFieldEnum, ?> updatedFields) {
        super(NotificationType.UpdateTeam);
        this.updatedFields = new HashMap<>();
        if (updatedFields != null) {
            this.updatedFields.putAll(updatedFields);
        }
    }

    public Map<TeamFieldEnum, Object> getUpdatedFields() {
        return updatedFields;
    }

    @Override
    protected void save(JSONObject object) throws JSONException {
        JSONObject fields = new JSONObject();
        for (Map.Entry<TeamFieldEnum, Object> e : updatedFields.entrySet()) {
            fields.put(e.getKey().name(), String.valueOf(e.getValue()));
        }
        object.put("fields", fields);
    }
}
