/*
 * Defines the contract for a family member record, plus default methods that turn its raw fields
 * into display text, pronouns, permission text and avatar images. Names and relation labels come
 * from getMRelationship and getMAge via StringHelper's localisation, falling back to the stored
 * name or the raw relation key. setMRelationship checks the family list for relations that may
 * appear only once, stores the key through _setRelationPrivate and then infers gender.
 * showMemberAvatar picks one of three images: a placeholder drawable, a letter bitmap cached in
 * GlobalData.localCustomAvatarMap by member id, or a remote image loaded by ImageLoaderHelper.
 * Several defaults read the signed-in user through UserProvider to settle self and partner cases.
 */
package com.seltanex.soltefen.models;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.relation.RelationProvider;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.util.StringUtils;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public interface IMember {
    /**
     * Age threshold used only by getMDisplayName: a member with a known age of 14 or less is shown
     * by name, and an older member or one with unknown age is shown by relation first. Example:
     * age 14 gives the name, age 15 gives the relation label.
     */
    int MUST_PHONE_AGE = 14;
    /**
     * Member state values for setMemberState and getMemberState. Only the waiting-for-invite state
     * changes behaviour in this interface, in getDisplayRelation and showMemberAvatar.
     */
    String MEMBER_STATE_ACCOUNT_CLAIM = "member_state_claim";
    String MEMBER_STATE_WAITING_FOR_INVITE = "member_state_waiting_for_invite";
    String MEMBER_STATE_INVITING = "member_state_inviting";
    String MEMBER_STATE_NORMAL = "member_state_normal";

    String getMId();
    Long getMBirthday();
    /**
     * Nullable; the defaults below treat null as an unknown age and check for it before any
     * numeric comparison.
     */
    Integer getMAge();
    String getMRelationship();
    String getPeerRelation();
    String getMGender();
    String getMName();
    /**
     * Still read by showMemberAvatar to decide whether to draw a first-letter avatar.
     */
    @Deprecated
    String getMNickName();
    String getMPhone();
    String getMPhoneCode();
    String getMAvatar();
    String getMBG();
    String getIMId();
    String getIMAccount();
    List<String> getMultiPhones();
    void setMultiPhones(List<String> phones);
    String getPrimePhone();
    String getPhoneOrEmail();
    @Deprecated String getRemarksName();
    String getMWebUrl();
    String getMaritalStatus();
    UserEntity getUserEntity();
    void setMName(String name);
    @Deprecated void setMNickName(String nickName);
    @Deprecated void setRemarksName(String remarksName);
    void setMBirthday(Long birthday);
    void setMGender(String gender);
    void setMPhone(String phone);
    void setMPhoneCode(String phoneCode);
    void setMWebUrl(String webUrl);
    void setMAvatar(String avatarPath);
    void setMBG(String bgPath);
    void setIMId(String imId);
    void setIMAccount(String imId);
    String getMDisplayBirthdayYYYYMMDD();
    String getMDisplayBirthdayAge();
    String getMDisplayBirthdayAgeLite();
    Baby getBaby();
    void setBaby(Baby baby);
    long getBabyId();
    int getTimelineVisibility();
    void setTimelineVisibility(int tlv);
    Date getCreatedDate();
    List<NMoment> getSoltefenMemory();
    void setFamilyMembers(List<UserEntity> members);
    /**
     * Scanned by setMRelationship to reject a second holder of a single-slot relation; a null
     * result skips that check.
     */
    IMember[] getFamilyMembers();
    Integer getFamilyMembersCount();
    IMember[] getGrandpa();
    IMember[] getGrandma();
    IMember[] getPartner();
    IMember[] getChildren();
    IMember[] getPets();
    IMember[] getFamilyMembersLite();
    IMember[] getFather();
    IMember[] getMother();
    void setMemberState(String state);
    String getMemberState();
    boolean hasAvatar();

    long getAccountCreateTime();
    boolean isChild();
    boolean isUnsetRelation();
    /**
     * getPermission feeds getPermissionDesc, while getPermissionTo feeds isOnlyCanView and
     * canUpload, so the two can disagree.
     */
    String getPermission();
    void setPermission(String inviter_role);
    String getPermissionTo();
    String[] getSupportedFeatures();

    String getCareUrl();
    String getCareAction();
    String getCareInviteRelation();
    Integer getCareValue();
    boolean isInviteAccepted();
    void setInvitedAccepted(boolean invitedAccepted);
    boolean isAdmin();
    boolean isAdopted();
    void setMFamily(boolean isFamily);
    boolean isOurFamily();

    IMember getClone();
    void setToAdopted();

    /**
     * Raw store of the relation key with no checks. setMRelationship calls it after the duplicate
     * check and before gender inference, so callers that want those rules go through
     * setMRelationship.
     */
    void _setRelationPrivate(String rs);
    /**
     * Together with getMVIPExpiration, this decides which badge showVIPDiamond shows.
     */
    boolean isMVIP();
    long getMVIPExpiration();
    boolean isAdapterSelect();
    void setAdapterSelect(boolean select);

    /**
     * The member with id "1" is treated as the assistant, and getDisplayRelation shows its name
     * instead of a relation.
     */
    default boolean isAssistant() {
        return "1".equals(getMId());
    }

    default String getReallyName() {
        return getMName();
    }

    default String getMDisplayName() {
        return getMDisplayName(null, false);
    }

    /**
     * The signed-in user gets a self label, in relation-title or plain form. Other members are
     * shown by their localised relation when old enough, otherwise by name. forFid is passed
     * through so the relation can be phrased from another member's point of view.
     */
    default String getMDisplayName(String forFid, boolean isRelationTitle) {
        if(isMyself()) {
            if(isRelationTitle)
                return Global.getString(R.string.relation_self);
            else
                return Global.getString(R.string.relation_me);
        }

        String rs = null;

        // The relation is tried only when age is unknown or above MUST_PHONE_AGE, so younger
        // members skip straight to their name.
        if(getMAge()==null || getMAge()>MUST_PHONE_AGE) {
            rs = getInternationalizingRelation(forFid, getMRelationship());
        }

        if(TextUtils.isEmpty(rs)) {
            rs = getMName();
            // Long names are shortened to their first word. Example: a 10-year-old named
            // "Alexandra Catherine Smith" (25 characters, contains a space) shows as "Alexandra".
            // A 12-character name with a space is kept whole.
            if (rs.contains(" ") && rs.length() > 18) {
                rs = rs.substring(0, rs.indexOf(" "));
            }
        }
        return rs;
    }

    default String getInternationalizingRelation(String forFid, String rs) {
        return getInternationalizingRelation(forFid, rs, getMAge());
    }

    /**
     * The three-argument form lets getRelitionWithSB pass the viewing member's age instead of this
     * member's. The two-argument form uses getMAge.
     */
    default String getInternationalizingRelation(String forFid, String rs, Integer realAge) {
        return StringHelper.getMemberInternationalizingRelation(forFid, realAge, rs);
    }

    default String getDisplayRelation() {
        return getDisplayRelation(false);
    }

    /**
     * The checks run in a fixed order. First, the assistant shows its name. Next, a husband or
     * wife still waiting for an invite gets the generic partner label. Then, when asked, an unset
     * relation shows "unset" for our own family or "relative" for others. Last, the localised
     * relation is used, falling back to the raw key, or to "" when the key is null.
     */
    default String getDisplayRelation(boolean showJustSelfOrCouple) {
        if(isAssistant())
            return getMName();
        else if(MEMBER_STATE_WAITING_FOR_INVITE.equals(getMemberState()) && ("wife".equals(getMRelationship()) || "husband".equals(getMRelationship())))
            return Global.getString(R.string.relation_partener);
        else if(showJustSelfOrCouple && isUnsetRelation())
            return isOurFamily() ? Global.getString(R.string.unset) : Global.getString(R.string.relation_relative);
        else {
            String rs = getInternationalizingRelation(null, getMRelationship());
            return TextUtils.isEmpty(rs) ? (getMRelationship()==null?"":getMRelationship()) : rs;
        }
    }

    /**
     * Same fallback as getDisplayRelation, applied to the peer relation key: localised text first,
     * then the raw key, then "".
     */
    default String getDisplayPeerRelation() {
        String rs = getInternationalizingRelation(null, getPeerRelation());
        return TextUtils.isEmpty(rs) ? (getPeerRelation()==null?"":getPeerRelation()) : rs;
    }

    default boolean isOnlyCanView() {
        return "can_view".equals(getPermissionTo());
    }

    /**
     * Both manage and upload rights count as able to upload; only the exact "can_view" value
     * counts for isOnlyCanView.
     */
    default boolean canUpload() {
        return "can_manage".equals(getPermissionTo()) || "can_upload".equals(getPermissionTo());
    }

    /**
     * Returns false with no change when rs is empty or equal to the current relation. For
     * single-slot relations (grandparents, parents, in-law parents, partner, husband, wife), it
     * also returns false with a toast if any family member already holds rs. Otherwise it stores
     * rs and sets gender for gendered keys, and returns true. A key in neither gender list, such
     * as "pet", keeps the current gender.
     */
    default boolean setMRelationship(String rs) {
        if(TextUtils.isEmpty(rs) || rs.equals(getMRelationship()))
            return false;

        switch (rs) {
            case "grandpa":
            case "grandma":
            case "grandpa_law":
            case "grandma_law":
            case "dad":
            case "mom":
            case "dad_law":
            case "mom_law":
            case "partner":
            case "husband":
            case "wife": {
                // If this member is itself in the list it cannot match, because rs is already
                // known to differ from its current relation.
                IMember[] familyMembers = getFamilyMembers();
                if (familyMembers != null) {
                    for (IMember m : familyMembers) {
                        if (rs.equals(m.getMRelationship())) {
                            THToast.show(R.string.relation_exist);
                            return false;
                        }
                    }
                }
            }
        }

        _setRelationPrivate(rs);

        if(!TextUtils.isEmpty(rs)) {
            switch (rs) {
                case "grandpa":
                case "grandpa_law":
                case "dad":
                case "dad_law":
                case "husband":
                case "brother":
                case "son":
                case "son_law":
                case "grandson":
                case "grandson_law":
                    setMGender("male");
                    break;
                case "grandma":
                case "grandma_law":
                case "mom":
                case "mom_law":
                case "wife":
                case "sister":
                case "daughter":
                case "daughter_law":
                case "granddaughter":
                case "granddaughter_law":
                    setMGender("female");
                    break;
                // A partner gets the opposite of the signed-in user's gender. Any user gender
                // other than "male", null included, makes the partner "male".
                case "partner":
                    setMGender("male".equals(UserProvider.getUser().gender)?"female":"male");
                    break;
            }
        }
        return true;
    }

    default void showMemberAvatar(ImageView avatar) {
        showMemberAvatar(avatar, null);
    }

    /**
     * Chooses the image in layers. Members awaiting an invite get a gendered placeholder. Members
     * without an avatar URL get either relation art, a cached or newly drawn first-letter bitmap,
     * or age/gender placeholder art. Members with a URL are loaded as a circle. The optional
     * listener is passed only to the remote load.
     */
    default void showMemberAvatar(ImageView avatar, ImageLoaderListener load) {
        // For a pending invite, dad and mom decide the placeholder first, then gender. Any gender
        // other than "female" falls to the male image.
        if(MEMBER_STATE_WAITING_FOR_INVITE.equals(getMemberState())) {
            if("dad".equals(getMRelationship()))
                avatar.setImageResource(R.drawable.avatar_male);
            else if("mom".equals(getMRelationship()))
                avatar.setImageResource(R.drawable.avatar_female);
            else if ("female".equals(getMGender()))
                avatar.setImageResource(R.drawable.avatar_female);
            else
                avatar.setImageResource(R.drawable.avatar_male);
        } else {
            // With no avatar URL, a non-empty nickname leads to relation art or a letter avatar.
            // An empty nickname falls to the relation/age/gender rules further down.
            if (TextUtils.isEmpty(getMAvatar())) {
                String name = getMNickName();
                if (!TextUtils.isEmpty(name)) {
                    // isHave stays true only for the four relations that have fixed art here;
                    // every other relation, including an empty one, goes on to the letter avatar.
                    boolean isHave = true;
                    String rs = getMRelationship() == null ? "" : getMRelationship();
                    switch (rs) {
                        case "grandpa":
                            avatar.setImageResource(R.drawable.avatar_male);
                            break;
                        case "grandma":
                            avatar.setImageResource(R.drawable.avatar_female);
                            break;
                        case "dad":
                            avatar.setImageResource(R.drawable.avatar_male);
                            break;
                        case "mom":
                            avatar.setImageResource(R.drawable.avatar_female);
                            break;
                        default:
                            isHave = false;
                            break;
                    }

                    if (!isHave){
                        // Reuses this member id's cached letter bitmap if it exists and has not
                        // been recycled. Otherwise it draws a new bitmap and stores it under the
                        // same id, so later calls skip the drawing.
                        if (GlobalData.localCustomAvatarMap != null && GlobalData.localCustomAvatarMap.get(getMId()) != null && !GlobalData.localCustomAvatarMap.get(getMId()).isRecycled()) {
                            avatar.setImageBitmap(GlobalData.localCustomAvatarMap.get(getMId()));
                        } else {
                            // round avatar showing the first letter of the nickname
                            Bitmap bitmap = Bitmap.createBitmap(DeviceUtils.dpToPx(50.0), DeviceUtils.dpToPx(50.0), Bitmap.Config.ARGB_8888);
                            // The bitmap is 50dp square, and the circle drawn below has a 25dp
                            // radius centred at 25dp,25dp, so it fills the bitmap edge to edge.
                            Canvas canvas = new Canvas(bitmap);
                            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                            paint.setColor(Color.parseColor("#C9D6D3"));
                            paint.setTextSize(90.0f);
                            canvas.drawCircle(DeviceUtils.dpToPx(25.0), DeviceUtils.dpToPx(25.0), DeviceUtils.dpToPx(25.0), paint);
                            // Only the first character of the nickname is drawn, upper-cased, with
                            // the paint's text size set to 90.
                            String letter = ("" + name.charAt(0)).toUpperCase();
                            Rect bounds = new Rect();
                            paint.getTextBounds(letter, 0, 1, bounds);
                            paint.setColor(Color.parseColor("#194052"));
                            // Centres the letter from its measured bounds: x = (size - width) / 2
                            // and baseline y = (size - height) / 2 + height. Example: if 50dp
                            // comes to 150 px and the letter measures 60 by 64, then x = 45 and y
                            // = 43 + 64 = 107.
                            canvas.drawText("" + letter, (DeviceUtils.dpToPx(50.0) - bounds.width()) / 2, (DeviceUtils.dpToPx(50.0) - bounds.height()) / 2 + bounds.height(), paint);
                            avatar.setImageBitmap(bitmap);
                            // The map lives in GlobalData, so one cache is shared by every member.
                            // It is created on first use, and entries are keyed by getMId.
                            if (GlobalData.localCustomAvatarMap == null) {
                                GlobalData.localCustomAvatarMap = new HashMap<>();
                            }
                            GlobalData.localCustomAvatarMap.put(getMId(), bitmap);
                        }
                    }
                } else {
                    // No relation: a member with a known age under 18 gets girl, boy or baby art
                    // by gender, accepting "girl"/"boy" as well as "female"/"male". Others get the
                    // adult female or male image. An empty gender gives the baby image in both
                    // branches.
                    if (TextUtils.isEmpty(getMRelationship())){
                        if (getMAge()!=null && getMAge()<18){
                            if (TextUtils.isEmpty(getMGender())){
                                avatar.setImageResource(R.drawable.family_tree_baby_avatar);
                            }else {
                                switch (getMGender()){
                                    case "female":
                                    case "girl":
                                        avatar.setImageResource(R.drawable.family_tree_girl_avatar);
                                        break;
                                    case "boy":
                                    case "male":
                                        avatar.setImageResource(R.drawable.family_tree_boy_avatar);
                                        break;
                                    default:
                                        avatar.setImageResource(R.drawable.family_tree_baby_avatar);
                                        break;
                                }
                            }
                        }else {
                            if (TextUtils.isEmpty(getMGender())){
                                avatar.setImageResource(R.drawable.family_tree_baby_avatar);
                            }else {
                                switch (getMGender()){
                                    case "female":
                                    case "girl":
                                        avatar.setImageResource(R.drawable.avatar_female);
                                        break;
                                    default:
                                        avatar.setImageResource(R.drawable.avatar_male);
                                        break;
                                }
                            }
                        }
                    }else {
                        // Known relation keys map straight to adult female, adult male or pet art.
                        // Partner and sibling depend on the gender, and everything else uses the
                        // age/gender rules.
                        boolean isSet = true;
                        switch (getMRelationship()){
                            case "grandma":
                            case "grandma_law":
                            case "mom":
                            case "mom_law":
                            case "wife":
                            case "daughter_law":
                            case "sister":
                                avatar.setImageResource(R.drawable.avatar_female);
                                break;
                            case "grandpa":
                            case "grandpa_law":
                            case "dad":
                            case "dad_law":
                            case "husband":
                            case "son_law":
                            case "brother":
                                avatar.setImageResource(R.drawable.avatar_male);
                                break;
                            case "pet":
                                avatar.setImageResource(R.drawable.family_tree_pet_avatar);
                                break;
                            // isSet records whether a usable "male" or "female" gender was found.
                            // An empty or other gender value leaves it false, and the female image
                            // is used.
                            case "partner":
                            case "sibling":
                                if (!TextUtils.isEmpty(getMGender())){
                                    switch (getMGender()){
                                        case "male":
                                            avatar.setImageResource(R.drawable.avatar_male);
                                            break;
                                        case "female":
                                            avatar.setImageResource(R.drawable.avatar_female);
                                            break;
                                        default:
                                            isSet = false;
                                            break;
                                    }
                                }else {
                                    isSet = false;
                                }
                                if (!isSet){
                                    avatar.setImageResource(R.drawable.avatar_female);
                                }
                                break;
                            default:
                                // Any unlisted relation repeats the no-relation rules: a known age
                                // under 18 picks child art, otherwise adult art. An empty gender
                                // still gives the baby image, and an unknown non-empty gender
                                // gives the male image for adults.
                                if (getMAge()!=null && getMAge()<18){
                                    if (TextUtils.isEmpty(getMGender())){
                                        avatar.setImageResource(R.drawable.family_tree_baby_avatar);
                                    }else {
                                        switch (getMGender()){
                                            case "female":
                                            case "girl":
                                                avatar.setImageResource(R.drawable.family_tree_girl_avatar);
                                                break;
                                            case "boy":
                                            case "male":
                                                avatar.setImageResource(R.drawable.family_tree_boy_avatar);
                                                break;
                                            default:
                                                avatar.setImageResource(R.drawable.family_tree_baby_avatar);
                                                break;
                                        }
                                    }
                                }else {
                                    if (TextUtils.isEmpty(getMGender())){
                                        avatar.setImageResource(R.drawable.family_tree_baby_avatar);
                                    }else {
                                        switch (getMGender()){
                                            case "female":
                                            case "girl":
                                                avatar.setImageResource(R.drawable.avatar_female);
                                                break;
                                            case "boy":
                                            case "male":
                                            default:
                                                avatar.setImageResource(R.drawable.avatar_male);
                                                break;
                                        }
                                    }
                                }
                                break;
                        }
                    }

                }
            } else {
                // The placeholder while loading is the baby drawable for children and the male
                // drawable otherwise.
                ImageLoaderHelper.getInstance().showCircle(getMAvatar(), avatar, isChild() ? R.drawable.family_tree_baby_avatar : R.drawable.avatar_male, load);
            }
        }
    }


    /**
     * Sets the drawable through ViewHelper. An active VIP gets the VIP icon; a positive expiration
     * time without active VIP gets the expired icon; otherwise all four drawable slots are
     * cleared.
     */
    default void showVIPDiamond(TextView avatar) {
        if (this.isMVIP())
            ViewHelper.setTextViewDrawable(avatar, 0,0,R.drawable.timeline_member_vip,0);
        else if (this.getMVIPExpiration() > 0)
            ViewHelper.setTextViewDrawable(avatar, 0,0,R.drawable.bb_vip_expired,0);
        else
            ViewHelper.setTextViewDrawable(avatar, 0,0,0,0);
    }

    /**
     * Same three cases as the TextView form. When neither case applies, the image is cleared and
     * the view is set to GONE, so it takes no layout space.
     */
    default void showVIPDiamond(ImageView avatar) {
        if (this.isMVIP()) {
            avatar.setImageResource(R.drawable.timeline_member_vip);
            avatar.setVisibility(View.VISIBLE);
        } else if (this.getMVIPExpiration() > 0) {
            avatar.setImageResource(R.drawable.bb_vip_expired);
            avatar.setVisibility(View.VISIBLE);
        } else {
            avatar.setImageBitmap(null);
            avatar.setVisibility(View.GONE);
        }
    }

    /**
     * An empty background path clears the view's background; otherwise the image is loaded into
     * the view.
     */
    default void showBG(ImageView bgView){
        if(TextUtils.isEmpty(getMBG()))
            bgView.setBackground(null);
        else
            ImageLoaderHelper.getInstance().show(getMBG(), bgView);
    }

    /**
     * Replaces only the literal "unknown", and only when a relation is set. Partner and lover get
     * the opposite of the signed-in user, self keys get the user's own gender, and the listed keys
     * get "female" or "male". Example: ("unknown", relation "elder_sister") gives "female";
     * ("male", relation "mom") stays "male"; ("unknown", relation "pet") stays "unknown".
     */
    default String getDefaultGender(String gender){
        if("unknown".equals(gender) && !TextUtils.isEmpty(getMRelationship())){
            switch (getMRelationship()){
                case "partner":
                case "lover":
                    return UserProvider.getUser().isMale() ? "female" : "male";
                case "mom":
                case "mom_law_popo":
                case "mom_law_yuemu":
                case "mom_law":
                case "wife":
                case "grandma":
                case "grandma_law":
                case "daughter":
                case "daughter_law":
                case "granddaughter":
                case "granddaughter_law":
                case "sister":
                case "elder_sister":
                case "younger_sister":
                case "sibling":
                    return "female";
                case "dad":
                case "dad_law":
                case "dad_law_gonggong":
                case "grandpa":
                case "grandpa_law":
                case "dad_law_yuefu":
                case "husband":
                case "brother":
                case "elder_brother":
                case "younger_brother":
                case "son":
                case "son_law":
                case "grandson":
                case "grandson_law":
                    return "male";
                case "me":
                case "myself":
                case "self":
                    return UserProvider.getUser().gender;
            }
        }
        return gender;
    }

    default String getRelitionWithSB(String forFid) {
        return getRelitionWithSB(forFid, false);
    }

    /**
     * An empty forFid defaults to the signed-in user's id. If that member is found and is the
     * user, the first format gets this relation localised with the viewer's age. For another
     * member, the second format also carries the viewer's possessive name: the real name when
     * showRealName is set, otherwise the display name as seen from forFid. If the viewer is not
     * found, the first format uses this member's own age.
     */
    default String getRelitionWithSB(String forFid, boolean showRealName) {
        if(TextUtils.isEmpty(forFid))
            forFid = UserProvider.getUserId() + "";

        IMember m = MemberProvider.getInstance().getMemberById(forFid);
        String rs;
        if(m != null) {
            if (forFid.equals(UserProvider.getUserId() + ""))
                rs = Global.getString(R.string.my_family_member, getInternationalizingRelation(forFid, getMRelationship(), m.getMAge()));
            else {
                rs = Global.getString(R.string.my_family_member2, StringHelper.getSomebodysStr(showRealName ? m.getMName() : m.getMDisplayName(forFid, false)), getInternationalizingRelation(forFid, getMRelationship(), m.getMAge()));
            }
        }
        else {
            rs = Global.getString(R.string.my_family_member, getInternationalizingRelation(forFid, getMRelationship()));
        }

        return rs;
    }

    /**
     * The relation phrase from getRelitionWithSB is passed through getSomebodysStr again before it
     * fills the add-phone tip.
     */
    default String getDisplayAddTips(String forFid) {
        String rs = StringHelper.getSomebodysStr(getRelitionWithSB(forFid));
        return Global.getString(R.string.add_phone_tips, rs);
    }

    /**
     * t is epoch milliseconds; a zero time or an empty relation is accepted. Grandparent keys need
     * more than 28 years between t and now as counted by DateHelper.getYears, and parent or
     * partner keys need more than 14. Every other relation is accepted. Example: a "mom" for whom
     * getYears gives 14 fails, and 15 passes.
     */
    default boolean checkBirthdayLegality(long t) {
        if(TextUtils.isEmpty(getMRelationship()) || t==0)
            return true;

        boolean b = true;
        switch (getMRelationship()) {
            case "grandma":
            case "grandpa":
            case "grandparent":
                b = DateHelper.getYears(new Date(), new Date(t)) > 28; break;
            case "dad":
            case "mom":
            case "parent":
            case "partner":
            case "husband":
            case "wife":
                b = DateHelper.getYears(new Date(), new Date(t)) > 14; break;
        }
        return b;
    }

    default boolean isFemale(){
        return getMGender() != null && "female".equals(getMGender());
    }
    /**
     * Return true if it's myself
     */
    default boolean isMyself(){
        // Compares the signed-in user's id, turned into a string, with getMId; a null member id
        // never matches.
        return (UserProvider.getUserId() + "").equals(getMId());
    }
    default boolean isMyChildOrPet(){
        // Uses age alone, not the relation key: any member with a known age under 14 counts, as
        // does any pet.
        return (getMAge()!=null && getMAge()<14) || isPet();
    }
    default boolean canAddFamilyForChild(){
        return isMyChildOrPet() && isOurFamily();
    }
    default boolean isMyChild(){
        return isMyChild(false);
    }
    /**
     * With ignoreAge true, child, son and daughter return true at once, while the grandchild keys
     * reach the last line and get false. With ignoreAge false, all six keys need a known age under
     * 14, and any other relation returns false. Example: a son aged 10 gives true; a granddaughter
     * aged 3 with ignoreAge true gives false.
     */
    default boolean isMyChild(boolean ignoreAge){
        if(TextUtils.isEmpty(getMRelationship()))
            return false;

        switch (getMRelationship()){
            case "child":
            case "son":
            case "daughter":
                if(ignoreAge)
                    return true;
                break;
            case "grandson":
            case "granddaughter":
            case "grandchild":
                break;
            default:
                return false;
        }

        return !ignoreAge && getMAge()!=null && getMAge()<14;
    }
    default boolean isPartner(){
        return "partner".equals(getMRelationship()) || "husband".equals(getMRelationship()) || "wife".equals(getMRelationship());
    }
    default boolean checkRelationExist(String relation){
        // Only partner, husband, wife, mom and dad are looked up, among the user's direct-line
        // family from MemberProvider. Every other key, pet, brother and sister included, returns
        // false without a lookup.
        switch (relation) {
            case "partner":
            case "husband":
            case "wife":
            case "mom":
            case "dad":
                Collection<IMember> families = MemberProvider.getInstance().getMyDirectLineFamily();
                if (families != null) {
                    for (IMember m : families) {
                        if (relation.equals(m.getMRelationship())) {
                            return true;
                        }
                    }
                }
                return false;
            case "pet":
            case "brother":
            case "sister":
                break;
        }
        return false;
    }
    /**
     * Returns the first direct-line family member whose relation equals the key, or null. Unlike
     * checkRelationExist, it looks up any key.
     */
    default IMember getExistRelation(String relation){
        Collection<IMember> families = MemberProvider.getInstance().getMyDirectLineFamily();
        if (families != null) {
            for (IMember m : families) {
                if (relation.equals(m.getMRelationship())) {
                    return m;
                }
            }
        }
        return null;
    }
    default String getPronoun(){
        return getPronoun(false);
    }
    /**
     * A stored gender wins, compared case-insensitively. With no usable gender and no relation,
     * the answer is he/his. Otherwise gendered relation keys pick the he or she forms, while pet
     * and any unlisted key give "it", with the sbs string for the possessive. Example: gender
     * "unknown" with relation "sibling" gives "it".
     */
    default String getPronoun(boolean getHisHer){
        if("male".equalsIgnoreCase(getMGender()))
            return Global.getString(getHisHer?R.string.cap_his:R.string.cap_he);
        else if("female".equalsIgnoreCase(getMGender()))
            return Global.getString(getHisHer?R.string.cap_her:R.string.cap_she);
        else if(TextUtils.isEmpty(getMRelationship()))
            return Global.getString(getHisHer?R.string.cap_his:R.string.cap_he);

        String pronoun = null;
        switch (getMRelationship()){
            case "dad":
            case "dad_law":
            case "dad_law_gonggong":
            case "dad_law_yuefu":
            case "grandpa":
            case "grandpa_law":
            case "brother":
            case "son":
            case "son_law":
            case "grandson":
            case "grandson_law":
                pronoun = Global.getString(getHisHer?R.string.cap_his:R.string.cap_he);
                break;
            case "mom":
            case "mom_law":
            case "mom_law_popo":
            case "mom_law_yuemu":
            case "grandma":
            case "grandma_law":
            case "sister":
            case "daughter":
            case "daughter_law":
            case "granddaughter":
            case "granddaughter_law":
                pronoun = Global.getString(getHisHer?R.string.cap_her:R.string.cap_she);
                break;
            case "husband":
                pronoun = Global.getString(getHisHer?R.string.cap_his:R.string.cap_he);
                break;
            case "wife":
                pronoun = Global.getString(getHisHer?R.string.cap_her:R.string.cap_she);
                break;
            case "pet":
                return Global.getString(getHisHer?R.string.sbs:R.string.cap_it);
        }

        if(pronoun == null){
            return Global.getString(getHisHer?R.string.sbs:R.string.cap_it);
        }
        return pronoun;
    }
    default boolean isRelativeRelation(){
        // Delegates the relative check for the current relation key to RelationProvider.
        return RelationProvider.getInstance().isRelativeRelation(getMRelationship());
    }
    default boolean isPet(){
        return "pet".equalsIgnoreCase(getMRelationship());
    }

    /**
     * An empty gender gives the neutral form. Only the exact "male" gives he, so any other
     * non-empty value, "unknown" included, gives she.
     */
    default String getTa() {
        String gender = getMGender();
        if (StringUtils.isEmpty(gender)) {
            return Global.getString(R.string.cap_ta);
        }

        return Global.getString(gender.equals("male") ? R.string.cap_he : R.string.cap_she);
    }

    /**
     * can_manage returns the manager label at once. The other known values fill a description
     * whose subject is "child" for another person and "mine" otherwise, and can_view also appends
     * "'s" for another person. An empty or unknown permission returns an empty string, never null.
     */
    default String getPermissionDesc(boolean isOtherPerson) {
        StringBuilder permissionStrSBuilder = new StringBuilder();
        String permission = getPermission();
        String permissionStr = null;
        if (!TextUtils.isEmpty(permission)) {
            switch (permission) {
                case "can_view_latest":
                    permissionStr = Global.getString(R.string.setting_permission_album_sub_desc_3, Global.getString(isOtherPerson ? R.string.relation_child : R.string.mine));
                    break;
                case "can_view":
                    permissionStr = Global.getString(R.string.setting_permission_album_sub_desc_2, Global.getString(isOtherPerson ? R.string.relation_child : R.string.mine) + (isOtherPerson ? "'s" : ""));
                    break;
                case "can_manage":
                    return Global.getString(R.string.role_manager_str);
                case "can_upload":
                    permissionStr = Global.getString(R.string.setting_permission_album_sub_desc_1, Global.getString(isOtherPerson ? R.string.relation_child : R.string.mine));
                    break;
                case "cannot_view":
                    permissionStr = Global.getString(R.string.setting_permission_album_sub_desc_4, Global.getString(isOtherPerson ? R.string.relation_child : R.string.mine));
                    break;
            }
        }

        if (!TextUtils.isEmpty(permissionStr)) {
            permissionStrSBuilder.append(permissionStr);
        }
        return permissionStrSBuilder.toString();
    }
}
