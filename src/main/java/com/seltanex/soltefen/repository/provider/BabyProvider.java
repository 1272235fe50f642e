package com.seltanex.soltefen.repository.provider;

import android.text.TextUtils;

import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.User;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The babies of the signed-in user (from the user the server sent) and the current one, whose id
 * is kept under "current_baby" in the user preferences.
 */
public class BabyProvider {
    private static final BabyProvider INSTANCE = new BabyProvider();

    public static BabyProvider getInstance() {
        return INSTANCE;
    }

    public Collection<Baby> getBabies() {
        User user = UserProvider.getUser();
        return user == null || user.babies == null ? new ArrayList<>() : new ArrayList<>(user.babies);
    }

    public Baby getBabyById(long babyId) {
        for (Baby baby : getBabies()) {
            if (baby.id == babyId) {
                return baby;
            }
        }
        return null;
    }

    public boolean isMyBaby(long babyId) {
        return getBabyById(babyId) != null;
    }

    /** The chosen baby; without a choice, the first one. */
    public long getCurrentBabyId() {
        String id = SharedPreferenceProvider.getInstance().getUserSPString("current_baby", null);
        if (!TextUtils.isEmpty(id) && isMyBaby(Long.parseLong(id))) {
            return Long.parseLong(id);
        }
        List<Baby> babies = new ArrayList<>(getBabies());
        return babies.isEmpty() ? 0 : babies.get(0).id;
    }

    public Baby getCurrentBaby() {
        return getBabyById(getCurrentBabyId());
    }

    public void setCurrentBabyId(long babyId) {
        SharedPreferenceProvider.getInstance().putUserSPString("current_baby", String.valueOf(babyId));
    }

    /** "vip", "need_money" (over the free space without VIP), "normal", or "unknown" for a baby not known here. */
    public static String getVIPState(long babyId) {
        Baby baby = getInstance().getBabyById(babyId);
        if (baby == null) {
            return "unknown";
        }
        return baby.isVipAccount() ? "vip" : baby.isNeedMoney() ? "need_money" : "normal";
    }
}
