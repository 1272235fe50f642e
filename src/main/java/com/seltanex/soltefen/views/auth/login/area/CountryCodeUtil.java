package com.seltanex.soltefen.views.auth.login.area;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Dialing code of the device's country (SIM country, else the locale's), e.g. "1" for US.
 */
public class CountryCodeUtil {
    private static final String[] CODES = {
            "US", "1", "CA", "1", "GB", "44", "CN", "86", "TW", "886", "HK", "852", "JP", "81", "KR", "82",
            "DE", "49", "FR", "33", "IT", "39", "ES", "34", "AU", "61", "IN", "91", "BR", "55", "RU", "7",
            "MX", "52", "SG", "65", "MY", "60", "TH", "66", "VN", "84", "ID", "62", "PH", "63"};

    public static String GetCountryZipCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm != null ? tm.getSimCountryIso() : null;
        if (TextUtils.isEmpty(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        for (int i = 0; i < CODES.length; i += 2) {
            if (CODES[i].equalsIgnoreCase(iso)) {
                return CODES[i + 1];
            }
        }
        return "";
    }
}
