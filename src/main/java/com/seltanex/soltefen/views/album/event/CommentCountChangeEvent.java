package com.seltanex.soltefen.views.album.event;

/**
 * The comment count of item id (type 9: an event) changed by change.
 */
public class CommentCountChangeEvent {
    public int type;
    public String id;
    public int change;

    public CommentCountChangeEvent(int type, String id, int change) {
        this.type = type;
        this.id = id;
        this.change = change;
    }
}
