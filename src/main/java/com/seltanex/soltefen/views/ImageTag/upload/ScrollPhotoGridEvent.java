/*
 * Carries the position the photo grid should scroll to.
 */
package com.seltanex.soltefen.views.ImageTag.upload;

public class ScrollPhotoGridEvent {
    public int scrollPosition;

    public ScrollPhotoGridEvent(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }
}
