/*
 * Carries one selected TagEntity and an int postType, both public fields set by the constructor.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.event;

import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;

public class SendSelectedTagEvent {
    public int postType;
    public TagEntity bean;

    public SendSelectedTagEvent(int postType, TagEntity bean) {
        this.postType = postType;
        this.bean = bean;
    }
}
