/** Stand-in for the cjt2325 CameraView library (not served by any registry): capture results. */
package com.cjt2325.cameralibrary.listener;

import android.graphics.Bitmap;

/** Receives what the camera view captured. */
public interface JCameraListener {
    /** A photo was taken; the bitmap is null when no picture could be taken. */
    void onCaptured(Bitmap bitmap);

    /** A video was recorded to url; firstFrame is its first frame. */
    void onRecorded(String url, Bitmap firstFrame);
}
