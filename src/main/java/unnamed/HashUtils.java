/*
 * Turns bytes into a stable file name by taking their MD5 digest and writing each of the 16 bytes
 * as two lower-case hex digits.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes used to name cached and saved files.
 */
public class HashUtils {

    private HashUtils() {
    }

    /**
     * MD5 of the bytes as 32 lower-case hex digits; the same input always gives the same name.
     */
    public static String hash(byte[] data) {
        try {
            // getInstance returns a new digest object on each call, so concurrent callers share no
            // state.
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The high nibble comes first. The mask drops the sign bits that >> carries in for
                // negative bytes: for example, byte 0xA3 (-93) gives 'a' and then '3'.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java and Android runtime provides MD5.
            throw new IllegalStateException(e);
        }
    }
}
