/*
 * Event payload that carries a list of media entities in a public field.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.event;

import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import java.util.List;

public class SimplePhotoLocalGridSelectEvent {
    public List<MediaEntity> fullScreenNewlySelectList;

    /**
     * Leaves the list null until a caller assigns it.
     */
    public SimplePhotoLocalGridSelectEvent() {
    }

    public SimplePhotoLocalGridSelectEvent(List<MediaEntity> fullScreenNewlySelectList) {
        this.fullScreenNewlySelectList = fullScreenNewlySelectList;
    }
}
