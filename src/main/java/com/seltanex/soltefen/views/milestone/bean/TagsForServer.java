package com.seltanex.soltefen.views.milestone.bean;

import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;

import java.util.List;

/** Bean of the server API: the tags of a baby. */
public class TagsForServer {
    public List<TagEntity> tags;
}
