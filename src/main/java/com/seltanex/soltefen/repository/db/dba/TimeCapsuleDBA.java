package com.seltanex.soltefen.repository.db.dba;

/**
 * Offline store of time capsules. Nothing in this build writes it, so there is nothing to keep or clear.
 */
public class TimeCapsuleDBA {
    private static final TimeCapsuleDBA INSTANCE = new TimeCapsuleDBA();

    public static TimeCapsuleDBA getInstance() {
        return INSTANCE;
    }

    /** Drops the signed-out user's time capsules. */
    public void deleteAllData() {
    }
}
