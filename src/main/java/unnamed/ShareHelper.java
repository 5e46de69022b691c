/*
 * Keeps one static, volatile listener that is never null. It starts as, and falls back to, a
 * ShareListener that uses only the interface's empty defaults.
 */
package unnamed;

/**
 * Holds the app-wide {@link ShareListener} that the application sets at start.
 */
public class ShareHelper {

    private static volatile ShareListener listener = new ShareListener() {
    };

    private ShareHelper() {
    }

    /** Replaces the app-wide listener; null restores one that ignores every outcome. */
    public static void setListener(ShareListener shareListener) {
        listener = shareListener != null ? shareListener : new ShareListener() {
        };
    }
}
