package com.seltanex.soltefen.models;

/** Moment counts of a user's album, as the server sends them in users. */
public class BabyMomentsModel {
}
