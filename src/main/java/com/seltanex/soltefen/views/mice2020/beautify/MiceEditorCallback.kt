/*
 * Passes editor engine callbacks on to the activity. Every handler that touches the activity posts
 * its work to the main thread, either through a main-looper Handler or through the surface view's
 * post. Errors either restart playback or close the activity. Playback progress and
 * end-of-playback update the play state and the mCanAddAnimation flag. The activity's
 * mWaitForReady flag, together with a local counter, decides whether a data-ready event resumes
 * the editor.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.os.Handler
import android.os.Looper
import android.view.SurfaceView

import com.aliyun.editor.EditorCallBack
import com.seltanex.soltefen.R

open class MiceEditorCallback : EditorCallBackImpl{
    /**
     * Counts onDataReady calls. The first call is never used to resume.
     */
    private var readyCount = 0
    private val activity: MiceBeautifyMainActivity
    constructor(activity: MiceBeautifyMainActivity) : super(){
        this.activity = activity
    }

    override fun onError(errorCode: Int) {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            // Only this error keeps playing; every other error closes the editor
            when(errorCode){
                -10008007->{
                    val editor = activity.mAliyunIEditor!!
                    editor.play()
                }
                else->{
                    activity.finish()
                }
            }
        }
    }

    override fun onPlayProgress(currentPlayTime: Long, currentStreamPlayTime: Long) {
        activity.findViewById<SurfaceView>(R.id.mice_beautify_main_sv).post {
            val time = activity.mAliyunIEditor!!.currentPlayPosition
            // Animations may be added when the animation filter is off, or when at least 300000
            // remains between the current position and the duration. For example, a duration of
            // 10000000 at position 9800000 leaves 200000, so the flag becomes false.
            activity.mCanAddAnimation = !activity.mUseAnimationFilter||activity.mAliyunIEditor!!.duration - time >= 300000
            val position = time/1000
            var startDuration = 0
            activity.mInputParam?.mediaInfos?.apply {
                for (info in this) {
                    startDuration += info.duration
                    if(position < startDuration){
                        break
                    }
                }
            }

            activity.refreshPlayState()
        }
    }

    override fun onDataReady() {
        activity.findViewById<SurfaceView>(R.id.mice_beautify_main_sv).post {
            // The editor resumes only when the activity is waiting and at least one data-ready
            // event has already been counted. The counter is increased after the check, so the
            // first event only counts.
            if(activity.mWaitForReady && readyCount > 0){
                activity.mWaitForReady = false
                activity.mAliyunIEditor!!.resume()
            }
            readyCount++
        }
    }

    override fun onCustomRender(srcTextureID: Int, width: Int, height: Int): Int {
        // Returns the source texture unchanged, so custom rendering leaves the frame as it is.
        return srcTextureID
    }

    override fun onTextureRender(srcTextureID: Int, width: Int, height: Int): Int {
        return 0
    }

    override fun onEnd(state: Int) {
        activity.findViewById<SurfaceView>(R.id.mice_beautify_main_sv).post {
            // When the animation filter is on and the effect view is not in mode 1, or is null,
            // playback is not restarted and adding animations is blocked.
            if(activity.mUseAnimationFilter && activity.effectView?.getMode() != 1){
                activity.mCanAddAnimation = false
                activity.refreshPlayState()
                return@post
            }
            // In every other case playback loops back to the start.
            activity.mAliyunIEditor!!.replay()
            activity.refreshPlayState()
        }
    }
}
