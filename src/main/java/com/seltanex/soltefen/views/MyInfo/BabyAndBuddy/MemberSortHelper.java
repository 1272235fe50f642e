package com.seltanex.soltefen.views.MyInfo.BabyAndBuddy;

import android.text.TextUtils;

import com.seltanex.soltefen.models.IMember;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The user's own order of the family members, kept as a comma-separated id list in the user
 * preferences. Members not in the saved order keep their relative order after the known ones.
 */
public class MemberSortHelper {
    private static final String KEY = "MEMBER_LOCAL_ORDER";

    public static boolean hasLocalOrder() {
        return !TextUtils.isEmpty(SharedPreferenceProvider.getInstance().getUserSPString(KEY, null));
    }

    public static void saveOrder(List<? extends IMember> members) {
        StringBuilder sb = new StringBuilder();
        for (IMember m : members) {
            sb.append(m.getMId()).append(',');
        }
        SharedPreferenceProvider.getInstance().putUserSPString(KEY, sb.toString());
    }

    public static void reOrder(List<? extends IMember> members) {
        List<String> order = Arrays.asList(SharedPreferenceProvider.getInstance().getUserSPString(KEY, "").split(","));
        Collections.sort(members, (a, b) -> Integer.compare(rank(order, a), rank(order, b)));
    }

    private static int rank(List<String> order, IMember m) {
        int i = order.indexOf(m.getMId());
        return i < 0 ? Integer.MAX_VALUE : i;
    }
}
