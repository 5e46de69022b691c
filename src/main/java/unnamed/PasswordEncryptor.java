/*
 * encrypt concatenates the password and salt, digests the result, then turns each of the 32 hash
 * bytes into two characters through the HEX table. Nothing is kept between calls.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes a password with the salt the server handed out for it ({@link PwdSaltRequest}), so the
 * password itself is never sent. The server checks a password the same way: lowercase hex of
 * SHA-256 over the UTF-8 bytes of password followed by salt.
 */
public final class PasswordEncryptor {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private PasswordEncryptor() {
    }

    /**
     * Returns the 64-character lowercase hex SHA-256 of password + salt. A null password or salt
     * counts as "".
     */
    public static String encrypt(String password, String salt) {
        String text = (password == null ? "" : password) + (salt == null ? "" : salt);
        try {
            // A new MessageDigest on each call, because instances carry state and must not be
            // shared between threads.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            char[] out = new char[hash.length * 2];
            for (int i = 0; i < hash.length; i++) {
                // The & 0x0f drops the sign bits of the shifted byte. Example: byte 0xAB (-85) >>
                // 4 is -6, masked to 10, giving 'a'; its low half gives 'b'.
                out[i * 2] = HEX[(hash[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[hash[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // every Java platform has SHA-256
            throw new IllegalStateException(e);
        }
    }
}
