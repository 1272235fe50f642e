package com.seltanex.soltefen.repository.db.dba;

/**
 * Offline store of album-map moments. Nothing in this build writes it, so there is nothing to keep or clear.
 */
public class MapMomentOfflineDBA {
    private static final MapMomentOfflineDBA INSTANCE = new MapMomentOfflineDBA();

    public static MapMomentOfflineDBA getInstance() {
        return INSTANCE;
    }

    /** Drops the signed-out user's album-map moments. */
    public void deleteAllData() {
    }
}
