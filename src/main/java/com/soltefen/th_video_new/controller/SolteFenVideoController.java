package com.soltefen.th_video_new.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.soltefen.th_video_new.view.SoltefenErrorView;
import com.soltefen.th_video_new.view.SoltefenPrepareView;
import com.soltefen.th_video_new.view.SoltefenVodControlView;

/**
 * The app's video controller. Back leaves full screen first.
 */
public class SolteFenVideoController extends BaseVideoController {

    public SolteFenVideoController(Context context) {
        super(context);
    }

    public SolteFenVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the cover (prepare view), the error view and the play bar; returns the cover's image
     * view for the caller to load the thumbnail into.
     */
    public ImageView addDefaultControlComponent() {
        SoltefenPrepareView prepareView = new SoltefenPrepareView(getContext());
        addControlComponent(prepareView, new SoltefenErrorView(getContext()), new SoltefenVodControlView(getContext()));
        return prepareView.getThumb();
    }

    /** True when back was used to leave full screen. */
    public boolean onBackPressed() {
        if (getVideoView() != null && getVideoView().isFullScreen()) {
            toggleFullScreen();
            return true;
        }
        return false;
    }
}
