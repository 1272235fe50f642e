package com.seltanex.soltefen.views.pig2019.chat.model;

import com.seltanex.soltefen.models.IMember;

/**
 * The upload state shown for a member: what is uploading, as text, and the overall progress.
 */
public class Pig2019ChatUploadingStateBean {
    public IMember member;
    public String state;
    public float progress;

    public Pig2019ChatUploadingStateBean(IMember member, String state, float progress) {
        this.member = member;
        this.state = state;
        this.progress = progress;
    }
}
