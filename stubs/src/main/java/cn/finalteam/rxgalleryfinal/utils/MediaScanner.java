/**
 * Stand-in for RxGalleryFinal's MediaScanner (the gallery library, not served), whose ScanCallback
 * the app hands to {@link cn.finalteam.rxgalleryfinal.RxGalleryFinalApi}: files are indexed through
 * the system's MediaScannerConnection.
 */
package cn.finalteam.rxgalleryfinal.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Adds new picture files to the system media index (so the gallery shows them) and reports the
 * paths once that is done. The files are usable before indexing finishes, so the report also
 * comes, at the latest, after {@link #MAX_WAIT_MS} when the index is slow or absent.
 */
public class MediaScanner {

    /** Longest wait for the media index before the paths are reported anyway. */
    public static final long MAX_WAIT_MS = 3000;

    /** Gets the scanned paths, once, on the main thread. */
    public interface ScanCallback {
        void onScanCompleted(String[] paths);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MediaScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Indexes one file of mimeType (e.g. image/jpeg) and reports it to callback. */
    public void scanFile(String path, String mimeType, ScanCallback callback) {
        scanFiles(new String[]{path}, new String[]{mimeType}, callback);
    }

    /** Indexes the files and reports them, in the given order, to callback. */
    private void scanFiles(final String[] paths, String[] mimeTypes, final ScanCallback callback) {
        final int[] remaining = {paths.length};
        final boolean[] reported = {false};
        final Runnable report = new Runnable() {
            @Override
            public void run() {
                if (reported[0]) {
                    return;
                }
                reported[0] = true;
                if (callback != null) {
                    callback.onScanCompleted(paths);
                }
            }
        };
        MediaScannerConnection.scanFile(context, paths, mimeTypes, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                synchronized (remaining) {
                    remaining[0]--;
                    if (remaining[0] > 0) {
                        return;
                    }
                }
                mainHandler.removeCallbacks(report);
                mainHandler.post(report);
            }
        });
        mainHandler.postDelayed(report, MAX_WAIT_MS);
    }
}
