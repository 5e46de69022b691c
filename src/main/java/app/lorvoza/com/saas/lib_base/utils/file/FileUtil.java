/*
 * Static helpers that resolve and create named folders under AppFileUtils.appDirPath and extract
 * the extension from a file path; the class holds no state.
 */
package app.lorvoza.com.saas.lib_base.utils.file;

import java.io.File;

import unnamed.AppFileUtils;

/**
 * Folders under the app's own storage root and file name helpers.
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * The folder of that name under {@link AppFileUtils#appDirPath}, created (with its parents)
     * when missing.
     */
    public static File ensureDir(String dirName) {
        File dir = new File(AppFileUtils.appDirPath, dirName);
        if (!dir.isDirectory()) {
            // mkdirs also creates missing parents, and the File is returned whether or not
            // creation succeeds.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Extension of the file name in the path, without the dot ("mp4" for "/a/b.mp4"); "" when
     * the name has none.
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the last dot in the file name counts: "a.tar.gz" gives "gz", "name." gives "", and
        // ".hidden" gives "hidden" because the dot sits at index 0.
        return dot < 0 || dot == name.length() - 1 ? "" : name.substring(dot + 1);
    }
}
