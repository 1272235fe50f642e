/*
 * Carries the newly selected MediaEntity items; the list is stored as it is given.
 */
package com.seltanex.soltefen.views.ImageTag.upload;

import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import java.util.List;

public class SelectNewlyPhotoEvent {
    public List<MediaEntity> newlyList;

    public SelectNewlyPhotoEvent(List<MediaEntity> newlyList) {
        this.newlyList = newlyList;
    }
}
