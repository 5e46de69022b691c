/*
 * Routes many alias logging methods into one writer. write picks the tag, turns the message into a
 * string and hands it to Log.println at the alias's level. It splits the message into fixed-size
 * pieces when it is long.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

/**
 * The app's logger over {@link android.util.Log}. Every method takes a tag and a message (the
 * speech and codec classes use the one-argument forms, which log under {@link #DEFAULT_TAG}).
 * Each name maps to one Log level: debug/log/logDebug/print to DEBUG, info/i/logInfo to INFO,
 * warn to WARN, e/error/logError to ERROR. Messages longer than Log's line limit are split.
 */
public class LogUtil {

    /** Tag of the one-argument forms. */
    public static final String DEFAULT_TAG = "lorvoza";

    /** Log drops the rest of a line longer than about 4 KB, so longer messages are split. */
    private static final int MAX_CHUNK = 3000;

    /**
     * No instances; every method is static.
     */
    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debug(String msg) {
        write(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void print(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void info(String msg) {
        write(Log.INFO, DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void error(String msg) {
        write(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void logError(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    /**
     * Writes msg at the given level, in pieces of at most {@link #MAX_CHUNK} characters. A null
     * or empty tag becomes {@link #DEFAULT_TAG}; a null message is written as "null".
     */
    private static void write(int level, String tag, String msg) {
        // TextUtils.isEmpty covers both null and an empty string, so an unset tag still logs under
        // DEFAULT_TAG.
        String t = TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag;
        // String.valueOf turns a null message into "null" instead of failing on length().
        String m = String.valueOf(msg);
        if (m.length() <= MAX_CHUNK) {
            Log.println(level, t, m);
            return;
        }
        // Example: a 7000-character message gives pieces starting at 0, 3000 and 6000, of 3000,
        // 3000 and 1000 characters. Each piece is its own log line with the same tag and level, so
        // a reader sees them in order but as separate lines.
        for (int start = 0; start < m.length(); start += MAX_CHUNK) {
            // Math.min clips the last piece to the end of the string.
            Log.println(level, t, m.substring(start, Math.min(m.length(), start + MAX_CHUNK)));
        }
    }
}
