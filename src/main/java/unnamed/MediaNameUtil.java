/*
 * Builds a file name by hashing the source path with the current millisecond and nanosecond
 * clocks, so repeated calls for the same path give different names.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * Names for media files the chat stores: unique per source file and moment.
 */
public final class MediaNameUtil {

    private MediaNameUtil() {
    }

    /** A 32-character hex name (MD5, {@link HashUtils}) made from {@code sourcePath} and the current time. */
    public static String generateName(String sourcePath) {
        String seed = sourcePath + "_" + System.currentTimeMillis() + "_" + System.nanoTime();
        return HashUtils.hash(seed.getBytes(StandardCharsets.UTF_8));
    }
}
