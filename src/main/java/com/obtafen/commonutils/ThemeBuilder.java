package com.obtafen.commonutils;

import com.obtafen.drivingrecord.ContextHolder;

/** The brand the app shows. */
public final class ThemeBuilder {
    private static final ThemeBuilder INSTANCE = new ThemeBuilder();

    public static ThemeBuilder getInstance() {
        return INSTANCE;
    }

    public String getBrandName() {
        return AppInfoUtil.getAppName(ContextHolder.getContext());
    }
}
