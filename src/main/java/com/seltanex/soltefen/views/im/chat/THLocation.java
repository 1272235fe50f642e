package com.seltanex.soltefen.views.im.chat;

import com.seltanex.soltefen.views.im.model.CustomLocation;

import java.util.HashMap;
import java.util.Map;

/** Chat locations of family members by IM account, and the signed-in user's own from the server. */
public class THLocation {
    public static CustomLocation serverLocation;
    private static final Map<String, CustomLocation> locations = new HashMap<>();

    /**
     * Keeps the location of an IM account. A null location leaves the known one unless force is
     * set, then it forgets it.
     */
    public static synchronized void putMap(String imId, CustomLocation location, boolean force) {
        if (imId == null) {
            return;
        }
        if (location != null) {
            locations.put(imId, location);
        } else if (force) {
            locations.remove(imId);
        }
    }
}
