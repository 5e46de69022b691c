/*
 * Writes every trace line at debug level under one shared tag, prefixed with its source.
 */
package unnamed;

/**
 * Trace lines of what a screen did (tab switches, state restores, intents), written to the log
 * under one tag, {@link #TAG}, so a screen's history can be followed with a single log filter
 * whatever tags the screen itself logs under.
 */
public final class TraceLogger {

    /** Tag every trace line is logged under. */
    public static final String TAG = "trace";

    private TraceLogger() {
    }

    /**
     * Logs "source: message" at debug level.
     *
     * @param source who writes, e.g. the activity's toString()
     */
    public static void log(String source, String message) {
        // Example: source "MainActivity@1a2b" and message "tab 2" log as "MainActivity@1a2b: tab
        // 2".
        LogUtil.debug(TAG, source + ": " + message);
    }
}
