/** Stand-in for OkGo (not served by any registry): the progress of one transfer. */
package com.lzy.okgo.model;

import java.io.Serializable;

/** Progress of a download or upload; sizes are in bytes, speed in bytes per second. */
public class Progress implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    /**
     * OkGo also defines PAUSE as 3, which this stub leaves out; the other codes keep OkGo's
     * values.
     */
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    /** Share done, from 0 to 1; stays 0 while the total size is unknown. */
    public float fraction;
    /** Total size, or -1 when the server does not say. */
    public long totalSize = -1;
    public long currentSize;
    public long speed;
    public int status = NONE;
    public int priority;
    public Throwable exception;

    /** Adds transferred bytes and updates fraction and speed; elapsedMillis is the time they took. */
    public void add(long bytes, long elapsedMillis) {
        currentSize += bytes;
        if (totalSize > 0) {
            fraction = Math.min(1f, currentSize / (float) totalSize);
        }
        if (elapsedMillis > 0) {
            speed = bytes * 1000 / elapsedMillis;
        }
    }

    @Override
    public String toString() {
        return "Progress{url=" + url + ", fraction=" + fraction + ", currentSize=" + currentSize
                + ", totalSize=" + totalSize + ", status=" + status + ", filePath=" + filePath + "}";
    }
}
