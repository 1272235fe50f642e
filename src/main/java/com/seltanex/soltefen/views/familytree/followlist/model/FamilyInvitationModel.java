package com.seltanex.soltefen.views.familytree.followlist.model;

/** Bean of the server API. */
public class FamilyInvitationModel {
}
