/*
 * Shows a preview popup for a sticker just above an anchor view, loading the animated version of
 * the sticker from the app's assets with Glide. The static mPopWindow is the only popup tracked.
 * Showing a new one dismisses the current one, and isShow and closeWindowPop check or dismiss it.
 */
package com.netease.nim.demo.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import app.lorvoza.com.saas.lib_base.R;
import app.lorvoza.com.saas.lib_base.utils.DeviceUtil;

import com.bumptech.glide.Glide;
import com.netease.nim.demo.emoji.StickerItem;

import unnamed.StringUtil;

public class PopWindowForSticker {

    private static PopupWindow mPopWindow;

    public static void showPopSticker(StickerItem item, View anchor) {

        View contentView = LayoutInflater.from(anchor.getContext()).inflate(R.layout.popwindow_sticker,
                null);
        ImageView image = contentView.findViewById(R.id.sticker_popwindow_image);
        String imagePath = "file:///android_asset/sticker/" + item.getCategory() + "/" + item.getName();
        if (!StringUtil.isEmpty(imagePath)) {
            if (imagePath.endsWith(".png")) {
                // Swaps the extension but keeps the dot, so sticker/a/b.png becomes
                // sticker/a/b.gif.
                imagePath = imagePath.substring(0, imagePath.length() - 3) + "gif";
            }
            Glide.with(anchor.getContext()).load(imagePath).into(image);
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int width = (int) DeviceUtil.dpToPx(anchor.getContext().getApplicationContext(), 128.0F);
        int height = width;
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
        // A 128dp square popup. setTouchable(false) keeps the preview from taking touches.
        mPopWindow = new PopupWindow(contentView, width, height, true);
        mPopWindow.setTouchable(false);
        // Places the popup's top-left corner one anchor height above the anchor's top, in screen
        // coordinates.
        mPopWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - anchor.getHeight());
    }

    public static boolean isShow() {
        if (mPopWindow == null) {
            return false;
        }
        return mPopWindow.isShowing();
    }

    public static void closeWindowPop() {
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
    }
}
