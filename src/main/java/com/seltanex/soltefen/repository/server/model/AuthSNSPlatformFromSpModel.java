package com.seltanex.soltefen.repository.server.model;

/** The linked social accounts as stored in the user preferences, by provider. */
public class AuthSNSPlatformFromSpModel {
    public AuthSNSPlatformModel facebook;
}
