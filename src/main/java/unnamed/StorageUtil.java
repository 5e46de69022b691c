/*
 * Returns the public Pictures folder path ending with a separator, so a file name can be appended
 * directly.
 */
package unnamed;

import android.os.Environment;

import java.io.File;

/**
 * Where the chat saves pictures the user keeps: the device's Pictures folder.
 */
public final class StorageUtil {

    private StorageUtil() {
    }

    /** The folder for saved pictures, created if needed, ending with a separator. */
    public static String getSavePath() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            // A failure to create the folder is not reported, and the path is returned anyway.
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
