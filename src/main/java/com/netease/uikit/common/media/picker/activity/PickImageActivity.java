/*
 * Runs one image pick as a short-lived screen: start packs the settings into extras, onCreate
 * reads them and hands off to the system camera or gallery, and onActivityResult has writeResult
 * put the chosen image at outputPath, either copied or decoded by decode and cut by cropTo. The
 * camera's capture file, tracked in capturePath, links the launch to the result, is kept across
 * recreation in the saved state and is deleted on every result. Every path through
 * onActivityResult and every launch failure ends in finish.
 */
package com.netease.uikit.common.media.picker.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import app.lorvoza.com.saas.lib_base.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.FileUtils;
import unnamed.ToastUtils;

/**
 * Picks one image from the camera or from the album (NIM UIKit's PickImageActivity) and gives
 * back, as the "file_path" extra of an OK result, the file it wrote: the image itself, or, when
 * cropping is asked for, its centre cut to the output aspect and scaled to the output size. A
 * cancelled or failed pick ends with RESULT_CANCELED. The system camera or gallery does the
 * picking; this screen only starts it and writes the result.
 */
public class PickImageActivity extends Activity {

    /** Pick from the album. */
    public static final int FROM_LOCAL = 1;
    /** Take a photo with the camera. */
    public static final int FROM_CAMERA = 2;

    /** Result extra holding the path of the written image. */
    public static final String EXTRA_FILE_PATH = "file_path";

    /**
     * Extra keys shared by start and onCreate; both must use the same names.
     */
    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_OUTPUT_PATH = "output_path";
    private static final String EXTRA_MULTI_SELECT = "multi_select";
    private static final String EXTRA_MULTI_SELECT_MAX = "multi_select_max";
    private static final String EXTRA_SUPPORT_ORIGINAL = "support_original";
    private static final String EXTRA_NEED_CROP = "need_crop";
    private static final String EXTRA_OUTPUT_X = "output_x";
    private static final String EXTRA_OUTPUT_Y = "output_y";
    /**
     * Saved-state key for capturePath, which must survive the activity being recreated while the
     * camera runs.
     */
    private static final String STATE_CAPTURE_PATH = "capture_path";
    /**
     * The only request code sent; results for any other code are ignored.
     */
    private static final int REQUEST_SOURCE = 1;

    private int from;
    private String outputPath;
    private boolean needCrop;
    /**
     * Requested output width and height in pixels; 0 means none was given.
     */
    private int outputX;
    private int outputY;
    /** File the camera writes the photo to. */
    private String capturePath;

    /**
     * Starts a pick for a result. from is FROM_LOCAL or FROM_CAMERA; one image is returned even
     * when multiSelect is set, and the original-size choice (supportOriginal) is not offered, the
     * picked file is written as it is. With needCrop the image is cut to outputX x outputY.
     */
    public static void start(Activity activity, int requestCode, int from, String outPath, boolean multiSelect,
                             int selectMaxCount, boolean supportOriginal, boolean needCrop, int outputX, int outputY) {
        Intent intent = new Intent(activity, PickImageActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_OUTPUT_PATH, outPath);
        intent.putExtra(EXTRA_MULTI_SELECT, multiSelect);
        intent.putExtra(EXTRA_MULTI_SELECT_MAX, selectMaxCount);
        intent.putExtra(EXTRA_SUPPORT_ORIGINAL, supportOriginal);
        intent.putExtra(EXTRA_NEED_CROP, needCrop);
        intent.putExtra(EXTRA_OUTPUT_X, outputX);
        intent.putExtra(EXTRA_OUTPUT_Y, outputY);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Any value other than FROM_CAMERA goes to the album.
        from = intent.getIntExtra(EXTRA_FROM, FROM_LOCAL);
        outputPath = intent.getStringExtra(EXTRA_OUTPUT_PATH);
        needCrop = intent.getBooleanExtra(EXTRA_NEED_CROP, false);
        outputX = intent.getIntExtra(EXTRA_OUTPUT_X, 0);
        outputY = intent.getIntExtra(EXTRA_OUTPUT_Y, 0);
        // With no output path the image goes to the cache directory, named pick_ plus the current
        // milliseconds and .jpg.
        if (TextUtils.isEmpty(outputPath)) {
            outputPath = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        }
        // Returning here keeps a recreated screen from starting a second camera or gallery; the
        // pending result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            // Back from the camera or gallery after the process was recreated.
            capturePath = savedInstanceState.getString(STATE_CAPTURE_PATH);
            return;
        }
        if (from == FROM_CAMERA) {
            startCamera();
        } else {
            startAlbum();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // capturePath is the only state needed after recreation; the other fields are read again
        // from the intent in onCreate.
        outState.putString(STATE_CAPTURE_PATH, capturePath);
    }

