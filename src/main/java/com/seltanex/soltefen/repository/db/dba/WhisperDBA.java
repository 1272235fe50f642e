package com.seltanex.soltefen.repository.db.dba;

/**
 * Offline store of whispers. Nothing in this build writes it, so there is nothing to keep or clear.
 */
public class WhisperDBA {
    private static final WhisperDBA INSTANCE = new WhisperDBA();

    public static WhisperDBA getInstance() {
        return INSTANCE;
    }

    /** Drops the signed-out user's whispers. */
    public void deleteAllData() {
    }
}
