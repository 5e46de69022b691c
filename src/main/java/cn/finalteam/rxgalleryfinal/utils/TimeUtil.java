/*
 * Formats a duration given in seconds as a zero-padded clock string.
 */
package cn.finalteam.rxgalleryfinal.utils;

public class TimeUtil {
    
    /**
     * 带小时单位的时间格式化 00:00:00
     * 
     * @param duration 单位秒
     */
    public static String formatDuration(int duration) {
        if (duration <= 0) {
            return "00:00";
        }
        // Under an hour the result has only minutes and seconds, e.g. 125 gives "02:05".
        int min = duration / 60;
        int s;
        if (min < 60) {
            s = duration % 60;
            return padZero(min) + ":" + padZero(s);
        } else {
            // For 3725 seconds: min is 62, hour 1, min becomes 2, s = 3725 - 3600 - 120 = 5,
            // giving "01:02:05".
            int hour = min / 60;
            if (hour > 99) return "99:59:59";
            min = min % 60;
            s = duration - hour * 60 * 60 - min * 60;
            return padZero(hour) + ":" + padZero(min) + ":" + padZero(s);
        }
    }

    public static String padZero(int i) {
        // Only 0 to 9 get a leading zero; negatives and values of two or more digits print
        // unchanged.
        if (i >= 0 && i < 10) {
            return "0" + Integer.toString(i);
        } else {
            return i + "";
        }
    }
}
