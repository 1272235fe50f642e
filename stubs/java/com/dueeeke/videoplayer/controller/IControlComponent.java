/*
 * Stand-in for the dueeeke video player's control component (com.dueeeke.videoplayer.controller):
 * one part of a controller's overlay (error view, prepare view, play bar...). The controller
 * passes it the states and the progress; every call but getView has an empty default.
 */
package com.dueeeke.videoplayer.controller;

import android.view.View;

public interface IControlComponent {

    /** Called once when it is added to a controller. */
    default void attach(BaseVideoController controller) {
    }

    /** The view the controller lays over the player (unless added as private); may be null. */
    View getView();

    /** The controller was shown or hidden. */
    default void onVisibilityChanged(boolean isVisible) {
    }

    /** A VideoView.STATE_* value. */
    default void onPlayStateChanged(int playState) {
    }

    /** VideoView.PLAYER_NORMAL or VideoView.PLAYER_FULL_SCREEN. */
    default void onPlayerStateChanged(int playerState) {
    }

    /** Milliseconds, about twice a second while playing. */
    default void setProgress(int duration, int position) {
    }
}
