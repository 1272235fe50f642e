/*
 * Pairs the media the user picked with the tag they belong to. AddTagActivity.launchActivity reads
 * only the size of the list.
 */
package com.seltanex.soltefen.views.ImageTag.upload.event;

import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import java.util.ArrayList;

/**
 * The picked media and the tag they go to.
 */
public class AddTagActivityEnterEvent {
    public ArrayList<MediaEntity> list;
    public TagEntity tagEntity;

    public AddTagActivityEnterEvent(ArrayList<MediaEntity> list, TagEntity tagEntity) {
        this.list = list;
        this.tagEntity = tagEntity;
    }
}
