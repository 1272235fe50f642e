package com.seltanex.soltefen.views.familytree.model;

import com.seltanex.soltefen.models.User;

import java.util.List;

/**
 * GET family_relations: the owner, the family entries and (when asked) the pending invitations.
 */
public class UserRelationsServerModel {
    public User user;
    public List<UserRelation> family_relations;
    public List<FamilyInvitation> familyInvitations;
}
