package com.seltanex.soltefen.views.familytree.views.helper;

import com.soltefen.thcommon.SharedPreferenceProvider;

/**
 * Show-once flags of the relation guide on the member detail screen, one for family members and
 * one (2) for relatives.
 */
public class RelationSetGuideHelper {
    private static final String KEY = "RELATION_SET_GUIDE_SHOWED";
    private static final String KEY2 = "RELATION_SET_GUIDE_SHOWED2";

    public static boolean needShow() {
        return !SharedPreferenceProvider.getInstance().getUserSPBoolean(KEY, false);
    }

    public static void setHasShowed() {
        SharedPreferenceProvider.getInstance().putUserSPBoolean(KEY, true);
    }

    public static boolean needShow2() {
        return !SharedPreferenceProvider.getInstance().getUserSPBoolean(KEY2, false);
    }

    public static void setHasShowed2() {
        SharedPreferenceProvider.getInstance().putUserSPBoolean(KEY2, true);
    }
}
