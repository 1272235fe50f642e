package com.seltanex.soltefen.models;

import com.seltanex.soltefen.repository.provider.BabyProvider;

import java.util.Date;

/**
 * A letter to the future: opened on reveal_on, or when the case (reveal_case, e.g. a birthday at
 * reveal_age) comes.
 */
public class TimeCapsule {
    public String id;
    public long baby_id;
    public String relation;
    public Date created_at;
    public Date reveal_on;
    public String reveal_case;
    public int reveal_age;

    public Baby getBaby() {
        return BabyProvider.getInstance().getBabyById(baby_id);
    }

    /** One receiver of a capsule. */
    public static class Receiver {
        public String user_id;
        public String email;
        public String phone;
    }
}
