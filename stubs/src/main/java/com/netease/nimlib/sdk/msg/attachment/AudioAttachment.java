package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): a voice attachment with
 * its duration in milliseconds.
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
