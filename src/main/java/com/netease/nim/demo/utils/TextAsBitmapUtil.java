/*
 * Draws a string as one line of grey text on a light background into an 80px-high bitmap as wide
 * as the 600px layout. Text that does not fit is cut to one line with an ellipsis. On API 23 and
 * later the ellipsis is at the end; on older versions it is at the start, and those versions also
 * use 1.3 line spacing.
 */
package com.netease.nim.demo.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import app.lorvoza.com.saas.module_contact.ModuleContactApplication;
import app.lorvoza.com.saas.module_contact.R;

public class TextAsBitmapUtil {

    public static Bitmap textAsBitmap(String text, float textSize) {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(ModuleContactApplication.getAppContext().getResources().getColor(R.color.color_999999));
        textPaint.setTextSize(textSize);
        StaticLayout staticLayout;
        if (Build.VERSION.SDK_INT >= 23) {
            staticLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, 600)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)///对齐方式
                    .setEllipsizedWidth(600)//ellipsize后的宽度
                    .setEllipsize(TextUtils.TruncateAt.END)
                    .setIncludePad(true)//设置是否包含额外的字体边距, 上下添加额外的空间, 避免某些过高的字符的绘制出现越界.
                    .setMaxLines(1)//设置最大显示行数, 超出内容将会用省略号代替
                    .build();
        } else {
            staticLayout = new StaticLayout(
                    text, 0, text.length(),
                    textPaint,
                    600 , Layout.Alignment.ALIGN_NORMAL,
                    1.3f, 0f, true, TextUtils.TruncateAt.START, 1);

        }
        // The height is a fixed 80px, independent of textSize and the layout's own height.
        Bitmap bitmap = Bitmap.createBitmap(staticLayout.getWidth(), 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The translate shifts only the text 10px right and down; drawColor still fills the whole
        // bitmap.
        canvas.translate(10, 10);
        canvas.drawColor(ModuleContactApplication.getAppContext().getResources().getColor(R.color.light));//填充背景色
        staticLayout.draw(canvas);
        Log.d("textAsBitmap", String.format("1:%d %d", staticLayout.getWidth(), staticLayout.getHeight()));
        return bitmap;
    }
}
