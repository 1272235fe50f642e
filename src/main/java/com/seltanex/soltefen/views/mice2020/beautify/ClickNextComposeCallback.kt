/*
 * Receives the result of a compose job. On completion it hands the stored output path to the
 * activity's next-page step, and on error it only hides the progress dialog.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import com.aliyun.qupai.editor.AliyunIComposeCallBack

class ClickNextComposeCallback : AliyunIComposeCallBack{
    private val activity: MiceBeautifyMainActivity
    private val finalVideoPath: String?
    constructor(activity: MiceBeautifyMainActivity, finalVideoPath: String?){
        this.activity = activity
        this.finalVideoPath = finalVideoPath
    }

    override fun onComposeCompleted() {
        activity.processFinishToNextPage(finalVideoPath)
    }

    override fun onComposeError(errorCode: Int) {
        activity.hideProgressDialog()
    }

    /**
     * Progress updates are ignored.
     */
    override fun onComposeProgress(progress: Int) {

    }
}
