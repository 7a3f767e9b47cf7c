package com.obtafen.commonutils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {
    private DateUtil() {
    }

    /** The time (ms) written with the pattern. */
    public static String longToString(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /** The day (yyyy-MM-dd) of a time in seconds. */
    public static String stringDate(int timeSeconds) {
        return longToString(timeSeconds * 1000L, "yyyy-MM-dd");
    }
}
