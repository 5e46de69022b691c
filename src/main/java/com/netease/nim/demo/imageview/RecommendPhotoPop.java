/*
 * Shows a focusable popup, 90 dp wide, with a thumbnail of a local photo, placed above the anchor
 * view and aligned to its right edge. A tap on the content closes the popup and then runs the
 * callback.
 */
package com.netease.nim.demo.imageview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import app.lorvoza.com.saas.module_contact.R;

import com.bumptech.glide.Glide;

import java.io.File;

import unnamed.AppConfig;

/**
 * A small window above a button that offers a just-taken photo for sending: "你可能要发送的照片"
 * and the photo; a tap on it calls back and closes the window.
 */
public final class RecommendPhotoPop {

    private RecommendPhotoPop() {
    }

    /**
     * Told that the offered photo was tapped.
     */
    public interface ClickImageInterface {
        void onImageClicked();
    }

    /** Shows the offer of the photo at {@code path} above {@code anchor}. */
    public static void recommendPhoto(Context context, View anchor, String path, final ClickImageInterface callback) {
        View content = LayoutInflater.from(context).inflate(R.layout.popwindow_recommend_photo, null);
        Glide.with(context).load(new File(path)).into((ImageView) content.findViewById(R.id.recommend_photo_image));
        int width = AppConfig.dp2px(context, 90);
        final PopupWindow window = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the window is already closed when the callback runs, even
                // if the callback opens another screen or throws.
                window.dismiss();
                callback.onImageClicked();
            }
        });
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The popup's right edge lines up with the anchor's: an anchor at x=500 that is 200 px
        // wide, with a popup of 270 px, gives x=430. The top sits 150 dp above the anchor's top.
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() - width,
                location[1] - AppConfig.dp2px(context, 150));
    }
}
