package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the NetEase NIM IM SDK (not served by any registry): a voice attachment with its
 * duration in milliseconds.
 */
public class AudioAttachment extends FileAttachment {
    private static final long serialVersionUID = 1L;

    private long duration;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    protected void save(JSONObject object) throws JSONException {
        object.put("dur", duration);
    }
}
