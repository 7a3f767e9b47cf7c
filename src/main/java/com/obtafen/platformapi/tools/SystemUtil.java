/*
 * Provides device facts the platform requests need: an installation id kept in the
 * "platform_device" preferences, and a country calling code from the SIM or the locale.
 */
package com.obtafen.platformapi.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class SystemUtil {
    private static final Map<String, String> DIALING_CODES = new HashMap<>();

    static {
        // Read as pairs of ISO country and calling code; several countries can share one code, as
        // US and CA both map to "1".
        String[] pairs = {"CN", "86", "US", "1", "CA", "1", "GB", "44", "DE", "49", "FR", "33", "IT", "39",
                "ES", "34", "NL", "31", "JP", "81", "KR", "82", "AU", "61", "IN", "91", "RU", "7", "BR", "55"};
        for (int i = 0; i < pairs.length; i += 2) DIALING_CODES.put(pairs[i], pairs[i + 1]);
    }

    private SystemUtil() {
    }

    /** An id for this installation, made once and kept. */
    public static String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("platform_device", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        // A random UUID is made only when none is stored, so the id stays the same until the app's
        // data is cleared.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /** The country calling code of the SIM's (else the locale's) country; the ISO code when it is not known. */
    public static String getCountryZipCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getSimCountryIso();
        // An empty SIM country, as with no SIM, falls back to the default locale's country.
        if (TextUtils.isEmpty(iso)) iso = Locale.getDefault().getCountry();
        iso = iso.toUpperCase(Locale.ROOT);
        String code = DIALING_CODES.get(iso);
        // A SIM country "us" becomes "US" and gives "1"; an unlisted "MX" comes back as "MX"
        // itself.
        return code != null ? code : iso;
    }
}
