package com.seltanex.soltefen.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.models.base.Role;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A baby (timeline) as the server sends it. permission is the viewer's role on it (Role keys);
 * relation_type is "family", "buddy" or empty. The VIP fields decide uploads: a baby over its
 * free space (need_money) uploads only while its VIP is active.
 */
public class Baby implements Parcelable {
    public long id;
    public String name;
    public String nickname;
    public String birthday; // "yyyy-MM-dd"
    public String gender;
    public String relation;
    public String relation_type;
    public String permission;
    public String address;
    public String avatar;
    public boolean need_money;
    public String vip_level;
    public long vip_expired_at; // seconds, 0 = none
    public Moments moments; // the baby's moment counts (not parcelled)

    public static class Moments {
        public int pictures_count;
        public int videos_count;
    }

    public Baby() {
    }

    protected Baby(Parcel in) {
        id = in.readLong();
        name = in.readString();
        nickname = in.readString();
        birthday = in.readString();
        gender = in.readString();
        relation = in.readString();
        relation_type = in.readString();
        permission = in.readString();
        address = in.readString();
        avatar = in.readString();
        need_money = in.readByte() != 0;
        vip_level = in.readString();
        vip_expired_at = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(nickname);
        dest.writeString(birthday);
        dest.writeString(gender);
        dest.writeString(relation);
        dest.writeString(relation_type);
        dest.writeString(permission);
        dest.writeString(address);
        dest.writeString(avatar);
        dest.writeByte((byte) (need_money ? 1 : 0));
        dest.writeString(vip_level);
        dest.writeLong(vip_expired_at);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Baby> CREATOR = new Creator<Baby>() {
        @Override
        public Baby createFromParcel(Parcel in) {
            return new Baby(in);
        }

        @Override
        public Baby[] newArray(int size) {
            return new Baby[size];
        }
    };

    public long getId() {
        return id;
    }

    /** The baby's possessive pronoun; any gender other than male or female gets the neutral form. */
    public String hisOrHer(boolean beginWithUpperCase) {
        if ("male".equals(gender))
            return Global.getString(beginWithUpperCase ? R.string.cap_his : R.string.his);
        else if ("female".equals(gender))
            return Global.getString(beginWithUpperCase ? R.string.cap_her : R.string.her);
        return Global.getString(beginWithUpperCase ? R.string.cap_sbs : R.string.sbs);
    }

    public String getDisplayName() {
        return TextUtils.isEmpty(nickname) ? name : nickname;
    }

    public String getRelation() {
        return relation;
    }

    public String getBirthdayString() {
        return birthday;
    }

    public Date getBirthday() {
        if (TextUtils.isEmpty(birthday)) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday);
        } catch (ParseException e) {
            return null;
        }
    }

    public boolean isManager() {
        return Role.isManager(permission);
    }

    public boolean isFamily() {
        return "family".equals(relation_type);
    }

    public boolean isBuddy() {
        return "buddy".equals(relation_type);
    }

    /** VIP that has not expired. */
    public boolean isVipAccount() {
        return !TextUtils.isEmpty(vip_level)
                && (vip_expired_at == 0 || vip_expired_at * 1000L > System.currentTimeMillis());
    }

    /** Over the free space without an active VIP: uploads wait for payment. */
    public boolean isNeedMoney() {
        return need_money && !isVipAccount();
    }
}
