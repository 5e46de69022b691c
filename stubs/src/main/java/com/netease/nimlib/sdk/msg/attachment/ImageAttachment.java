package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): an image attachment
 * with its pixel size. The thumbnail is the image itself.
 */
public class ImageAttachment extends FileAttachment {
    private static final long serialVersionUID = 1L;

    private int width;
    private int height;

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

    public String getThumbPath() {
        return getPath();
    }

    @Override
    protected void save(JSONObject object) throws JSONException {
        object.put("w", width);
        object.put("h", height);
    }
}
