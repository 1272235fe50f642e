/*
 * Turns an NMoment into the body of a create request. The constructor copies the moment's fields
 * into a nested NMomentBody, which is held under moment. Some values come through NMoment getters
 * instead of its raw fields. taken_at_gmt is changed from milliseconds to seconds. ShortVideoMeta
 * gives its own JSON through toString.
 */
package com.seltanex.soltefen.models;

import com.seltanex.soltefen.network.THNetworkHelper;

import java.util.List;

/** Body of POST moments: a moment as the server takes it (taken_at_gmt in seconds). */
public class NMomentCreateBean {
    public NMomentBody moment;

    public NMomentCreateBean(NMoment m) {
        moment = new NMomentBody();
        moment.baby_id = m.baby_id;
        moment.client_id = m.client_id;
        moment.event_id = m.event_id;
        moment.type = m.type;
        moment.content = m.content;
        // Truncating division: 12345678 ms becomes 12345 s.
        moment.taken_at_gmt = m.taken_at_gmt / 1000;
        moment.privacy = m.getPrivacy();
        // The list reference is assigned, not copied, so later changes to the NMoment's list also
        // show here.
        moment.visible_for_ids = m.visible_for_ids;
        moment.relation = m.relation;
        moment.service = m.service;
        // Uses getRealPicture, and getAudioPath below, rather than the raw fields.
        moment.picture = m.getRealPicture();
        moment.picture_file_size = m.picture_file_size;
        moment.picture_width = m.picture_width;
        moment.picture_height = m.picture_height;
        moment.orientation = m.orientation;
        moment.duration = m.duration;
        moment.video_path = m.video_path;
        moment.audio_path = m.getAudioPath();
        moment.info4svideo = m.info4svideo;
        // The text in fields_str is sent under the name fields.
        moment.fields = m.fields_str;
        moment.latitude = m.latitude;
        moment.longitude = m.longitude;
    }

    /** The moment's fields under "moment". */
    public static class NMomentBody {
        public long baby_id;
        public String client_id;
        public String event_id;
        public String type;
        public String content;
        public long taken_at_gmt;
        public String privacy;
        public List<String> visible_for_ids;
        public String relation;
        public String service;
        public String picture;
        public long picture_file_size;
        public int picture_width;
        public int picture_height;
        public int orientation;
        public long duration;
        public String video_path;
        public String audio_path;
        public String info4svideo;
        public String fields;
        public double latitude;
        public double longitude;
    }

    /** How a short video was made (camera or editor and the effects used), sent as JSON with the moment. */
    public static class ShortVideoMeta {
        public String from;
        public int clips;
        public int filter_id;
        public int audio_id;
        public int mv_id;
        public String stickers;
        public String transitions;

        @Override
        public String toString() {
            // Serialized with the shared gson instance, with field names as declared.
            return THNetworkHelper.gson.toJson(this);
        }
    }
}
