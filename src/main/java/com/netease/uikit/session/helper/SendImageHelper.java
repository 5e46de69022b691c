/*
 * Turns picker results and content URIs into local files. sendImageAfterSelfImagePicker reads the
 * picker intent, picks a usable path for each photo, and hands either that file or the copy made
 * by scaled to the Callback, one picture at a time in list order. copyToCache streams a URI's
 * content into the cache directory. Scaled and cached copies are new files named by a prefix and
 * the current millisecond; once written, nothing here deletes them.
 */
package com.netease.uikit.session.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.uikit.common.media.picker.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Prepares picked pictures for sending: the original file when "original" was chosen, else a
 * JPEG copy at most {@value #MAX_EDGE} pixels on its long side; and copies picked content into
 * the app's cache.
 */
public final class SendImageHelper {

    /**
     * Longest side in pixels that a non-original picture may have; both the sample size and the
     * final scale are computed against it.
     */
    private static final int MAX_EDGE = 1280;

    private SendImageHelper() {
    }

    /**
     * Receives each picture to send.
     */
    public interface Callback {
        void sendImage(File file, boolean isOriginal);
    }

    /**
     * Sends the pictures of a picker result: extras "photo_list" (a list of {@link PhotoInfo})
     * and "is_original". Pictures that cannot be read are skipped.
     */
    @SuppressWarnings("unchecked")
    public static void sendImageAfterSelfImagePicker(Context context, Intent data, Callback callback) {
        boolean isOriginal = data.getBooleanExtra("is_original", false);
        List<PhotoInfo> photos = (List<PhotoInfo>) data.getSerializableExtra("photo_list");
        if (photos == null) {
            return;
        }
        for (PhotoInfo photo : photos) {
            String path = !TextUtils.isEmpty(photo.getAbsolutePath()) ? photo.getAbsolutePath() : photo.getFilePath();
            // Skips entries whose path is empty or that name a directory or a missing file, so the
            // callback only ever gets existing files.
            if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                continue;
            }
            File file = isOriginal ? new File(path) : scaled(context, new File(path));
            // When scaling fails (the picture cannot be decoded or the copy cannot be written),
            // the untouched source is sent instead, still flagged with the caller's isOriginal
            // value, which is false here.
            callback.sendImage(file != null ? file : new File(path), isOriginal);
        }
    }

    /**
     * Copies the content at {@code uri} into a new file of the app's cache named after
     * {@code prefix}; null when it cannot be read.
     */
    public static File copyToCache(Context context, Uri uri, String prefix) {
        // A file URI is used in place without copying; the result is null when its path is not a
        // regular file.
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            File file = new File(uri.getPath());
            return file.isFile() ? file : null;
        }
        String name = uri.getLastPathSegment();
        String ext = "";
        // Keeps an extension only when at least one character comes before the dot: "clip.mp4"
        // gives ".mp4", while ".hidden" gives none.
        if (name != null && name.lastIndexOf('.') > 0) {
            ext = name.substring(name.lastIndexOf('.'));
        }
        // Example: prefix "video" and "clip.mp4" give a file named video_ followed by the current
        // millis and ".mp4" in the cache directory.
        File out = new File(context.getCacheDir(), prefix + "_" + System.currentTimeMillis() + ext);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            // A provider may hand back no stream; that is treated as unreadable.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read reports the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out;
        } catch (IOException | SecurityException e) {
            // Removes the partly written file before reporting failure.
            out.delete();
            return null;
        }
    }

    /** A JPEG copy of the picture, scaled down to MAX_EDGE; null when it cannot be decoded. */
    private static File scaled(Context context, File source) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the width and height, without allocating pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        // A zero or negative size means the file could not be decoded as an image.
        if (longSide <= 0) {
            return null;
        }
        if (longSide <= MAX_EDGE) {
            // Already small enough, so the source itself is returned and no copy is made; for
            // example, 1280x720 passes through unchanged.
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Integer division gives a coarse subsample. For 4000x3000, 4000/1280 = 3, and the decoder
        // may round that down to a power of two, here 2, giving 2000x1500.
        options.inSampleSize = Math.max(1, longSide / MAX_EDGE);
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        int decodedLong = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // The subsampled bitmap can still be over the limit, so it is scaled exactly: 2000x1500
        // with a ratio of 1280/2000 = 0.64 becomes 1280x960.
        if (decodedLong > MAX_EDGE) {
            float ratio = (float) MAX_EDGE / decodedLong;
            Bitmap decoded = bitmap;
            bitmap = Bitmap.createScaledBitmap(decoded, Math.max(1, Math.round(decoded.getWidth() * ratio)),
                    Math.max(1, Math.round(decoded.getHeight() * ratio)), true);
            // createScaledBitmap may return the same object when the size does not change;
            // recycling it then would destroy the result.
            if (bitmap != decoded) {
                decoded.recycle();
            }
        }
        File out = new File(context.getCacheDir(), "image_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            // JPEG at quality 85; any transparency in the source is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
            return out;
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on success and on failure alike, freeing the pixels once they are written or
            // the write has failed.
            bitmap.recycle();
        }
    }
}
