package com.seltanex.soltefen.repository.server.model;

/** Counts of an event's contents, as the server sends them. */
public class NEventsCountModel {
    public int texts;
    public int pictures;
    public int videos;
    public int audios;
    public int comments;
    public int stars;
    public int likes;
    public int red_likes;
}
