package com.seltanex.soltefen.repository.server.model;

/** A picture the server shows (offers, banners): its URL, size and the link it opens. */
public class ServerImage {
    public String src;
    public int width;
    public int height;
    public String open_url;
}
