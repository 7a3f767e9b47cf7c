package com.obtafen.commonutils;

import android.content.Context;

import com.obtafen.drivingrecord.ContextHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Texts in the app's current language. */
public final class LanguageHelper {
    private LanguageHelper() {
    }

    public static String getString(int resId) {
        return ContextHolder.getContext().getString(resId);
    }

    /** The time (ms) written with the pattern in the current locale. */
    public static String formatLocaleString(Context context, long timeMillis, String pattern) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return new SimpleDateFormat(pattern, locale).format(new Date(timeMillis));
    }
}
