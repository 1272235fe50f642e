package com.seltanex.soltefen.models;

/** Marks of the local photos of one device already synced: data and its version. */
public class PhotoSyncModel {
    public String data;
    public long version;
}
