package com.seltanex.soltefen.views.familytree.model;

import com.seltanex.soltefen.models.User;

/**
 * A pending invitation into the family, as listed with the family members.
 */
public class FamilyInvitation {
    public String id;
    public String status;
    public String relation;
    public String permission;
    public Boolean family;
    public String phone;
    public String phone_code;
    public String invitee_id;
    public User invitee;

    /**
     * The invited person as a member of the family: the invitee when known, else a member with
     * only the phone, under the invited relation.
     */
    public UserRelation convert() {
        UserRelation r = new UserRelation();
        if (invitee != null) {
            r.id = invitee.id;
            r.name = invitee.name;
            r.display_name = invitee.display_name;
            r.email = invitee.email;
            r.gender = invitee.gender;
            r.birthday = invitee.birthday;
            r.profile_picture = invitee.profile_picture;
        } else if (invitee_id != null) {
            r.id = Long.parseLong(invitee_id);
        }
        r.phone = phone;
        r.phone_code = phone_code;
        r.relation = relation;
        r.permission = permission;
        r.family = family;
        r.status = status;
        return r;
    }
}
