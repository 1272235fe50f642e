/*
 * Adapts a user record to the IMember interface, mapping each member getter and setter onto the
 * user fields, the relation fields read with it, and an optional linked Baby. The relation helpers
 * filter the families list by relation key. Several getters fall back in a fixed order, as the
 * baby id and the permission do. The copy constructor and getClone both go through a Gson round
 * trip, so only fields Gson serializes carry over; the transient selection flag is left out.
 */
package com.seltanex.soltefen.views.familytree.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A user seen as a family member: the user's own fields plus the relation to the family it was
 * read in (relation, peer_relation, permission, family, status) and that member's own family.
 */
public class UserEntity extends User implements IMember {
    public String relation;
    public String peer_relation;
    public String permission;
    public String permission_to;
    public Boolean family;
    public String status;
    public String member_state;
    public long baby_id;
    public Baby baby;
    public String background;
    public boolean has_kido_watch;
    public List<UserEntity> families;
    public List<String> multi_phones;
    public int timeline_visibility;
    /**
     * Holds selection state for list adapters. It is transient, so Gson skips it and a clone or
     * copy starts unselected.
     */
    private transient boolean adapterSelect;

    public UserEntity() {
    }

    /**
     * Serializes the user to JSON, reads it back as a UserEntity, then copies the User fields one
     * by one. Relation fields stay null unless the user is the current user, who becomes a self
     * member with manage permission, inside the family and accepted.
     */
    public UserEntity(User u) {
        Gson gson = new Gson();
        UserEntity copy = gson.fromJson(gson.toJson(u), UserEntity.class);
        id = copy.id;
        name = copy.name;
        display_name = copy.display_name;
        nickname = copy.nickname;
        email = copy.email;
        phone = copy.phone;
        phone_code = copy.phone_code;
        gender = copy.gender;
        birthday = copy.birthday;
        profile_picture = copy.profile_picture;
        password_status = copy.password_status;
        created_at = copy.created_at;
        adopted = copy.adopted;
        is_baby = copy.is_baby;
        linked_baby_id = copy.linked_baby_id;
        im_username = copy.im_username;
        im_location = copy.im_location;
        vip_level = copy.vip_level;
        if (u.isCurrentUser()) {
            relation = "self";
            permission = "can_manage";
            family = true;
            status = "accepted";
        }
    }

    /**
     * An id of 0 counts as unset and yields null rather than "0".
     */
    @Override public String getMId() { return id == 0 ? null : String.valueOf(id); }

    @Override public Long getMBirthday() {
        Date d = getBirthday();
        return d == null ? null : d.getTime();
    }

    @Override public void setMBirthday(Long birthday) { setBirthday(birthday == null ? null : new Date(birthday)); }

    @Override public Integer getMAge() { return getAge(); }

    @Override public String getMRelationship() { return relation; }

    @Override public void _setRelationPrivate(String rs) { relation = rs; }

    @Override public String getPeerRelation() { return peer_relation; }

    @Override public String getMGender() { return gender; }

    @Override public void setMGender(String gender) { this.gender = gender; }

    /**
     * Falls back to display_name when name is null or empty. setRemarksName writes name, so a
     * remark replaces the name this returns.
     */
    @Override public String getMName() { return TextUtils.isEmpty(name) ? display_name : name; }

    @Override public void setMName(String name) { this.name = name; }

    @Override public String getMNickName() { return nickname; }

    @Override public void setMNickName(String nickName) { nickname = nickName; }

    @Override public String getRemarksName() { return getMName(); }

    @Override public void setRemarksName(String remarksName) { name = remarksName; }

    @Override public String getMPhone() { return phone; }

    @Override public void setMPhone(String phone) { this.phone = phone; }

    @Override public String getMPhoneCode() { return phone_code; }

    @Override public void setMPhoneCode(String phoneCode) { phone_code = phoneCode; }

    @Override public String getMAvatar() { return profile_picture; }

    @Override public void setMAvatar(String avatarPath) { profile_picture = avatarPath; }

    @Override public boolean hasAvatar() { return !TextUtils.isEmpty(profile_picture); }

    @Override public String getMBG() { return background; }

    @Override public void setMBG(String bgPath) { background = bgPath; }

    /**
     * The IM id and the IM account both read and write im_username, so setting one changes the
     * other.
     */
    @Override public String getIMId() { return im_username; }

    @Override public void setIMId(String imId) { im_username = imId; }

    @Override public String getIMAccount() { return im_username; }

    @Override public void setIMAccount(String imId) { im_username = imId; }

    @Override public List<String> getMultiPhones() { return multi_phones; }

    @Override public void setMultiPhones(List<String> phones) { multi_phones = phones; }

    @Override public String getPrimePhone() { return phone; }

    @Override public String getMWebUrl() { return baby == null ? null : baby.address; }

    @Override public void setMWebUrl(String webUrl) {
        if (baby != null) baby.address = webUrl;
    }

    @Override public String getMaritalStatus() { return null; }

    @Override public UserEntity getUserEntity() { return this; }

    @Override public String getMDisplayBirthdayYYYYMMDD() { return birthday; }

    /**
     * Gives "" with no birthday, the birthday alone when getAge is null, and otherwise the
     * birthday, a middle dot and the age.
     */
    @Override public String getMDisplayBirthdayAge() {
        Integer age = getAge();
        return birthday == null ? "" : age == null ? birthday : birthday + " · " + age;
    }

