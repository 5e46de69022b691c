package com.netease.nim.demo.imageview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;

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
        int width = dp(context, 90);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        int padding = dp(context, 4);
        content.setPadding(padding, padding, padding, padding);
        TextView label = new TextView(context);
        label.setText("你可能要发送的照片");
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        content.addView(label);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        content.addView(image, new LinearLayout.LayoutParams(width - 2 * padding, dp(context, 120)));
        Glide.with(context).load(new File(path)).into(image);

        final PopupWindow window = new PopupWindow(content, width, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                callback.onImageClicked();
            }
        });
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() - width,
                location[1] - dp(context, 150));
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
