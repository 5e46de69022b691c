package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Chat-style times: "HH:mm" today, "昨天 HH:mm" yesterday, "M月d日 HH:mm" earlier this year,
 * "yyyy年M月d日 HH:mm" before that.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * Formats a time given in seconds since the epoch.
     */
    public static String formatTime(long seconds) {
        return formatMillis(seconds * 1000L);
    }

    /**
     * Formats a time given in milliseconds since the epoch.
     */
    public static String formatMillis(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        Date date = time.getTime();
        if (sameDay(now, time)) {
            return format("HH:mm", date);
        }
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(yesterday, time)) {
            return "昨天 " + format("HH:mm", date);
        }
        if (now.get(Calendar.YEAR) == time.get(Calendar.YEAR)) {
            return format("M月d日 HH:mm", date);
        }
        return format("yyyy年M月d日 HH:mm", date);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
