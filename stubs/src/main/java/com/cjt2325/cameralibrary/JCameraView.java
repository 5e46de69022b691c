/**
 * Stand-in for the cjt2325 CameraView library's JCameraView (not served by any registry): a device
 * stand-in whose lens sees the picture set with {@link #setPicture} (none at first); pressing
 * capture reports that picture, or an empty result when there is none.
 */
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

/**
 * Camera screen with a back button and a capture button. There is no camera on this host, so a
 * capture reports a null bitmap through {@link JCameraListener#onCaptured}.
 */
public class JCameraView extends FrameLayout {
    /** Feature flags of {@link #setFeatures} (0x101: photo only). */
    private static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    private static final int BUTTON_STATE_BOTH = 0x103;

    /** What the stand-in camera's lens sees; null: no camera. */
    private static Bitmap picture;

    private final TextView status;
    private final Button captureButton;
    private int features = BUTTON_STATE_BOTH;
    private boolean resumed;
    private JCameraListener cameraListener;
    private ClickListener leftClickListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        status = new TextView(context);
        status.setTextColor(Color.WHITE);
        status.setGravity(Gravity.CENTER);
        status.setText("No camera available");
        addView(status, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        Button back = new Button(context);
        back.setText("Back");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onClick();
                }
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.LEFT));

        captureButton = new Button(context);
        captureButton.setText("Capture");
        captureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
        addView(captureButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** Puts a picture before the stand-in camera's lens (null takes the camera away). */
    public static void setPicture(Bitmap lensPicture) {
        picture = lensPicture;
    }

    /** Which actions the capture button offers: photo, video or both. */
    public void setFeatures(int state) {
        features = state;
        // Only the button text changes in this stub; the library's capture button takes a photo on
        // a tap and records on a long press, as the flags allow.
        captureButton.setText(state == BUTTON_STATE_ONLY_RECORDER ? "Record" : "Capture");
    }

    public void setJCameraLisenter(JCameraListener listener) {
        cameraListener = listener;
    }

    /** Called when the back button is tapped. */
    public void setLeftClickListener(ClickListener listener) {
        leftClickListener = listener;
    }

    public void onResume() {
        // Only a flag in this stub; the library opens the camera and starts its preview here, and
        // stops it again in onPause.
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    /**
     * Takes a photo. With no camera the listener gets a null bitmap; recording produces nothing
     * and reports nothing.
     */
    private void capture() {
        if (features == BUTTON_STATE_ONLY_RECORDER) {
            status.setText("No camera available: cannot record");
            return;
        }
        // Only the picture given to setPicture is returned, as a copy, and only while resumed; the
        // library takes the photo with the device camera.
        Bitmap shot = resumed && picture != null ? picture.copy(Bitmap.Config.ARGB_8888, false) : null;
        if (shot == null) {
            status.setText(resumed ? "No camera available: capture failed" : "Camera is paused");
        }
        if (cameraListener != null) {
            cameraListener.onCaptured(shot);
        }
    }
}
