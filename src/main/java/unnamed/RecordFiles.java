/*
 * Resolves recording paths under the app's files folder and offers small file helpers around them.
 * recordDir picks the base folder and falls back to a temporary folder when there is no
 * application context. newFilePath and getCacheDir create their folders on demand. newFilePath
 * returns a path but creates no file; the recorder that receives the path writes it.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;

import java.io.File;
import java.util.Locale;

/**
 * The folder voice recordings are kept in: "record" in the app's internal files folder, where
 * the light apps' recorder (media.startRecord) and the speech SDK's recorders
 * ({@link AmrRecorder}, {@link SpxRecorder}) write their files. Decoded and converted copies for
 * playback go to its "cache" subfolder.
 */
public final class RecordFiles {

    /** Name of the recordings folder inside the app's files folder. */
    public static final String DIR_NAME = "record";

    private static final String CACHE_DIR_NAME = "cache";

    private RecordFiles() {
    }

    /**
     * Deletes every recording; the folder itself stays. Does nothing before the application is
     * attached.
     */
    public static void clearRecordDir() {
        // Uses the files folder directly rather than recordDir. Without an application context it
        // therefore returns early instead of clearing the temporary folder.
        Context context = BaseApplication.getAppContext();
        if (context == null) {
            return;
        }
        AppFileUtils.deleteRecursively(new File(context.getFilesDir(), DIR_NAME), false);
    }

    /** A new, unused path for an AMR recording. */
    public static String newAmrFilePath() {
        return newFilePath("amr");
    }

    /** A new, unused path for a Speex (Ogg) recording. */
    public static String newSpxFilePath() {
        return newFilePath("spx");
    }

    /**
     * The folder for decoded and converted files, created if needed, ending with a separator.
     */
    public static String getCacheDir() {
        File dir = new File(recordDir(), CACHE_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The trailing separator lets callers append a file name by plain string concatenation.
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The extension of path in lower case without the dot, e.g. "spx"; "" when it has none.
     */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Only the last path segment is examined, so a dot in a folder name, as in "a.b/file", is
        // ignored.
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // No dot, or a dot at the very end, gives "": both "notes" and "notes." return "". A
        // leading dot still counts, so ".spx" gives "spx".
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        // Locale.US keeps lower-casing stable in locales with special case rules, such as the
        // Turkish dotted I.
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /** Deletes the file at path, if there is one. */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Returns false for directories and missing files, as well as for a delete that fails.
        return file.isFile() && file.delete();
    }

    /**
     * The recordings folder; before the application is attached (only in tests that load the
     * SDK alone) a folder under java.io.tmpdir.
     */
    private static File recordDir() {
        Context context = BaseApplication.getAppContext();
        File parent = context != null ? context.getFilesDir()
                : new File(System.getProperty("java.io.tmpdir"), "lorvoza");
        return new File(parent, DIR_NAME);
    }

    /** A path named after the current time, made unique within the folder. */
    private static synchronized String newFilePath(String extension) {
        // The class-level lock serialises the name searches made by different threads.
        File dir = recordDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        long stamp = System.currentTimeMillis();
        // For a stamp of 1000 the name is REC_1000.amr. If that file exists, REC_1001.amr is
        // tried, and so on until a name is not on disk.
        File file = new File(dir, "REC_" + stamp + "." + extension);
        while (file.exists()) {
            file = new File(dir, "REC_" + (++stamp) + "." + extension);
        }
        return file.getAbsolutePath();
    }
}
