package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.standin.StandInStorage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): a video attachment with
 * duration (ms) and frame size. The thumbnail lives in the SDK storage folder under the file name;
 * the stand-in does not render one, callers may write it there.
 */
public class VideoAttachment extends FileAttachment {
    private static final long serialVersionUID = 1L;

    private long duration;
    private int width;
    private int height;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** Path where the thumbnail of this video is stored. */
    public String getThumbPathForSave() {
        return StandInStorage.file("thumb", getFileName() + ".jpg");
    }

    /** The thumbnail path if that file exists, otherwise null. */
    public String getThumbPath() {
        String p = getThumbPathForSave();
        return new File(p).exists() ? p : null;
    }

    @Override
    protected void save(JSONObject object) throws JSONException {
        object.put("dur", duration);
        object.put("w", width);
        object.put("h", height);
    }
}
