package com.obtafen.commonutils;

import android.content.Context;
import android.os.Build;

public final class SystemPhoneUtil {
    private SystemPhoneUtil() {
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getVersion(Context context) {
        return AppInfoUtil.getVerName(context);
    }
}
