/*
 * Encodes the device id as single-line Base64 of its UTF-8 bytes.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Turns the device's unique id into the form the app stores and sends.
 */
public class UuidEncoder {

    private UuidEncoder() {
    }

    /**
     * Base64 of the UTF-8 bytes of uuid, on one line with padding; null is treated as "".
     */
    public static String encode(String uuid) {
        byte[] bytes = (uuid == null ? "" : uuid).getBytes(StandardCharsets.UTF_8);
        // Example: "ab" gives the bytes 0x61 0x62 and the text "YWI=".
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
