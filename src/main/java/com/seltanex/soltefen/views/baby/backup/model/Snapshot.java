package com.seltanex.soltefen.views.baby.backup.model;

/** Bean of the server API. */
public class Snapshot {
}
