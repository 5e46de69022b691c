/*
 * Decides whether two path strings name one file. Empty or missing paths are rejected first;
 * canonical paths are then compared, and absolute paths are used if canonicalising fails.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * File checks of the chat UI.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /**
     * Whether both paths name the same existing file (after resolving "..", links and the
     * like); false when either is empty or missing.
     */
    public static boolean isSameFile(String path1, String path2) {
        if (TextUtils.isEmpty(path1) || TextUtils.isEmpty(path2)) {
            return false;
        }
        File a = new File(path1);
        File b = new File(path2);
        // Existence is checked first, so two equal strings that name a missing file still give
        // false.
        if (!a.exists() || !b.exists()) {
            return false;
        }
        try {
            return a.getCanonicalPath().equals(b.getCanonicalPath());
        } catch (IOException e) {
            // The fallback resolves neither ".." nor links, so here only absolute paths that are
            // equal as text match.
            return a.getAbsolutePath().equals(b.getAbsolutePath());
        }
    }
}
