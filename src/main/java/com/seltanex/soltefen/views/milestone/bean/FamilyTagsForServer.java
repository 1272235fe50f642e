package com.seltanex.soltefen.views.milestone.bean;

/** Bean of the server API. */
public class FamilyTagsForServer {
}
