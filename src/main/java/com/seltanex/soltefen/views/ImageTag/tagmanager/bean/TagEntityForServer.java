package com.seltanex.soltefen.views.ImageTag.tagmanager.bean;

/** Answer of POST moment_tags and GET moment_tags/{id}: the tag. */
public class TagEntityForServer {
    public String tag_id;
    public String tag_name;
    public TagEntity tag;
}
