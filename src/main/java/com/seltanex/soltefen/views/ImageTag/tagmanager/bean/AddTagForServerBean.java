/*
 * Holder filled once by its constructor; each instance is one entry of AddTagForServer's
 * tagging_records list, which is sent for a single baby.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager.bean;

import java.util.List;

/** The tags for one moment (taken_at in seconds). */
public class AddTagForServerBean {
    public String moment_id;
    public long taken_at;
    public List<TagEntity> tags;
    public String type;

    public AddTagForServerBean(String momentId, long takenAt, List<TagEntity> tags, String type) {
        this.moment_id = momentId;
        this.taken_at = takenAt;
        this.tags = tags;
        this.type = type;
    }
}
