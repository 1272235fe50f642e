/*
 * Event carrying the MediaEntity list picked for a chat; ChatBaseActivity subscribes to it.
 */
package com.seltanex.soltefen.views.im.event;

import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import java.util.ArrayList;

public class ChatSelectPhotoEvent {
    public ArrayList<MediaEntity> list;

    public ChatSelectPhotoEvent(ArrayList<MediaEntity> list) {
        this.list = list;
    }
}
