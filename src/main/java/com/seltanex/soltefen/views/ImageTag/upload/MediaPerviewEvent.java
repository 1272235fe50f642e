/*
 * Carries the clicked item's position in the media list.
 */
package com.seltanex.soltefen.views.ImageTag.upload;

public class MediaPerviewEvent {
    public int clickPosition;

    public MediaPerviewEvent(int clickPosition) {
        this.clickPosition = clickPosition;
    }
}
