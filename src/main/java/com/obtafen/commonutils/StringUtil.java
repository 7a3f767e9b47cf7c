package com.obtafen.commonutils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class StringUtil {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern MOBILE = Pattern.compile("^\\+?[0-9]{6,15}$");

    private StringUtil() {
    }

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text).matches();
    }

    public static boolean isMobileNO(String text) {
        return !TextUtils.isEmpty(text) && MOBILE.matcher(text).matches();
    }
}
