/*
 * Maps a path string to a Uri, keeping scheme-bearing paths as parsed and turning plain paths into
 * file URIs.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Turns the paths pages and stores hand around into URIs the image loader can open (file:///... for
 * local files).
 */
public class UriUtils {

    private UriUtils() {
    }

    /**
     * A path with a scheme (http, https, file, content, android.resource, ...) is parsed as it
     * is; a plain path is taken as a local file, relative paths from the app's files folder.
     */
    public static Uri getUri(Context context, String path) {
        Uri parsed = Uri.parse(path);
        if (parsed.getScheme() != null) {
            return parsed;
        }
        File file = new File(path);
        // Example: "img/a.png" becomes the files folder plus "/img/a.png", while "/sdcard/a.png"
        // is used as it stands.
        if (!file.isAbsolute()) {
            file = new File(context.getFilesDir(), path);
        }
        return Uri.fromFile(file);
    }
}
