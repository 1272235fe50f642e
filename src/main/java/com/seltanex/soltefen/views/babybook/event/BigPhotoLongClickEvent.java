/*
 * Wraps one moment id, kept as given (null included) in a public field.
 */
package com.seltanex.soltefen.views.babybook.event;

public class BigPhotoLongClickEvent {
    public String momentId;

    public BigPhotoLongClickEvent(String momentId) {
        this.momentId = momentId;
    }
}
