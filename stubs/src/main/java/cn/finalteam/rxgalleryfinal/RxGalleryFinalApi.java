/**
 * Stand-in for RxGalleryFinal's RxGalleryFinalApi (the gallery library; no registry serves a
 * usable release): only the camera calls the app makes, handed to the system camera app.
 */
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import cn.finalteam.rxgalleryfinal.utils.MediaScanner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Taking a picture with the system camera app: {@link #openZKCamera} starts the camera with
 * request code {@link #TAKE_IMAGE_REQUEST_CODE}, writing to {@link #fileImagePath}; when the
 * result arrives, {@link #openZKCameraForResult} adds the picture to the media index and hands
 * its path on.
 */
public class RxGalleryFinalApi {

    /** Request code of the camera started by {@link #openZKCamera}. */
    public static final int TAKE_IMAGE_REQUEST_CODE = 19001;

    private static final String IMG_TYPE = "image/jpeg";

    /** File the last started camera writes to; null before the first one. */
    public static File fileImagePath;

    private RxGalleryFinalApi() {
    }

    /**
     * Starts the camera app for a picture; activity is the Activity or support Fragment that gets
     * the result. Returns -1 when no camera app is installed, 0 when it started. Camera and
     * storage permissions must already be granted.
     */
    public static int openZKCamera(Object activity) {
        Activity host = activity instanceof Fragment ? ((Fragment) activity).getActivity()
                : activity instanceof Activity ? (Activity) activity : null;
        if (host == null) {
            throw new IllegalArgumentException("openZKCamera needs an Activity or a Fragment");
        }
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (captureIntent.resolveActivity(host.getPackageManager()) == null) {
            return -1;
        }
        File dir = host.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(host.getFilesDir(), "pictures");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        fileImagePath = new File(dir, name);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri(host, fileImagePath));
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (activity instanceof Fragment) {
            ((Fragment) activity).startActivityForResult(captureIntent, TAKE_IMAGE_REQUEST_CODE);
        } else {
            host.startActivityForResult(captureIntent, TAKE_IMAGE_REQUEST_CODE);
        }
        return 0;
    }

    /**
     * Call on a successful {@link #TAKE_IMAGE_REQUEST_CODE} result: indexes the picture and gives
     * callback its path. Nothing happens when no camera was started.
     */
    public static void openZKCameraForResult(Activity context, MediaScanner.ScanCallback callback) {
        if (context == null || fileImagePath == null) {
            return;
        }
        new MediaScanner(context).scanFile(fileImagePath.getAbsolutePath(), IMG_TYPE, callback);
    }

    /**
     * Camera apps of Android 7 and later only accept content addresses; those come from the app's
     * FileProvider (authority &lt;package&gt;.fileprovider). Without one the file address is used.
     */
    private static Uri outputUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } catch (IllegalArgumentException e) {
                // no provider declared for this location
            }
        }
        return Uri.fromFile(file);
    }
}
