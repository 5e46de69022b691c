/** Stand-in for the cjt2325 CameraView library (not served by any registry): button callback. */
package com.cjt2325.cameralibrary.listener;

/** Told when a camera view button is tapped. */
public interface ClickListener {
    void onClick();
}
