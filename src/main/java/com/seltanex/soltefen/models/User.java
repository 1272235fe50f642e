/*
 * Holds a user profile as public fields, passes it between Android components as a Parcel, and
 * derives display values from it such as names, gender words, age, avatar and days since
 * registration. writeToParcel and the Parcel constructor handle the same fields in one fixed
 * order, with BigCircleCount nested as its own Parcelable. Fields outside that list, such as
 * verified, brand or lnglat, come back at their defaults after a round trip. The birthday is kept
 * both as a yyyy-MM-dd string and as a lazily parsed Date, which getBirthday, setBirthday and
 * getAge share. Several methods consult the signed-in user through UserProvider and app-wide flags
 * in GlobalData.
 */
package com.seltanex.soltefen.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.ImageView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.base.Lnglat;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.im.model.CustomLocation;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class User implements Parcelable, Cloneable {
    public String name;
    public String email;
    public Date created_at;
    public String password_status;
    public List<Baby> babies;
    public String bio;
    /**
     * Parsed cache of the birthday string, filled by getBirthday and kept in step with it by
     * setBirthday.
     */
    Date birthdayDate;
    public String birthday;//type:date "1970-01-01"
    public String display_name;
    public String appellation;
    public String location;
    public String translated_location;
    public String country;

    public String profile_picture;
    public String gender;//male, female
    public String sign_up_type;

    public long id;

    public String phone;
    public String phone_code;
    public boolean verified;

    public boolean adopted;

    public String brand;    //"baby_book" means family tree
    public boolean profile_completed;

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public BigCircleCount counts;
    @Deprecated
    public String nickname;

    public boolean active;
    public List<String> close_family_ids;
    public List<String> share_todo_with_ids;
    public List<String> timeline_family_ids;
    public boolean is_baby;//user profile is a baby or not
    public long linked_baby_id;
    public CustomLocation im_location;// 自定义的坐标点
    public String family_version;

    public String im_username;
    public String im_password;
    public boolean im_registered;

    public String creator_relation;

    public Lnglat lnglat;
    public String vip_level;//invited, vip, vvip
    public BabyMomentsModel moments_count;
    public String user_name;

    public enum VIP_TYPE{
        INVITED("invited"),
        VIP("vip"),
        VVIP("vvip");

        public String typeString;
        VIP_TYPE(String type) {
            this.typeString = type;
        }

        public String getValue(){ return this.typeString; }

        @Override
        public String toString() {
            return getValue();
        }

        /**
         * Matches case-insensitively, so "VIP" and "vip" both give VIP; an empty or unrecognized
         * string gives null rather than throwing.
         */
        public static VIP_TYPE getEnum(String str) {
            if(TextUtils.isEmpty(str))
                return null;

            VIP_TYPE[] values = VIP_TYPE.values();
            for (VIP_TYPE type : values) {
                if(type.getValue().equalsIgnoreCase(str)) {
                    return type;
                }
            }
            return null;
        }
    }

    public String incoming_status;
    public String outgoing_status;
    public boolean friend;
    public boolean bought_growth_event_icon;

    /**
     * The reads below must follow writeToParcel exactly, type for type, or every later field is
     * misread. profile_completed and linked_baby_id are not in the parcel, so they keep the
     * defaults set here, while active is set again from the stream.
     */
    protected User(Parcel in) {
        this.active = true;
        this.profile_completed = true;
        this.linked_baby_id = -1;

        this.id = in.readLong();
        this.email = in.readString();
        this.phone = in.readString();
        this.phone_code = in.readString();
        this.password_status = in.readString();
        this.profile_picture = in.readString();
        this.display_name = in.readString();
        this.appellation = in.readString();
        this.vip_level = in.readString();
        this.incoming_status = in.readString();
        this.outgoing_status = in.readString();
        this.friend = in.readByte() != 0;
        this.location = in.readString();
        this.translated_location = in.readString();
        this.bio = in.readString();
        this.gender = in.readString();
        this.sign_up_type = in.readString();
        this.credits = in.readLong();
        this.country = in.readString();

        // Reads the nested BigCircleCount with its own class loader; it was written by
        // writeParcelable, which also records a null counts.
        counts = in.readParcelable(BigCircleCount.class.getClassLoader());

        this.nickname = in.readString();
        this.active = in.readByte() != 0;
        this.babies = in.createTypedArrayList(Baby.CREATOR);
        this.bought_growth_event_icon = in.readByte() != 0;
        // Reads back the epoch milliseconds written from created_at.getTime().
        this.created_at = new Date(in.readLong());
        this.birthday = in.readString();

        this.im_username = in.readString();
        this.im_password = in.readString();
    }

    public User(){
        this.active = true;
        this.profile_completed = true;

        this.linked_baby_id = -1;
    }

    public User(long id){
        this();

        this.id = id;
    }

    /**
     * Builds a copy labelled with the given name but carrying the signed-in user's email, id and
     * avatar from UserProvider.
     */
    public User(String display_name) {
        this();

        this.display_name = display_name;
        this.email = UserProvider.getUser().email;
        this.id = UserProvider.getUserId();
        this.profile_picture = UserProvider.getUser().getAvatar();
        this.password_status = getPasswordStatus();
    }

    public long credits;

    public static class BigCircleCount implements Parcelable {

        public long follows;
        public long followed_by;
        public long comments;
        public long likes;
        public long media;
        public long friends;

        /**
         * The read order (comments, likes, media, follows, followed_by, friends) differs from the
         * declaration order and must stay identical to writeToParcel.
         */
        protected BigCircleCount(Parcel in) {
            comments = in.readLong();
            likes = in.readLong();
            media = in.readLong();
            follows = in.readLong();
            followed_by = in.readLong();
            friends = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(comments);
            dest.writeLong(likes);
            dest.writeLong(media);
            dest.writeLong(follows);
            dest.writeLong(followed_by);
            dest.writeLong(friends);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<BigCircleCount> CREATOR = new Creator<BigCircleCount>() {
            @Override
            public BigCircleCount createFromParcel(Parcel in) {
                return new BigCircleCount(in);
            }

            @Override
            public BigCircleCount[] newArray(int size) {
                return new BigCircleCount[size];
            }
        };
    }

    /**
     * Any field added here needs a matching read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeString(this.phone_code);
        dest.writeString(this.password_status);
        dest.writeString(this.profile_picture);
        dest.writeString(this.display_name);
        dest.writeString(this.appellation);
        dest.writeString(this.vip_level);
        dest.writeString(this.incoming_status);
        dest.writeString(this.outgoing_status);
        dest.writeByte((byte) (this.friend ? 1 : 0));
        dest.writeString(this.location);
        dest.writeString(this.translated_location);
        dest.writeString(this.bio);
        dest.writeString(this.gender);
        dest.writeString(this.sign_up_type);
        dest.writeLong(this.credits);
        dest.writeString(this.country);

        dest.writeParcelable(counts, flags);

        dest.writeString(this.nickname);
        dest.writeByte((byte) (this.active ? 1 : 0));
        dest.writeTypedList(this.babies);
        dest.writeByte((byte) (this.bought_growth_event_icon ? 1 : 0));
        dest.writeLong(this.created_at.getTime());
        dest.writeString(this.birthday);

        dest.writeString(this.im_username);
        dest.writeString(this.im_password);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Object.clone gives a shallow copy, so lists such as babies and nested objects such as counts
     * stay shared with the original.
     */
    public User clone() throws CloneNotSupportedException {
        return (User)super.clone();
    }
    public boolean isMale(){
        return ("male".equals(gender));
    }
    public boolean isFemale(){
        return ("female".equals(gender));
    }
    /**
     * Returns null when gender is neither "male" nor "female", including when it is null.
     */
    public String getGenderDisplay() {
        if(isMale()) {
            return Global.getString(R.string.male);
        } else if(isFemale()) {
            return Global.getString(R.string.female);
        }
        return null;
    }

/**
 * Any gender other than male or female falls back to the sbs strings.
 */
public String hisOrHer(boolean beginWithUpperCase) {
    if(isMale())
        return Global.getString(beginWithUpperCase ? R.string.cap_his : R.string.his);
    else if(isFemale())
        return Global.getString(beginWithUpperCase ? R.string.cap_her : R.string.her);
    else
        return Global.getString(beginWithUpperCase ? R.string.cap_sbs : R.string.sbs);
}

/**
 * Every non-male value, including an unset gender, yields the beher string.
 */
public String himOrHer() {
    if(isMale())
        return Global.getString(R.string.behim);
    else
        return Global.getString(R.string.beher);
}

    public String getEmail(){
        return email;
    }

    /**
     * Falls back in order: display_name, then phone, then email, which may itself be null.
     */
    public String getName(){
        if (!TextUtils.isEmpty(display_name)) {
            return display_name;
        } else if(!TextUtils.isEmpty(phone)) {
            return phone;
        } else {
            return email;
        }
    }

    /**
     * Shows only the last four digits of the phone, e.g. "13812345678" gives "5678"; a phone
     * shorter than four characters falls through to email.
     */
    public String getCustomName(){
        if (!TextUtils.isEmpty(display_name)) {
            return display_name;
        } else {
            if (!TextUtils.isEmpty(phone) && phone.length() >= 4) {
                return phone.substring(phone.length() - 4);
            } else {
                return email;
            }
        }
    }

    public String getPasswordStatus(){
        return password_status;
    }

    public String getAvatar() {
        return profile_picture;
    }

    /**
     * A null status is not "none", so it counts as having a password.
     */
    public boolean havePassword(){
        return !"none".equalsIgnoreCase(getPasswordStatus());
    }

    /**
     * Matches either by id or by a case-insensitive email comparison with the signed-in user.
     */
    public boolean isCurrentUser() {
        return (UserProvider.getUserId() == id || (!TextUtils.isEmpty(email) && email.equalsIgnoreCase(UserProvider.getUser().email)));
    }

    public boolean isFriend(){
        return friend;
    }

    public boolean isEmailVerified() {
        return (!TextUtils.isEmpty(email) && verified);
    }

    public boolean isFamilyTree () {
        return "baby_book".equals(brand);
    }

    /**
     * The first successful result is cached in birthdayDate. A parse failure leaves it null, so
     * the next call tries again. With no birthday string, def is cached, so a later call returns
     * that first default even if given a different one.
     */
    public Date getBirthday(Date def) {
        if(birthdayDate == null) {
            if(birthday != null) {
                // "1990-05-12" parses to 12 May 1990 at midnight in the device time zone.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    birthdayDate = simpleDateFormat.parse(birthday);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if(def != null) {
                birthdayDate = def;
            }
        }
        return birthdayDate;
    }

    public Date getBirthday() {
        return getBirthday(null);
    }

    /**
     * Keeps both representations in step, e.g. a Date on 3 March 2001 stores "2001-03-03"; null
     * clears both.
     */
    public void setBirthday(Date birthday) {
        this.birthdayDate = birthday;
        if(birthdayDate != null)
            this.birthday = DateFormat.format("yyyy-MM-dd", birthday).toString();
        else
            this.birthday = null;
    }

    /**
     * getBirthday() fills birthdayDate first, which is why the field can be read directly on the
     * next line.
     */
    public Integer getAge() {
        if(getBirthday() == null) {
            return null;
        } else {
            return DateHelper.getYears(new Date(), birthdayDate);
        }
    }

    /**
     * Strictly above 50, so an age of exactly 50 is not older.
     */
    public boolean isOlder() {
        return getAge() != null && getAge() > 50;
    }

    /**
     * Strictly below 24, so an age of exactly 24 is not younger.
     */
    public boolean isYounger() {
        return getAge() != null && getAge() < 24;
    }

    /**
     * True when the name or avatar is missing, or the profile is marked incomplete.
     */
    public boolean needImproveUserInfo() {
        return (TextUtils.isEmpty(display_name) || TextUtils.isEmpty(profile_picture) || !profile_completed);
    }

    /**
     * Does nothing for a null view. Without an avatar URL, only a female user gets the female
     * placeholder, and every other gender, including unset, gets the male one.
     */
    public void showAvatar(ImageView iv) {
        if(iv == null) {
            return;
        }
        if(TextUtils.isEmpty(getAvatar())) {
            if(isFemale()) {
                iv.setImageResource(R.drawable.avatar_female);
            } else {
                iv.setImageResource(R.drawable.avatar_male);
            }
        } else {
            ViewHelper.showUserAvatar(getAvatar(), iv);
        }
    }

    /**
     * True only while the global register flag is set and no "IS_REGISTERED_<id>" key, e.g.
     * "IS_REGISTERED_42" for id 42, exists in the app preferences.
     */
    public boolean isRegisterNow() {
        return GlobalData.gIsUserRegister != null && GlobalData.gIsUserRegister
                && !SharedPreferenceProvider.getInstance().getAppSP().contains("IS_REGISTERED_" + id);
    }

    public String getPhoneOrEmail() {
        if(!TextUtils.isEmpty(phone))
            return phone;
        else return email;
    }

    /**
     * Returns -1 when the creation date is unknown, otherwise the day count from DateHelper
     * between now and created_at.
     */
    public int getRegistrationDays() {
        if(created_at == null)
            return -1;
        return DateHelper.getDaysInJava8(System.currentTimeMillis(), created_at.getTime());
    }
}
