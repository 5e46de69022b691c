/*
 * Reads a picture's width and height through BitmapFactory's bounds-only decode, without
 * allocating pixels.
 */
package unnamed;

import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Facts about picture files.
 */
public final class ImageFileUtil {

    private ImageFileUtil() {
    }

    /**
     * Width and height of the picture in {@code file}, without loading it; null when it is not a
     * readable picture.
     */
    public static int[] readImageSize(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds the decoder returns no bitmap and fills only outWidth and
        // outHeight. These stay at or below 0 when the file cannot be decoded, which the check
        // below turns into null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new int[]{options.outWidth, options.outHeight};
    }
}
