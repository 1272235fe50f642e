package com.seltanex.soltefen.models;

import com.seltanex.soltefen.app.Global;

/** A moment as shares and the album map list it (taken_at_gmt in seconds). */
public class MapMoment {
    public String id;
    public String type;
    public long taken_at_gmt;
    public String picture;
    public String video_path;
    public String original_video_path;

    /** The picture as a full URL. */
    public String getRealPicture() {
        return Global.getTHResourceUrl(picture);
    }

    public String getVideo_path() {
        return Global.getTHResourceUrl(video_path);
    }

    public String getOriginal_video_path() {
        return Global.getTHResourceUrl(original_video_path);
    }
}
