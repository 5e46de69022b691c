/*
 * Holds the default settings for a single image pick; PickImageHelper has no instances and only
 * encloses PickImageOption, whose public fields callers change before passing them on.
 */
package com.netease.uikit.common.media.picker;

import app.lorvoza.com.saas.lib_base.R;
import app.lorvoza.com.saas.lib_base.utils.storage.StorageType;

import java.util.UUID;

import unnamed.StoragePathUtil;

/**
 * Settings of one image pick (NIM UIKit's PickImageHelper): the screen that offers "camera" and
 * "album" builds a {@link PickImageOption} and hands its fields to
 * {@link com.netease.uikit.common.media.picker.activity.PickImageActivity#start}.
 */
public class PickImageHelper {

    /**
     * Private, so the class cannot be instantiated.
     */
    private PickImageHelper() {
    }

    /**
     * What to pick and where the result goes.
     */
    public static class PickImageOption {
        /** Title of the camera / album choice. */
        public int titleResId = R.string.msg_type_image;
        /** Whether several album images may be chosen (ignored when cropping). */
        public boolean multiSelect = true;
        /** Most album images one pick may choose. */
        public int multiSelectMaxCount = 9;
        /** Crop the picked image to cropOutputImageWidth x cropOutputImageHeight. */
        public boolean crop = false;
        /**
         * Output size in pixels, read only when crop is set.
         */
        public int cropOutputImageWidth = 720;
        public int cropOutputImageHeight = 720;
        /** File the picked (or cropped) image is written to; a fresh temp file by default. */
        public String outputPath = StoragePathUtil.buildStoragePath(
                UUID.randomUUID().toString().replace("-", "") + ".jpg", StorageType.TYPE_TEMP);
    }
}
