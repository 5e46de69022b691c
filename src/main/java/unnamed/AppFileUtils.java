/*
 * Works out the app's storage root once, when the class is loaded, and offers the file helpers
 * that screens share. deleteRecursively walks folders depth first. The text helpers keep to
 * getFilesDir()/dirName and pass file names through safeName. The read, write and MD5 helpers
 * report failure by returning "" or false and logging it, and never throw on I/O errors.
 */
package unnamed;

import android.content.Context;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's storage folders and the file operations its screens share: recursive delete, small
 * text files in internal storage, and the MD5 of a downloaded file.
 */
public class AppFileUtils {

    /**
     * Root of the app's own files (log, thumb, temp, image, video, file, cache, audio): the
     * external files folder of the app, or its internal files folder when there is no external
     * storage.
     */
    public static final String appDirPath = rootDir().getAbsolutePath();

    /** Root the IM SDK writes its files under (image, thumb, log, video, file, audio). */
    public static final String nimDirPath = appDirPath + File.separator + "nim";

    private AppFileUtils() {
    }

    /**
     * Resolution order: app context missing, then the temp folder; otherwise the external files
     * folder, then the internal one. Because appDirPath is a static final, the result is fixed for
     * the process by whichever branch ran first.
     */
    private static File rootDir() {
        Context context = BaseApplication.getAppContext();
        if (context == null) {
            // Only reached if the class is loaded before the application is attached.
            return new File(System.getProperty("java.io.tmpdir"), "lorvoza");
        }
        File external = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not mounted, which is why there
        // is an internal fallback.
        return external != null ? external : context.getFilesDir();
    }

    /**
     * Deletes file, or a folder with everything in it.
     *
     * @return true when nothing of it is left (also when it did not exist)
     */
    public static boolean deleteRecursively(File file) {
        return deleteRecursively(file, true);
    }

    /**
     * Deletes everything inside a folder, and the folder itself only when deleteRoot is true; a
     * plain file is deleted either way.
     *
     * @return true when everything that was to go is gone
     */
    public static boolean deleteRecursively(File file, boolean deleteRoot) {
        // A missing or null file counts as deleted, so calling this twice in a row still returns
        // true.
        if (file == null || !file.exists()) {
            return true;
        }
        boolean ok = true;
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error or an unreadable folder; the children are
            // then skipped, and the folder's own delete will most likely fail and set ok to false.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // &= rather than returning early, so that one failure does not stop the rest
                    // from being deleted; the result is true only if every delete worked.
                    ok &= deleteRecursively(child, true);
                }
            }
            // With deleteRoot false the folder itself stays, even if it is now empty; this is how
            // a cache folder is emptied but kept.
            if (deleteRoot) {
                ok &= file.delete();
            }
        } else {
            ok = file.delete();
        }
        return ok;
    }

    /**
     * Reads the text file {@code dirName/fileName} under the app's internal files folder.
     *
     * @return its UTF-8 text, or "" when it does not exist or cannot be read
     */
    public static String readTextFromInternalFile(Context context, String dirName, String fileName) {
        // For example, dirName "scene" and fileName "a/b" give getFilesDir()/scene/a_b.
        File file = new File(new File(context.getFilesDir(), dirName), safeName(fileName));
        if (!file.isFile()) {
            // A missing file and an unreadable one both give "", so callers cannot tell "never
            // written" from "empty".
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.e("AppFileUtils", "read " + file + " failed: " + e);
            return "";
        }
    }

    /**
     * Writes text (UTF-8) to {@code dirName/fileName} under the app's internal files folder,
     * replacing what was there; null text empties the file.
     *
     * @return whether the file was written
     */
    public static boolean writeTextToInternalFile(Context context, String dirName, String fileName, String text) {
        File dir = new File(context.getFilesDir(), dirName);
        // The folder is created on first write; if it can't be created, the method returns false
        // without touching any file.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, safeName(fileName));
        // FileOutputStream truncates an existing file, so the old content is replaced, not
        // appended to.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            LogUtil.e("AppFileUtils", "write " + file + " failed: " + e);
            return false;
        }
    }

    /**
     * MD5 of the file at path as 32 lower-case hex digits, or "" when it cannot be read.
     */
    public static String getFileMd5ByPath(String path) {
        if (path == null) {
            return "";
        }
        try (InputStream in = new FileInputStream(path)) {
            // The whole file is read into memory before hashing, so memory use grows with the
            // file's size.
            return HashUtils.hash(readAll(in));
        } catch (IOException e) {
            LogUtil.e("AppFileUtils", "md5 of " + path + " failed: " + e);
            return "";
        }
    }

    /**
     * File names come from ids such as a scene id; an empty one still needs a name, and a
     * separator must not lead out of the folder.
     */
    private static String safeName(String fileName) {
        // Null and "" both map to "_", so the two share one file.
        if (fileName == null || fileName.isEmpty()) {
            return "_";
        }
        // Only File.separatorChar is replaced with '_'; for example "x/y" becomes "x_y". Other
        // characters are kept as they are.
        return fileName.replace(File.separatorChar, '_');
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Stops at -1 (end of stream); read returns 0 only for a zero-length buffer, which the
        // 8192-byte buffer never is.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
