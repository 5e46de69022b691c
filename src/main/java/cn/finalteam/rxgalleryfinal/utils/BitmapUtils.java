/*
 * readPictureDegree turns the EXIF orientation tag into a clockwise angle. decodeUpright decodes
 * the file, rotates the pixels by that angle and frees the unrotated bitmap. The two public
 * writers compress that upright bitmap: one to a file at quality 100, one to an in-memory JPEG
 * stream at quality 90. Each writer recycles the bitmap it received, so no caller is ever left
 * holding a decoded bitmap.
 */
package cn.finalteam.rxgalleryfinal.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Photo helpers for pictures taken with the camera: cameras often store the picture sideways and
 * only note the turn in the EXIF orientation tag, which the web view ignores. These read that turn
 * and produce upright pixels.
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /** Clockwise turn (0, 90, 180 or 270 degrees) the EXIF tag of the picture at path asks for. */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag counts as normal. Flipped or transposed values fall to the default
            // too, so they give 0 and the picture is left unturned.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file or EXIF block is treated as needing no turn.
            return 0;
        }
    }

    /**
     * Writes the picture at path, turned upright, as JPEG to target (which may be the same file).
     * False when the picture cannot be read or written.
     */
    public static boolean rotateToUpright(File target, String path) {
        // Sample size 1 keeps the full resolution.
        Bitmap bitmap = decodeUpright(path, 1);
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            // The source was fully decoded before this opens, so target may be the source file
            // itself, which opening truncates.
            out = new FileOutputStream(target);
            // compress returns false on failure, and that becomes this method's result.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // A file that cannot be opened for writing raises FileNotFoundException, an
            // IOException, and ends here.
            return false;
        } finally {
            // Recycled in finally, so the pixels are freed whether or not writing worked.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // the data is written or compress already failed
                }
            }
        }
    }

    /**
     * The picture at path turned upright and scaled down by inSampleSize (2 halves each side), as
     * a JPEG stream; null when it cannot be read.
     */
    public static InputStream compressToStream(String path, int inSampleSize) {
        Bitmap bitmap = decodeUpright(path, inSampleSize);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // All bytes are held in memory. For example, inSampleSize 2 on a 4000×3000 photo decodes
        // 2000×1500 pixels before compressing.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        bitmap.recycle();
        // The stream reads from the byte array, so closing it frees nothing and forgetting to
        // close it holds no file.
        return new ByteArrayInputStream(bytes.toByteArray());
    }

    private static Bitmap decodeUpright(String path, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Values below 1, such as 0 or negatives, become 1, which means no scaling.
        options.inSampleSize = Math.max(1, inSampleSize);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // The EXIF tag is read from the file a second time, separately from the decode.
        int degree = readPictureDegree(path);
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // filter true smooths the rotated pixels. At 90 or 270 degrees width and height swap, so
        // 4000×3000 becomes 3000×4000.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may hand back the very same object, and recycling it then would destroy the
        // result.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
