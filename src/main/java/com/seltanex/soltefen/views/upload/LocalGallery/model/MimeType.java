package com.seltanex.soltefen.views.upload.LocalGallery.model;

/** Which media the picker lists: the value passed as the "type" extra. */
public class MimeType {
    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