    @Override public String getMDisplayBirthdayAgeLite() {
        Integer age = getAge();
        return age == null ? "" : String.valueOf(age);
    }

    @Override public Baby getBaby() { return baby; }

    @Override public void setBaby(Baby baby) { this.baby = baby; }

    /**
     * Prefers a positive baby_id, then the linked Baby's id, then linked_baby_id. For example,
     * baby_id 0 with a baby of id 42 gives 42.
     */
    @Override public long getBabyId() {
        if (baby_id > 0) return baby_id;
        return baby != null ? baby.id : linked_baby_id;
    }

    @Override public int getTimelineVisibility() { return timeline_visibility; }

    @Override public void setTimelineVisibility(int tlv) { timeline_visibility = tlv; }

    @Override public Date getCreatedDate() { return created_at; }

    @Override public long getAccountCreateTime() { return created_at == null ? 0 : created_at.getTime(); }

    @Override public List<NMoment> getSoltefenMemory() { return null; }

    @Override public void setFamilyMembers(List<UserEntity> members) { families = members; }

    /**
     * Returns null, not an empty array, when families has not been set; getFamilyMembersCount
     * follows the same rule.
     */
    @Override public IMember[] getFamilyMembers() {
        return families == null ? null : families.toArray(new IMember[0]);
    }

    @Override public Integer getFamilyMembersCount() { return families == null ? null : families.size(); }

    @Override public IMember[] getFamilyMembersLite() { return getFamilyMembers(); }

    /**
     * Collects the family members whose relation equals any of the given keys, in families order.
     * With distinct keys a member matches at most one, so none is added twice. A null families
     * list gives an empty array.
     */
    private IMember[] withRelation(String... relations) {
        List<IMember> list = new ArrayList<>();
        if (families != null) {
            for (UserEntity m : families) {
                for (String r : relations) {
                    if (r.equals(m.relation)) list.add(m);
                }
            }
        }
        return list.toArray(new IMember[0]);
    }

    @Override public IMember[] getGrandpa() { return withRelation("grandpa", "grandpa_law"); }

    @Override public IMember[] getGrandma() { return withRelation("grandma", "grandma_law"); }

    @Override public IMember[] getPartner() { return withRelation("partner", "husband", "wife"); }

    @Override public IMember[] getChildren() { return withRelation("child", "son", "daughter"); }

    @Override public IMember[] getPets() { return withRelation("pet"); }

    @Override public IMember[] getFather() { return withRelation("dad"); }

    @Override public IMember[] getMother() { return withRelation("mom"); }

    @Override public void setMemberState(String state) { member_state = state; }

    /**
     * Defaults to MEMBER_STATE_NORMAL while no state has been set.
     */
    @Override public String getMemberState() { return member_state == null ? MEMBER_STATE_NORMAL : member_state; }

    /**
     * A pet relation is never a child, even when is_baby is set. Otherwise, is_baby or a child,
     * son or daughter relation makes one.
     */
    @Override public boolean isChild() {
        return !"pet".equals(relation) && (is_baby || "child".equals(relation) || "son".equals(relation) || "daughter".equals(relation));
    }

    @Override public boolean isUnsetRelation() { return TextUtils.isEmpty(relation); }

    @Override public String getPermission() { return permission; }

    @Override public void setPermission(String inviter_role) { permission = inviter_role; }

    /**
     * Picks permission_to when non-empty, then the linked baby's non-empty permission, then the
     * member's own permission. isAdmin checks only the value this chain picks.
     */
    @Override public String getPermissionTo() {
        if (!TextUtils.isEmpty(permission_to)) return permission_to;
        if (baby != null && !TextUtils.isEmpty(baby.permission)) return baby.permission;
        return permission;
    }

    @Override public String[] getSupportedFeatures() { return null; }

    @Override public String getCareUrl() { return null; }

    @Override public String getCareAction() { return null; }

    @Override public String getCareInviteRelation() { return null; }

    @Override public Integer getCareValue() { return null; }

    /**
     * A null status counts as accepted. setInvitedAccepted writes only accepted or pending.
     */
    @Override public boolean isInviteAccepted() { return status == null || "accepted".equals(status); }

    @Override public void setInvitedAccepted(boolean invitedAccepted) { status = invitedAccepted ? "accepted" : "pending"; }

    @Override public boolean isAdmin() { return "can_manage".equals(getPermissionTo()); }

    @Override public boolean isAdopted() { return adopted; }

    @Override public void setToAdopted() { adopted = true; }

    @Override public void setMFamily(boolean isFamily) { family = isFamily; }

    /**
     * A null family flag counts as family.
     */
    @Override public boolean isOurFamily() { return family == null || family; }

    /**
     * Deep copies through Gson using the runtime class, so a subclass such as UserRelation comes
     * back as that subclass with its own fields.
     */
    @Override public IMember getClone() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), getClass());
    }

    @Override public boolean isMVIP() { return baby != null && baby.isVipAccount(); }

    @Override public long getMVIPExpiration() { return baby == null ? 0 : baby.vip_expired_at; }

    @Override public boolean isAdapterSelect() { return adapterSelect; }

    @Override public void setAdapterSelect(boolean select) { adapterSelect = select; }
}
