/*
 * Holds one home-screen tip for a baby and tracks its read state as keys in the user's shared
 * preferences. Only the birthday and yesteryear types have read state: setRead writes a key made
 * of a type prefix, a baby id and the tip id, and isReaded checks that the same key exists. The
 * other methods open the tip's link and look up the member named by userId.
 */
package com.seltanex.soltefen.views.babybook.beans;

import android.content.Context;
import android.text.TextUtils;

import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.Date;

public class BabyBookHomeTipsBean {
    public String id;
    public String type;
    public long babyId;
    public String picture_url;
    public String message;
    public String open_url;
    public long taken_at_gmt;
    public String userId;

    public boolean isBirthday() {
        return "birthday".equals(type);
    }

    public boolean isYesterYear() {
        return "yesteryear".equals(type);
    }

    /**
     * Only key presence counts; the stored value is ignored. For babyId 7 and id "a1", a birthday
     * tip checks bir_7_a1.
     */
    public boolean isReaded() {
        if (TextUtils.isEmpty(type))
            return false;

        //宝宝ID_id;
        switch (type) {
            case "birthday":
                return SharedPreferenceProvider.getInstance().getUserSP().contains("bir_" + babyId + "_" + id);
            case "yesteryear":
                return SharedPreferenceProvider.getInstance().getUserSP().contains("yes_" + babyId + "_" + id);
            default:
                return false;
        }
    }

    /**
     * Writes under the passed baby id rather than babyId, so isReaded sees it only when the two
     * are equal; an empty type or -1 writes nothing.
     */
    public void setRead(long targetBabyId) {
        if (TextUtils.isEmpty(type) || targetBabyId == -1)
            return;

        switch (type) {
            case "birthday":
                SharedPreferenceProvider.getInstance().putUserSPString("bir_" + targetBabyId + "_" + id, "x");
                break;
            case "yesteryear":
                SharedPreferenceProvider.getInstance().putUserSPString("yes_" + targetBabyId + "_" + id, "x");
                break;
        }
    }

    public void open(Context context) {
        if(TextUtils.isEmpty(open_url))
            return;
        SwitchToUriHelper.switchTo(context,open_url,"main_webview");
    }

    /**
     * Returns null when the member is unknown or has no birthday.
     */
    public Date getBirthday(){
        IMember member = MemberProvider.getInstance().getMemberById(userId);
        Long time = member!=null?member.getMBirthday():null;
        return time!=null?new Date(time):null;
    }

    public String getDisplayName(){
        IMember member = MemberProvider.getInstance().getMemberById(userId);
        return member!=null?member.getMDisplayName():null;
    }
}
