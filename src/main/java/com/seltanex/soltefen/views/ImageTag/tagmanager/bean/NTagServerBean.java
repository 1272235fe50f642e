package com.seltanex.soltefen.views.ImageTag.tagmanager.bean;

/** A tag of a baby as tag lists show it. */
public class NTagServerBean {
    public String id;
    public String tag_name;
}
