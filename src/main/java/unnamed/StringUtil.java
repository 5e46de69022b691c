/*
 * Static, stateless string helpers. Each treats null as a case of its own instead of throwing.
 */
package unnamed;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Checks and conversions on strings that the screens share.
 */
public class StringUtil {

    /** Digits only: the expected length depends on the chosen area code and is checked apart. */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^[0-9]{5,15}$");

    private StringUtil() {
    }

    /**
     * True for null, "" and the text "null" (what a missing JSON value or a "" + null
     * concatenation turns into).
     */
    public static boolean isEmpty(String str) {
        // No trimming is done: "  " is not empty, but "null" is.
        return str == null || str.length() == 0 || "null".equals(str);
    }

    /** True for null and for text made only of whitespace. */
    public static boolean isBlank(String str) {
        // Here "null" counts as text, so isBlank("null") is false.
        return str == null || str.trim().length() == 0;
    }

    /**
     * Whether str looks like a phone number: 5 to 15 digits and nothing else. The exact length
     * for the selected area is checked by the login screens.
     */
    public static boolean isPhoneNumber(String str) {
        // A leading + or any separator fails the match, so "+12345" and "123 45" are rejected.
        return str != null && PHONE_NUMBER.matcher(str).matches();
    }

    /**
     * The key form of a path or URL, under which a local file is remembered for the web view:
     * trimmed, with Windows separators turned into {@link File#separator}; null gives "".
     */
    public static String toKey(String str) {
        if (str == null) {
            return "";
        }
        // On Android, where the separator is /, " C:\dir\a.png " becomes "C:/dir/a.png".
        return str.trim().replace('\\', File.separatorChar);
    }

    /**
     * Display length of str: characters outside ASCII (Chinese characters) count as two, as in
     * the limits on team names; null counts as 0.
     */
    public static int getLength(String str) {
        if (str == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < str.length(); i++) {
            // Counts UTF-16 units, so "ab中" is 4, and a character outside the basic plane, stored
            // as two units, counts 4.
            length += str.charAt(i) < 0x80 ? 1 : 2;
        }
        return length;
    }
}
