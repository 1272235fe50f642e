package com.seltanex.soltefen.views.invite.beans;

import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean;

import java.util.List;

/**
 * GET family_invitations: the invitations waiting for the user's answer.
 */
public class InvitationForFamiHouse {
    public List<Invitation> family_invitations;

    /**
     * One invitation: who sent it (user/from_user), whom it invites (invitee), the babies it shares
     * (babies) and the invitee's babies it asks for (invitee_babies).
     */
    public static class Invitation {
        public long id;
        public String status;
        public User user;
        public User from_user;
        public User invitee;
        public List<InviteBabyPermissionBean> babies;
        public List<InviteBabyPermissionBean> invitee_babies;
        public String long_message;
        public boolean permission_nil;
        public String permission;
        public String peer_permission;
        public String relation;
        public Boolean family;
        private transient IMember permissionWithMe;

        public boolean isFamily() {
            return family != null && family;
        }

        /**
         * The sender as a member without a server id, holding the permission the sender gets to
         * the user's album; setting it changes only this local member.
         */
        public IMember getPermissionWithMeFakeMember() {
            if (permissionWithMe == null) {
                UserEntity m = new UserEntity();
                if (from_user != null) {
                    m.name = from_user.name;
                    m.display_name = from_user.display_name;
                    m.profile_picture = from_user.profile_picture;
                    m.gender = from_user.gender;
                }
                m.permission = peer_permission;
                m.family = isFamily();
                permissionWithMe = m;
            }
            return permissionWithMe;
        }
    }
}
