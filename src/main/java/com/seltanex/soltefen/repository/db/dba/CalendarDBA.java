package com.seltanex.soltefen.repository.db.dba;

/**
 * Offline store of calendar drafts. Nothing in this build writes it, so there is nothing to keep or clear.
 */
public class CalendarDBA {
    private static final CalendarDBA INSTANCE = new CalendarDBA();

    public static CalendarDBA getInstance() {
        return INSTANCE;
    }

    /** Drops the signed-out user's calendar drafts. */
    public void deleteAllData() {
    }
}
