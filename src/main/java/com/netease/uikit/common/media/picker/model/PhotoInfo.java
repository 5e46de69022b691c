/*
 * Serializable holder of a picked picture's two paths, so it can be put into an Intent or Bundle;
 * both are plain strings set and read through the accessors without checks.
 */
package com.netease.uikit.common.media.picker.model;

import java.io.Serializable;

/**
 * A picked picture: its file path and its absolute path (the same for a local file).
 */
public class PhotoInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String filePath;
    private String absolutePath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }
}
