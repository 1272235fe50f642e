package com.seltanex.soltefen.views.familytree.model;

import com.seltanex.soltefen.models.NEvents;

import java.util.List;
import java.util.Map;

/** A page of the family feed (GET user_feeds): events of the family's members. */
public class FamilyFeedsServerBean {
    public List<FamilyFeedsBean> list;

    /** A feed item: an event with the message and who it was shown to (member id to name). */
    public static class FamilyFeedsBean extends NEvents {
        public String message;
        public Map<Long, String> upload_to_users;

        public FamilyFeedsBean() {
        }

        public FamilyFeedsBean(NEvents event) {
            change(event);
        }
    }

    /** A member an event is about or was uploaded by. */
    public static class FamilyFeedsBaby {
        public long id;
        public long baby_id;
        public String name;
        public String birthday;
        public String profile_picture;
    }
}
