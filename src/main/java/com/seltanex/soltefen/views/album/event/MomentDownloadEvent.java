/*
 * Carries the id of a moment whose file finished downloading.
 */
package com.seltanex.soltefen.views.album.event;

/**
 * A moment's file was downloaded.
 */
public class MomentDownloadEvent {
    private final String id;

    public MomentDownloadEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
