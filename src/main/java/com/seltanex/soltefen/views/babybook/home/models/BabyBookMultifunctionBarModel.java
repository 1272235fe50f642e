package com.seltanex.soltefen.views.babybook.home.models;

import com.seltanex.soltefen.models.event.RecommendUploadEvent;

/**
 * The timeline's multi-function row: photos the on-device AI recommends uploading to a member.
 */
public class BabyBookMultifunctionBarModel {
    public boolean isEmpty;
    public String memberId;
    public RecommendUploadEvent recommendPhotos;

    public BabyBookMultifunctionBarModel(boolean isEmpty, String memberId, RecommendUploadEvent recommendPhotos) {
        this.isEmpty = isEmpty;
        this.memberId = memberId;
        this.recommendPhotos = recommendPhotos;
    }
}
