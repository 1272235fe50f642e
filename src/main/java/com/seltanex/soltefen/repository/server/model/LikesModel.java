package com.seltanex.soltefen.repository.server.model;

import java.util.Date;

/** A like on an event or moment. */
public class LikesModel {
    public String id;
    public long user_id;
    public String display_name;
    public String profile_picture;
    public String event_id;
    public String collection_id;
    public Date created_at;
}
