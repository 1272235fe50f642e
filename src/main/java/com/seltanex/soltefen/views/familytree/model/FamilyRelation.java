package com.seltanex.soltefen.views.familytree.model;

/**
 * A member's detail (family_relations/user_info): the relation entry plus the member's own
 * family in "families".
 */
public class FamilyRelation extends UserRelation {
}
