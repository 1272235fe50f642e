package com.seltanex.soltefen.models;

/** Bean of the server API. */
public class RelationshipModel {
}
