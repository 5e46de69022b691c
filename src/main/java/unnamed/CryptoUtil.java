/*
 * Static helpers for AES encryption to Base64 and for MD5 digests; AsrClient uses md5 to build its
 * file integrity field.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    private final static String ENCODING_UTF8 = "UTF-8";


    /**
     * AES加密
     *
     * @param key       密钥
     * @param plaintext 需要加密的字符串
     * @return Base64编码的字符串，失败时返回null
     * @throws Exception
     */
    static public String encryptAes(String key, String plaintext) throws Exception {
        String results = null;
        try {
            // Uses ECB mode with no IV. The key bytes, taken in the platform charset, must be 16,
            // 24 or 32 long, or init throws; every exception is caught here, so the caller gets
            // null.
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            SecretKeySpec sks = new SecretKeySpec(key.getBytes(), "AES");
            aes.init(Cipher.ENCRYPT_MODE, sks);
            byte[] encryptedBytes = aes.doFinal(plaintext.getBytes());
            // Base64.DEFAULT wraps long output and ends it with a newline.
            byte[] base64Encode = Base64.encode(encryptedBytes, Base64.DEFAULT);
            results = new String(base64Encode, ENCODING_UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debug("message = " + e.getMessage());
        }
        return results;
    }

    /**
     * MD5加密
     *
     * @param encryptedBytes 需要加密的字节
     * @return MD5加密后的字符串
     */
    static public String md5(byte[] encryptedBytes) throws UnsupportedEncodingException {
        if (null == encryptedBytes) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(encryptedBytes);
            byte messageDigest[] = digest.digest();
            StringBuffer sb = new StringBuffer();
            for (byte b : messageDigest) {
                // Masking with 0xFF turns the signed byte into 0 to 255, and a single digit gets a
                // leading zero; for example, -1 gives ff and 10 gives 0a. This hex string is only
                // logged, and the return value comes from ByteEncoder.
                String s = Integer.toHexString(0xFF & b);
                if (s.length() == 1) {
                    sb.append("0");
                }
                sb.append(s);
            }
            LogUtil.debug("md5 = " + sb.toString());
            return new ByteEncoder().encode(messageDigest);
        } catch (Exception e) {
            // Rethrown as an Error, which catch (Exception) blocks do not catch.
            throw new Error("Failed to generate MD5 : " + e.getMessage());
        }
    }


}
