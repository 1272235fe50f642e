package com.seltanex.soltefen.views.ImageTag.tagmanager;

import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.Locale;

/**
 * The growth tags (height, weight) and the units they are shown in: the user's choice kept under
 * "HEIGHT_UNIT"/"WEIGHT_UNIT", else inch and lb in the US and cm and kg elsewhere.
 */
public class TagUtil {

    public static boolean isHeightTag(String name) {
        return "height".equalsIgnoreCase(name);
    }

    public static boolean isWeightTag(String name) {
        return "weight".equalsIgnoreCase(name);
    }

    private static boolean usUnits() {
        return "US".equals(Locale.getDefault().getCountry());
    }

    public static String getHeightUnit() {
        return SharedPreferenceProvider.getInstance().getUserSPString("HEIGHT_UNIT", usUnits() ? "inch" : "cm");
    }

    public static String getWeightUnit() {
        return SharedPreferenceProvider.getInstance().getUserSPString("WEIGHT_UNIT", usUnits() ? "lb" : "kg");
    }

    public static boolean isINCH() {
        return "inch".equalsIgnoreCase(getHeightUnit());
    }

    public static boolean isLB() {
        return "lb".equalsIgnoreCase(getWeightUnit());
    }
}
