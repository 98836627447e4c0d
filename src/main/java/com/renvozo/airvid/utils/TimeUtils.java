package com.renvozo.airvid.utils;

/** Time texts of the older screens (the program's TimeFormatter). */
public class TimeUtils {
    /** m:ss of a time in ms. */
    public static String formatTime(long ms) {
        return TimeFormatter.INSTANCE.formatMinuteSecond(ms);
    }

    /** m:ss.t (tenths) of a clip length in ms. */
    public static String formatDuration(long ms) {
        return TimeFormatter.INSTANCE.formatMinuteSecondTenths(ms);
    }

    /** Today's date in the pattern (see TimeFormatter.formatDatePattern). */
    public static String format(String pattern, String language) {
        return TimeFormatter.INSTANCE.formatDatePattern(pattern, language);
    }
}
