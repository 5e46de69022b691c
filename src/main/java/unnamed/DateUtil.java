/*
 * Parses and formats dates for display. formatTimestamp turns epoch values into text,
 * formatRelativeTime builds on it to show a relative time, and today and toMillis convert between
 * calendar fields and milliseconds in the device time zone. Failures come back as null or as an
 * empty string rather than as exceptions.
 */
package unnamed;

import android.content.Context;

import app.lorvoza.com.saas.lib_base.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static final String TAG = "db";


    /**
     * Returns null when dateString does not match format; the pattern is read with the default
     * locale.
     */
    public static Date parseDate(String format, String dateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        try {
            return dateFormat.parse(dateString);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 只支持long型的时间戳
     */
    public static String formatTimestamp(String format, long str_date) {
        //初始化
        String result = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format,
                    Locale.CHINA);
            // A 10-digit value is taken as seconds and scaled to milliseconds, e.g. 1500000000
            // becomes 1500000000000; a value of any other length is used as milliseconds. Any
            // exception, such as one from a bad pattern, leaves the result empty.
            if (String.valueOf(str_date).length() == 10) {
                str_date *= 1000;
            }
            Date date1 = new Date(str_date);
            result = sdf.format(date1);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 格式化相对时间
     **/

    public static String formatRelativeTime(Context context, String date) {
        //初始化
        String result = "";
        try {
            //设置目标时间
            SimpleDateFormat sdf_target = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // date must match yyyy-MM-dd HH:mm:ss. A parse failure lands in the catch, and the
            // method returns an empty string.
            Date target_date = sdf_target.parse(date);
            long target_time = target_date.getTime();
            if (String.valueOf(target_time).length() == 10) {
                target_time *= 1000;
            }

            Calendar c = Calendar.getInstance(Locale.CHINA);
            c.setTimeInMillis(System.currentTimeMillis());

            Calendar target_calendar = Calendar.getInstance(Locale.CHINA);
            target_calendar.setTimeInMillis(target_time);
            long target_day = target_calendar.get(Calendar.DAY_OF_YEAR);

            long current_day = c.get(Calendar.DAY_OF_YEAR);
            // 一年中的天数只在同一年内可比
            boolean sameYear = target_calendar.get(Calendar.YEAR) == c.get(Calendar.YEAR);

            //判断当天和昨天
            if (sameYear && target_day == current_day) {
                result = formatTimestamp("HH:mm", target_time);
            } else if (sameYear && target_day + 1 == current_day) {
                result = context.getString(R.string.yesterday) + formatTimestamp(
                        "HH:mm", target_time);
            } else if (sameYear && target_day + 2 == current_day) {
                result = context.getString(R.string.before_yesterday) + formatTimestamp(
                        "HH:mm", target_time);
            } else {
                SimpleDateFormat sdf = null;
                // This branch covers older days and future days. Within the same year the year is
                // left out (MM-dd HH:mm), and other years show it in full.
                if (target_calendar.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {
                    //同一年
                    sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                } else {
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                }
                Date date1 = new Date(target_time);
                result = sdf.format(date1);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Today's date on the device: first the year, second the month (1 to 12), third the day of
     * the month.
     */
    public static IntTriple today() {
        Calendar c = Calendar.getInstance();
        IntTriple date = new IntTriple();
        date.setFirst(c.get(Calendar.YEAR));
        // Calendar.MONTH counts from zero, so one is added to give 1 to 12.
        date.setSecond(c.get(Calendar.MONTH) + 1);
        date.setThird(c.get(Calendar.DAY_OF_MONTH));
        return date;
    }

    /**
     * Start (00:00:00.000, device time zone) of the given day in milliseconds. The month is
     * zero-based like DatePicker's, e.g. (2024, 0, 31) is 31 January 2024.
     */
    public static long toMillis(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, 0, 0, 0);
        return c.getTimeInMillis();
    }
}
