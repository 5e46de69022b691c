/*
 * Formats epoch seconds as a relative chat time without needing a caller's context, using the
 * application instance.
 */
package unnamed;

import app.lorvoza.com.saas.lib_base.app.BaseApplication;

/**
 * Chat-style times as {@link DateUtil#formatRelativeTime} writes them: "HH:mm" today, "昨天 HH:mm"
 * yesterday, "前天 HH:mm" the day before, "MM-dd HH:mm" earlier this year, "yyyy-MM-dd HH:mm"
 * before that.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * Formats a time given in seconds since the epoch.
     */
    public static String formatTime(long seconds) {
        // Seconds become milliseconds in long arithmetic, e.g. 90 gives 90000, then a full
        // date-time text that DateUtil turns relative.
        return DateUtil.formatRelativeTime(BaseApplication.getInstance(),
                DateUtil.formatTimestamp("yyyy-MM-dd HH:mm:ss", seconds * 1000L));
    }
}
