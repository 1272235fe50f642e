package com.seltanex.soltefen.repository.server.model;

/** A social account linked to the user. */
public class AuthSNSPlatformModel {
    public long id;
    public String provider;
    public String name;
    public boolean disconnectable;
}
