/*
 * Encodes a bitmap as JPEG bytes at a fixed quality, and can recycle it afterwards.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Turns bitmaps into bytes for share messages.
 */
public final class BitmapUtil {

    /** JPEG quality of thumbnails; keeps a 150x150 thumbnail well below the 40 KB share limit. */
    private static final int QUALITY = 85;

    private BitmapUtil() {
    }

    /**
     * The bitmap as JPEG bytes.
     *
     * @param recycle whether to recycle the bitmap afterwards (it must not be used then)
     */
    public static byte[] toByteArray(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The compression must come before recycle; a recycled bitmap can no longer be compressed.
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        if (recycle) {
            // After recycle the caller's bitmap reference is unusable, so pass true only for a
            // bitmap nothing else holds.
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
