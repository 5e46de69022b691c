package com.netease.nimlib.sdk.msg.attachment;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the NetEase NIM IM SDK (served on Maven Central as com.netease.nimlib:basesdk, but
 * an IM SDK needs its vendor's IM servers, a cloud this host can't reach): a file attachment:
 * local path, size, md5, download url and display name. Subclasses may read and write the
 * protected fields directly. In the stand-in the "upload" at send time sets the url to the local
 * file's {@code file://} url.
 */
public class FileAttachment implements MsgAttachment {
    private static final long serialVersionUID = 1L;

    protected String path;
    protected long size;
    protected String md5;
    protected String url;
    protected String displayName;
    protected String extension;

    public FileAttachment() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** File extension without the dot, or null. */
    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Storage name of the file without extension: the md5 when known, otherwise the local file's
     * name without its extension.
     */
    public String getFileName() {
        if (!TextUtils.isEmpty(md5)) {
            return md5;
        }
        if (!TextUtils.isEmpty(path)) {
            String name = new java.io.File(path).getName();
            int dot = name.lastIndexOf('.');
            return dot > 0 ? name.substring(0, dot) : name;
        }
        return url == null ? "" : String.valueOf(Math.abs(url.hashCode()));
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        try {
            if (!send && !TextUtils.isEmpty(path)) {
                object.put("path", path);
            }
            object.put("size", size);
            putIfSet(object, "md5", md5);
            putIfSet(object, "url", url);
            putIfSet(object, "name", displayName);
            putIfSet(object, "ext", extension);
            save(object);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object.toString();
    }

    /** Lets subclasses add their own keys to {@link #toJson}. */
    protected void save(JSONObject object) throws JSONException {
    }

    static void putIfSet(JSONObject object, String key, Object value) throws JSONException {
        if (value != null) {
            object.put(key, value);
        }
    }
}
