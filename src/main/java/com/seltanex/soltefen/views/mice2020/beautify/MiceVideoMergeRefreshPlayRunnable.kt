/*
 * Shows the merge screen's play button while mIsPlaying is false and hides it while playing,
 * reaching the activity through the given subscriber.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.view.View
import android.widget.ImageView
import com.seltanex.soltefen.R

internal class MiceVideoMergeRefreshPlayRunnable(val subscriber: MiceVideoMergeRefreshPlayStateSubscriber) : Runnable {
    override fun run() {
        subscriber.activity.findViewById<ImageView>(R.id.video_merge_play_btn).visibility = if(subscriber.activity.mIsPlaying) View.GONE else View.VISIBLE
    }

}
