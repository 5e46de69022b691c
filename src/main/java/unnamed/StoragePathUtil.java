/*
 * Joins the IM storage folder, the type's subfolder and the file name into one absolute path,
 * creating the folder if it does not exist.
 */
package unnamed;

import app.lorvoza.com.saas.lib_base.utils.storage.StorageType;

import java.io.File;

/**
 * Where the chat keeps its files: a folder per {@link StorageType} under the IM's storage
 * ({@link AppFileUtils#nimDirPath}).
 */
public final class StoragePathUtil {

    private StoragePathUtil() {
    }

    /**
     * The path for a new file named {@code fileName} of kind {@code type}; the folder is created
     * if needed.
     */
    public static String buildStoragePath(String fileName, StorageType type) {
        File dir = new File(AppFileUtils.nimDirPath, type.getStoragePath());
        if (!dir.exists()) {
            // The result of mkdirs is not checked, so the path is returned even if the folder
            // could not be made.
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }
}
