package com.netease.nim.demo.main.entity;

import java.io.Serializable;

/**
 * A picture of the device's gallery: its file and when it was added (seconds since the epoch).
 */
public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The picture's file; empty when there is none. */
    public String path = "";

    /** When it was added to the gallery, in seconds. */
    public long addTime;
}
