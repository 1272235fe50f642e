package com.seltanex.soltefen.moment.models;

/** Body of PUT events/{id}/batches that sets who sees some moments. */
public class UpdateMomentsPrivacyInTagBean {
    public long baby_id;
    public String moment_ids;
    public Privacy moment;

    public UpdateMomentsPrivacyInTagBean(long babyId, String momentIds, String privacy, String visibleForIds) {
        this.baby_id = babyId;
        this.moment_ids = momentIds;
        this.moment = new Privacy();
        this.moment.privacy = privacy;
        this.moment.visible_for_ids = visibleForIds;
    }

    /** The privacy and, for "custom", the member ids (comma-joined). */
    public static class Privacy {
        public String privacy;
        public String visible_for_ids;
    }
}
