package com.seltanex.soltefen.models;

import com.seltanex.soltefen.repository.server.model.LikesModel;

import java.util.Date;

/** A comment on an event or moment. */
public class CommentModel {
    public String id;
    public long user_id;
    public String content;
    public boolean active;
    public Date created_at;
    /** "Event" or "Moment": what the comment is on. */
    public String commentable_type;
    /** "like" for a like listed among the comments (include_like). */
    public String type;
    public String display_name;

    public boolean isEventComment() {
        return "Event".equalsIgnoreCase(commentable_type);
    }

    public boolean isTypeLike() {
        return "like".equals(type);
    }

    public LikesModel createLike() {
        LikesModel like = new LikesModel();
        like.id = id;
        like.user_id = user_id;
        like.display_name = display_name;
        like.created_at = created_at;
        return like;
    }
}
