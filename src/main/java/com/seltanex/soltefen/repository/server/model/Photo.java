package com.seltanex.soltefen.repository.server.model;

/** A photo by its path (local file or server path). */
public class Photo {
    public String picture;
}
