package com.obtafen.commonutils;

import android.content.Context;
import android.provider.Settings.Secure;

public final class CommonUtil {
    private CommonUtil() {
    }

    public static String getDeviceId(Context context) {
        String id = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
