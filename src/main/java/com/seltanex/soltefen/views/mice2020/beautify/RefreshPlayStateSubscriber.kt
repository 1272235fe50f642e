/*
 * On each emission, whose value is ignored, reads whether the editor is playing. A null editor
 * counts as playing. The activity's mIsPlaying is changed only when this reading differs from it.
 * A switch to paused goes to delayToPauseState, and a switch to playing hides the play button on
 * the UI thread.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.view.View
import android.widget.ImageView

import com.seltanex.soltefen.R
import com.soltefen.thcommon.thread.BaseRxSubscriber
import com.soltefen.thcommon.thread.ThreadHelper

class RefreshPlayStateSubscriber(private val activity: MiceBeautifyMainActivity) : BaseRxSubscriber<Int>(){
    override fun onNext(value: Int) {
        // Because the test is != false, both true and a null editor give true.
        val state = if (activity.mAliyunIEditor?.isPlaying != false) {
            true
        } else {
            false
        }
        // An unchanged state does nothing, so repeated emissions make no UI changes.
        if (activity.mIsPlaying != state) {
            activity.mIsPlaying = state
            if (!activity.mIsPlaying) {
                activity.delayToPauseState()
            }else{
                ThreadHelper.runOnUIThread(object :Runnable{
                    override fun run() {
                        val playBtn = activity.findViewById<ImageView>(R.id.mice_beautify_play_btn)
                        // mIsPlaying is read again when the posted runnable runs, so a later
                        // change before then decides what is shown.
                        playBtn.visibility = if(activity.mIsPlaying) View.GONE else View.VISIBLE
                    }
                })
            }
        }
    }
}
