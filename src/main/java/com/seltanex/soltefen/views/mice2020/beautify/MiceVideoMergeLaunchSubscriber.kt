/*
 * Takes the picked video list from an Rx stream, hides the progress dialog, posts the list as a
 * sticky event and starts the merge screen; on error it only hides the dialog.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.content.Intent
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity
import com.soltefen.thcommon.thread.BaseRxSubscriber
import org.greenrobot.eventbus.EventBus

/**
 * Hands the picked videos to the merge screen as a sticky MiceVideoMergeEnterBean and opens it.
 */
internal class MiceVideoMergeLaunchSubscriber(private val activity: BaseActivityV2) : BaseRxSubscriber<List<MediaEntity>>() {
    override fun onNext(videos: List<MediaEntity>) {
        activity.hideProgressDialog()
        // Posted sticky before the activity starts, so the merge screen still receives it after it
        // registers.
        EventBus.getDefault().postSticky(MiceVideoMergeEnterBean(videos))
        activity.startActivity(Intent(activity, MiceVideoMergeActivity::class.java))
    }

    override fun onError(e: Throwable) {
        activity.hideProgressDialog()
    }
}
