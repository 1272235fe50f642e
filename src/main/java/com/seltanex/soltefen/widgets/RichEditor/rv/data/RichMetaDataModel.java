package com.seltanex.soltefen.widgets.RichEditor.rv.data;

import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;

/** One block of a rich-text diary: a text, picture or video item. */
public class RichMetaDataModel {
    public String type; // "text", "picture", "video"
    public String content;
    public String picture;
    public int picture_width;
    public int picture_height;
    public long duration;

    public boolean isText() {
        return "text".equals(type);
    }

    public boolean isVideo() {
        return "video".equals(type);
    }

    public long getDduration() {
        return duration;
    }

    public String getPicture() {
        return picture;
    }

    /** The picture's full URL at the given width. */
    public String getPicture(int width) {
        return ImageLoaderHelper.getFullUrlFromWith(picture, width);
    }
}