    private void startAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Asks only for content that can be opened as a stream, which copy and decode rely on.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        launch(intent);
    }

    /**
     * The camera writes into a file next to the output; Android 7 and later need a content address
     * from the app's FileProvider for it. Without one the camera is asked for its small preview
     * bitmap instead.
     */
    private void startCamera() {
        // The capture file sits beside the output, e.g. a.jpg gets a.jpg.capture.jpg, so the
        // camera never writes over the output itself.
        File capture = new File(outputPath + ".capture.jpg");
        FileUtils.createFile(capture.getAbsolutePath());
        capturePath = capture.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = captureUri(capture);
        if (uri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The camera app needs write access to the content address it receives.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        launch(intent);
    }

    private Uri captureUri(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // The authority must match a FileProvider declared as the package name plus
                // .fileprovider, and the file's folder must be among its paths.
                return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            } catch (IllegalArgumentException e) {
                // no provider declared for this location: use the preview bitmap
                return null;
            }
        }
        // Before Android 7 a plain file address can be passed to the camera.
        return Uri.fromFile(file);
    }

    private void launch(Intent intent) {
        try {
            startActivityForResult(intent, REQUEST_SOURCE);
        } catch (ActivityNotFoundException | SecurityException e) {
            ToastUtils.showRes(R.string.picker_image_error);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SOURCE) {
            return;
        }
        // Cancelled or failed picks delete the capture and return RESULT_CANCELED with no data.
        if (resultCode != RESULT_OK) {
            deleteCapture();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        boolean written;
        try {
            written = writeResult(data);
        } catch (IOException | RuntimeException e) {
            written = false;
        }
        // The capture file is only an intermediate; the result lives in outputPath, so it is
        // removed whether writing worked or not.
        deleteCapture();
        if (written) {
            Intent result = new Intent();
            result.putExtra(EXTRA_FILE_PATH, outputPath);
            setResult(RESULT_OK, result);
        } else {
            ToastUtils.showRes(R.string.picker_image_error);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Writes the picked image to outputPath: cropped when asked, otherwise copied as it is.
     * Returns false when there is no image to write.
     */
    private boolean writeResult(Intent data) throws IOException {
        if (from == FROM_CAMERA) {
            File capture = capturePath == null ? null : new File(capturePath);
            // A capture file with content means the camera wrote the photo there; an empty or
            // absent file falls back to the preview bitmap.
            if (capture != null && capture.length() > 0) {
                // FileUtils.copyFile signals failure with -1.
                return needCrop ? cropTo(decode(Uri.fromFile(capture))) : FileUtils.copyFile(capturePath, outputPath) != -1;
            }
            // The camera had no file to write to: it returns a preview bitmap.
            Object preview = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
            // Anything but a Bitmap under the "data" extra means there is nothing to write.
            if (!(preview instanceof Bitmap)) {
                return false;
            }
            // The preview is small, so cropping it may scale it up to the output size.
            return needCrop ? cropTo((Bitmap) preview) : FileUtils.saveBitmap((Bitmap) preview, outputPath, false);
        }
        // Album results carry the picked content's address as the result's data.
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return false;
        }
        return needCrop ? cropTo(decode(uri)) : copy(uri);
    }

    /** Copies the picked content to outputPath byte for byte. */
    private boolean copy(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        // A null stream is treated as nothing to write.
        if (in == null) {
            return false;
        }
        FileUtils.createFile(outputPath);
        OutputStream out = new FileOutputStream(outputPath);
        try {
            // Copies in 8 KB chunks until the end of the stream.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Both streams are closed even when reading or writing throws.
            in.close();
            out.close();
        }
        // An empty output counts as failure.
        return new File(outputPath).length() > 0;
    }

    /**
     * Decodes the image, sampled down so its shorter side stays at least twice the crop size (or
     * 2048 px when no size is given).
     */
    private Bitmap decode(Uri uri) throws IOException {
        // The first pass reads only the image size, without allocating pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Each pass opens its own stream because the first decode consumes it.
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        // e.g. a 720 x 720 crop gives a target of 1440; with no size given the target is 2048.
        int target = Math.max(Math.max(outputX, outputY) * 2, outputX <= 0 || outputY <= 0 ? 2048 : 0);
        int sample = 1;
        int shorter = Math.min(bounds.outWidth, bounds.outHeight);
        // Doubles the sample while the shorter side would stay at or above the target: a 4000 x
        // 3000 image with target 1440 stops at sample 2 (3000 / 4 = 750 is too small) and decodes
        // to 2000 x 1500. A failed size read leaves shorter at or below 0 and the sample at 1.
        while (shorter > 0 && shorter / (sample * 2) >= target) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            // Yields null when the data cannot be decoded, which cropTo treats as failure.
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Cuts the largest centred part of the output's aspect out of the image, scales it to
     * outputX x outputY (the image's own size when none is given) and saves it as JPEG.
     */
    private boolean cropTo(Bitmap source) {
        if (source == null) {
            return false;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // With no size given the output is a square of the shorter side, e.g. 2000 x 1500 gives
        // 1500 x 1500.
        int outW = outputX > 0 ? outputX : Math.min(width, height);
        int outH = outputY > 0 ? outputY : Math.min(width, height);
        int cropW = width;
        // Tries the full width first; the long cast keeps width * outH from overflowing int.
        int cropH = (int) ((long) width * outH / outW);
        // The cut would be taller than the image, so the full height is used instead: for 2000 x
        // 1500 and a square output, cropH 2000 exceeds 1500, giving a 1500 x 1500 cut.
        if (cropH > height) {
            cropH = height;
            cropW = (int) ((long) height * outW / outH);
        }
        // Centres the cut: the example above starts at left 250, top 0.
        int left = (width - cropW) / 2;
        int top = (height - cropH) / 2;
        // At least 1 pixel each way, since a zero-sized bitmap cannot be created.
        Bitmap cut = Bitmap.createBitmap(source, left, top, Math.max(1, cropW), Math.max(1, cropH));
        Bitmap scaled = Bitmap.createScaledBitmap(cut, outW, outH, true);
        FileUtils.createFile(outputPath);
        boolean saved = FileUtils.saveBitmap(scaled, outputPath, false);
        // createBitmap and createScaledBitmap may hand back their input when nothing changes, so
        // only distinct bitmaps are recycled and the source is never recycled here.
        if (scaled != cut) {
            scaled.recycle();
        }
        if (cut != source) {
            cut.recycle();
        }
        // Success needs both the save and a non-empty file.
        return saved && new File(outputPath).length() > 0;
    }

    private void deleteCapture() {
        // Whether the file existed or was deleted is not checked.
        if (capturePath != null) {
            new File(capturePath).delete();
        }
    }
}
