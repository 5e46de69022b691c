/*
 * Makes the shared error placeholder and converts drawables to bitmaps. The placeholder is cached
 * in a static field and redrawn only when it is missing or has been recycled.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers of the image preview and the share helpers.
 */
public class BitmapUtils {

    /** Side of the placeholder drawn for images that failed to load, in pixels. */
    private static final int ERROR_SIZE = 240;

    /**
     * Guarded by the class lock through the synchronized getErrorBitmap, so two threads never draw
     * it at once.
     */
    private static Bitmap errorBitmap;

    private BitmapUtils() {
    }

    /**
     * Placeholder for an image that could not be loaded: a light grey square crossed by two
     * darker diagonals. Drawn once and shared, so callers must not recycle it.
     */
    public static synchronized Bitmap getErrorBitmap() {
        // If a caller does recycle it, the next call draws a new one rather than returning a dead
        // bitmap.
        if (errorBitmap == null || errorBitmap.isRecycled()) {
            Bitmap bitmap = Bitmap.createBitmap(ERROR_SIZE, ERROR_SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.rgb(0xBB, 0xBB, 0xBB));
            // With ERROR_SIZE 240: a stroke of 6 px, and an inset of 80, so each diagonal runs
            // between (80,80) and (160,160) across the middle third.
            paint.setStrokeWidth(ERROR_SIZE / 40f);
            float inset = ERROR_SIZE / 3f;
            canvas.drawLine(inset, inset, ERROR_SIZE - inset, ERROR_SIZE - inset, paint);
            canvas.drawLine(ERROR_SIZE - inset, inset, inset, ERROR_SIZE - inset, paint);
            errorBitmap = bitmap;
        }
        return errorBitmap;
    }

    /**
     * The drawable as a bitmap: a bitmap drawable's own bitmap, otherwise the drawable drawn at
     * its intrinsic size (1 x 1 pixel when it has none, like a plain colour).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The drawable's own bitmap is returned, not a copy, so recycling the result also breaks
        // the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // getIntrinsicWidth returns -1 when there is no intrinsic size, which max turns into 1
        // pixel.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable's bounds, and the new bounds stay after this call.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
