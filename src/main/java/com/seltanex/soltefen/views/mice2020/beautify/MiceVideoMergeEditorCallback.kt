package com.seltanex.soltefen.views.mice2020.beautify

import com.aliyun.editor.EditorCallBack
import com.soltefen.thcommon.thread.ThreadHelper

/**
 * Editor callback of the merge screen: progress and data-ready are handled on the UI thread by the
 * merge runnables; the preview loops at its end and an error closes the screen.
 */
internal class MiceVideoMergeEditorCallback(val activity: MiceVideoMergeActivity) : EditorCallBack() {
    var mWaitForReady = false
    var mReadyCount = 0

    override fun onEnd(state: Int) {
        ThreadHelper.runOnUIThread { activity.mAliyunIEditor?.replay() }
    }

    override fun onError(errorCode: Int) {
        ThreadHelper.runOnUIThread { activity.finish() }
    }

    override fun onCustomRender(srcTextureID: Int, width: Int, height: Int): Int {
        return srcTextureID
    }

    override fun onTextureRender(srcTextureID: Int, width: Int, height: Int): Int {
        return 0
    }

    override fun onPlayProgress(currentPlayTime: Long, currentStreamPlayTime: Long) {
        ThreadHelper.runOnUIThread(MiceVideoMergePlayProgressRunnable(this))
    }

    override fun onDataReady() {
        ThreadHelper.runOnUIThread(MiceVideoMergeEditorDataReadyRunnable(this))
    }
}
