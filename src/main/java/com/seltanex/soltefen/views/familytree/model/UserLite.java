package com.seltanex.soltefen.views.familytree.model;

/**
 * A member known only by id, name and avatar.
 */
public class UserLite extends UserEntity {
}
