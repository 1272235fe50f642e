/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview): the tap callback. x and y are the
 * tap's place on the shown photo, 0..1 across and down.
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
