package com.seltanex.soltefen.views.familytree.relation.bean;

/** Bean of the server API. */
public class RelativeRelationServerModel {
}
