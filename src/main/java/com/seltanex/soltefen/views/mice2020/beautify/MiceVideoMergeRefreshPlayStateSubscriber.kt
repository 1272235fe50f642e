package com.seltanex.soltefen.views.mice2020.beautify

import com.soltefen.thcommon.thread.BaseRxSubscriber
import com.soltefen.thcommon.thread.ThreadHelper

/**
 * Reads whether the merge preview plays and shows or hides its play button to match.
 */
internal class MiceVideoMergeRefreshPlayStateSubscriber(val activity: MiceVideoMergeActivity) : BaseRxSubscriber<Int>() {
    override fun onNext(t: Int?) {
        activity.mIsPlaying = activity.mAliyunIEditor?.isPlaying ?: false
        ThreadHelper.runOnUIThread(MiceVideoMergeRefreshPlayRunnable(this))
    }
}
