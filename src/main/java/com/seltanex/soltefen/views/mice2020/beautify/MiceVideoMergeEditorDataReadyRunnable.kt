/*
 * Counts data-ready signals and, from the second one on, resumes the editor once if the callback
 * is waiting for readiness, then clears that wait.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import com.aliyun.qupai.editor.AliyunIEditor

internal class MiceVideoMergeEditorDataReadyRunnable(val editorCallback: MiceVideoMergeEditorCallback) :Runnable{

    override fun run() {
        if (editorCallback.mWaitForReady && editorCallback.mReadyCount > 0) {
            editorCallback.mWaitForReady = false
            editorCallback.activity.mAliyunIEditor!!.resume()
        }
        editorCallback.mReadyCount++
    }
}
