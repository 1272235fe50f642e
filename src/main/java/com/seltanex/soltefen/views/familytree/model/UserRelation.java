package com.seltanex.soltefen.views.familytree.model;

import com.seltanex.soltefen.views.im.model.CustomLocation;

/**
 * One entry of a family_relations list: the member (with_user_id) as seen from the family owner
 * (user_id), with the owner's relation and permission for it.
 */
public class UserRelation extends UserEntity {
    public String relation_id;
    public String peerRelation;
    public UserEntity withUser;
    public String reason;
    public String long_reason;
    public boolean relationNil;
    public CustomLocation peer_im_location;

    @Override
    public UserEntity getUserEntity() {
        return withUser != null ? withUser : this;
    }
}
