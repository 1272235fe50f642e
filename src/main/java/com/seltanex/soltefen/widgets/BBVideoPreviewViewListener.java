package com.seltanex.soltefen.widgets;

/**
 * Hears the preview's playback position in milliseconds; 100 when a pass has completed.
 */
public interface BBVideoPreviewViewListener {

    void onVideoPreviewPlayStateChange(int position);
}
