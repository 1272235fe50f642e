/*
 * Carries a tag id; MiceTagFragment refreshes on it without reading tagId.
 */
package com.seltanex.soltefen.views.milestone.event;

public class DelAllMomentInTagEvent {
    public String tagId;

    public DelAllMomentInTagEvent(String tagId) {
        this.tagId = tagId;
    }
}
