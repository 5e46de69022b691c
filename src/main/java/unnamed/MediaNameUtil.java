package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names for media files the chat stores: unique per source file and moment.
 */
public final class MediaNameUtil {

    private MediaNameUtil() {
    }

    /** A 32-character hex name made from {@code sourcePath} and the current time. */
    public static String generateName(String sourcePath) {
        String seed = sourcePath + "_" + System.currentTimeMillis() + "_" + System.nanoTime();
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return Long.toHexString(seed.hashCode() & 0xffffffffL) + Long.toHexString(System.nanoTime());
        }
    }
}
