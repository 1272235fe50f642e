package com.seltanex.soltefen.views.invite.model;

import com.seltanex.soltefen.models.IMember;

import java.util.List;

/**
 * A baby named in an invitation, with the relation and album permission chosen for it; or, built
 * from a list, the set of babies an invitation offers.
 */
public class InviteBabyPermissionBean {
    public long id;
    public String name;
    public String profile_picture;
    public String birthday;
    public String permission;
    public String relation;
    public List<InviteBabyPermissionBean> babies;

    public InviteBabyPermissionBean(IMember member) {
        id = Long.parseLong(member.getMId());
        name = member.getMDisplayName();
        profile_picture = member.getMAvatar();
        birthday = member.getMDisplayBirthdayYYYYMMDD();
        permission = member.getPermission();
    }

    public InviteBabyPermissionBean(List<InviteBabyPermissionBean> babies) {
        this.babies = babies;
    }
}
