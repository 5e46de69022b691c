/*
 * Wraps android.util.Base64 with NO_WRAP, so the output contains no line breaks.
 */
package unnamed;

import android.util.Base64;

/**
 * Encodes bytes as Base64 text on one line, with padding (the form the speech service expects
 * for digests such as {@link CryptoUtil#md5(byte[])}).
 */
public class ByteEncoder {

    /** Base64 of data; "" for null. */
    public String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        // For example, a 16-byte MD5 digest gives 24 characters ending in "==", because its last
        // 3-byte group holds only one byte.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
