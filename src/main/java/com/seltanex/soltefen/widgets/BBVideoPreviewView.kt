/*
 * Plays a muted, looping-capable video preview from one shared view that is moved between parent
 * layouts. Callers take the view from get(), place it with addToView, load a source with setUrl
 * and start it with play. Remote sources go through a caching proxy, while local paths also fill
 * the duration label. A background thread polls the player every 500 ms to report the position and
 * to clear the thumbnail and spinner once playback runs. release ends that thread, detaches the
 * view, drops the shared reference and shuts the proxy down.
 */
package com.seltanex.soltefen.widgets

import android.content.Context
import android.graphics.Rect
import android.media.MediaPlayer
import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.danikula.videocache.HttpProxyCacheServer
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.SolteFenApplication
import com.seltanex.soltefen.helper.DateHelper
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.helper.VideoHelper
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.views.pig2019.widgets.BBRadiusMaskView
import com.soltefen.thcommon.thread.ThreadHelper

import kotlinx.android.synthetic.main.bb_video_preview_view.view.*

import java.util.concurrent.TimeUnit

class BBVideoPreviewView(context: Context) : FrameLayout(context) {

    companion object {
        private var instance: BBVideoPreviewView? = null

        private fun setInstance(view: BBVideoPreviewView) {
            instance = view
        }

        private fun getInstance(): BBVideoPreviewView? {
            if(instance == null) {
                // Built on the application context, so the view outlives any single screen and can
                // be reattached to different parents.
                instance = BBVideoPreviewView(context = SolteFenApplication.getInstance())
            }
            return instance
        }

        fun get(): BBVideoPreviewView {
            // Cannot be null here, because getInstance assigns the field before returning it.
            return getInstance()!!
        }
    }

    private val proxy: HttpProxyCacheServer
    /**
     * setUrl compares new sources against this to skip reloading the video that is already loaded.
     */
    private var latestVideoUri: String
    var radiusMaskView: BBRadiusMaskView? = null
    private var stateChangeListener: BBVideoPreviewViewListener? = null
    private var isLooping = false
    private var isRelease = false

    private var thumbUrl: String? = null

    /**
     * Captured in onPrepared; the progress thread reports nothing until it is set.
     */
    internal var mediaPlayer: MediaPlayer? = null

    init {
        setLayerType(View.LAYER_TYPE_HARDWARE, null)

        id = View.generateViewId()
        inflate(context, R.layout.bb_video_preview_view, this)

        findViewById<VideoView>(R.id.bb_video_preview_vv).setOnPreparedListener(object: MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer?) {
                mediaPlayer = mp

                mp!!.setVolume(0F, 0F)
                // Fills the view along the mismatched axis. Example: a 1920x1080 video (1.78) in a
                // 1000x1000 view (1.0) gives ratio 1.78, so scaleX becomes 1.78. A 1080x1920 video
                // (0.5625) in the same view gives scaleY 1/0.5625 ≈ 1.78.
                val videoRatio = mp.videoWidth.toFloat() / mp.videoHeight
                val layoutRatio = bb_video_preview_vv.width.toFloat() / bb_video_preview_vv.height
                val ratio = videoRatio / layoutRatio
                if(ratio >= 1) {
                    bb_video_preview_vv.scaleY = 1F
                    bb_video_preview_vv.scaleX = ratio
                } else {
                    bb_video_preview_vv.scaleX = 1F
                    bb_video_preview_vv.scaleY = 1F / ratio
                }
            }

        })
        findViewById<VideoView>(R.id.bb_video_preview_vv).setOnCompletionListener(object: MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer?) {
                // Completion passes the value 100, while the progress thread passes
                // currentPosition.
                stateChangeListener?.onVideoPreviewPlayStateChange(100)

                if(isLooping) {
                    play()
                }
            }

        })
        findViewById<VideoView>(R.id.bb_video_preview_vv).setOnErrorListener(object: MediaPlayer.OnErrorListener {
            override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                // Returning true marks the error as handled, so VideoView neither shows its own
                // error dialog nor calls the completion listener; the view simply leaves its
                // parent.
                removeParentView()
                return true
            }
        })

        // Reports the play position every 500 ms and hides the loading thumb once playback runs
        Thread(Runnable {
            while (!isRelease) {
                if(bb_video_preview_vv.isPlaying && mediaPlayer != null) {
                    if(bb_video_preview_pb.visibility == View.VISIBLE)
                        // This can post more than once before the first post runs, which is
                        // harmless because each post only hides the two views.
                        ThreadHelper.postUIThreadDelayed(Runnable { showOrHideThumbLoading(null) }, 500, TimeUnit.MILLISECONDS)
                    val position = bb_video_preview_vv.currentPosition
                    // Runs on this background thread, not the UI thread, so listeners must not
                    // touch views directly.
                    stateChangeListener?.onVideoPreviewPlayStateChange(position)
                }
                SystemClock.sleep(500)
            }
        }, "BBVideoPreviewViewProgressThread").start()

        proxy = HttpProxyCacheServer(SolteFenApplication.getInstance())
        latestVideoUri = ""
    }

    fun addToView(parent: ViewGroup, size: Size?, margin: Rect?): BBVideoPreviewView {
        // Re-adding to the current parent is a no-op, so size and margin are not reapplied in that
        // case.
        if(this.parent != null && this.parent == parent) return this
        // Also hides the VideoView; play makes it visible again.
        removeParentView()

        val videoPreviewParams = if(size != null) ViewGroup.LayoutParams(size.width, size.height)
        else ViewGroup.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
        ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        if(parent is ConstraintLayout) {
            parent.addView(
                this,
                videoPreviewParams)
            // The constraints pin the view to the parent's top-start corner, using the given size
            // or MATCH_PARENT.
            ConstraintSet().apply {
                connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
                connect(
                    id,
                    ConstraintSet.START,
                    ConstraintSet.PARENT_ID, ConstraintSet.START, 0
                )
                constrainWidth(
                    id,
                    if(size != null) size.width
                    else ConstraintLayout.LayoutParams.MATCH_PARENT
                )
                constrainHeight(
                    id,
                    if(size != null) size.height
                    else ConstraintLayout.LayoutParams.MATCH_PARENT
                )
                applyTo(parent)
            }
        } else {
            parent.addView(this, videoPreviewParams)
        }

        if(margin != null) {
            ViewHelper.resetLayoutParams(this).apply {
                // Only positive values are applied, so a zero or negative side keeps the margin
                // that resetLayoutParams left.
                if (margin.left > 0) {
                    setLeftMargin(margin.left)
                }
                if (margin.top > 0) {
                    setTopMargin(margin.top)
                }
                if (margin.right > 0) {
                    // The right value is applied as an end margin.
                    setEndMargin(margin.right)
                }
                if (margin.bottom > 0) {
                    setBottomMargin(margin.bottom)
                }

                requestLayout()
            }
        }

        return this
    }

    fun setUrl(uri: String, thumbUrl: String?): BBVideoPreviewView {
        // An unchanged uri returns early, so a new thumbUrl passed with it is ignored.
        if(uri == latestVideoUri) return this

        latestVideoUri = uri
        this.thumbUrl = thumbUrl

        pause()

        // Matches both http and https. The proxy URL lets the library cache the stream while it
        // plays.
        if(uri.startsWith("http")) {
            val proxyUrl = proxy.getProxyUrl(uri)
            val videoUri: Uri = Uri.parse(proxyUrl)

            findViewById<VideoView>(R.id.bb_video_preview_vv).setVideoURI(videoUri)
        } else {
            findViewById<VideoView>(R.id.bb_video_preview_vv).setVideoPath(uri)
            // The duration label is filled only for local files; for remote URLs it keeps its
            // previous state.
            setDuration(DateHelper.getDurationFromMill(VideoHelper.getVideoDurationMS(uri)))
        }

        return this
    }

    fun play() {
        if(findViewById<VideoView>(R.id.bb_video_preview_vv).isPlaying) {
            return
        }

        // The thumbnail source falls back in order: the given thumbUrl, then the local video path
        // itself. A remote video with no thumb passes null, which hides both thumbnail and
        // spinner.
        showOrHideThumbLoading(
            if(!thumbUrl.isNullOrEmpty()) thumbUrl
            else if(!latestVideoUri.startsWith("http")) latestVideoUri
            else null
        )
        findViewById<VideoView>(R.id.bb_video_preview_vv).visibility = View.VISIBLE
        findViewById<VideoView>(R.id.bb_video_preview_vv).start()
    }

    fun pause() {
        findViewById<VideoView>(R.id.bb_video_preview_vv).pause()
    }

    fun stop() {
        // Only pauses, so the playback position and the loaded source are kept.
        pause()
    }

    fun release() {
        // Stops the progress thread within about 500 ms; the next get() builds a fresh view.
        isRelease = true
        removeParentView()
        if (instance === this) instance = null

        // suspend frees the underlying player. Listeners are cleared after it so no callback
        // reaches this discarded view.
        findViewById<VideoView>(R.id.bb_video_preview_vv).suspend()
        findViewById<VideoView>(R.id.bb_video_preview_vv).setOnErrorListener(null)
        findViewById<VideoView>(R.id.bb_video_preview_vv).setOnPreparedListener(null)
        findViewById<VideoView>(R.id.bb_video_preview_vv).setOnCompletionListener(null)
        proxy.shutdown()
    }

    fun setDuration(durationStr: String?): BBVideoPreviewView {
        // Null or empty hides the label entirely.
        if(TextUtils.isEmpty(durationStr)) {
            findViewById<TextView>(R.id.bb_video_preview_dv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.bb_video_preview_dv).text = durationStr
            findViewById<TextView>(R.id.bb_video_preview_dv).visibility = View.VISIBLE
        }

        return this
    }

    fun addRadius(radius: Int, color: Int): BBVideoPreviewView {
        if (radius > 0) {
            // The mask is created once and added after the inflated children, so it draws above
            // the video.
            if (radiusMaskView == null) {
                radiusMaskView = BBRadiusMaskView(context)
                addView(radiusMaskView, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT))
            }
            radiusMaskView?.setColorAndRadius(radius, color)
            radiusMaskView?.visibility = View.VISIBLE

        } else {
            // A radius of zero or less only hides an existing mask and never creates one.
            radiusMaskView?.visibility = View.GONE
        }

        return this
    }

    fun setVideoLoop(loop: Boolean): BBVideoPreviewView {
        // Read by the completion listener, which calls play again when this is set.
        isLooping = loop

        return this
    }

    fun setStateChangeListener(listener: BBVideoPreviewViewListener?): BBVideoPreviewView {
        this.stateChangeListener = listener
        return this
    }

    fun showOrHideThumbLoading(thumbUrl: String?) {
        // The thumbnail and spinner are always shown or hidden together.
        if(TextUtils.isEmpty(thumbUrl)) {
            bb_video_preview_thumbv.visibility = View.GONE
            bb_video_preview_pb.visibility = View.GONE
        } else {
            ImageLoaderHelper.getInstance().show(thumbUrl, bb_video_preview_thumbv as ImageView)
            bb_video_preview_thumbv.visibility = View.VISIBLE

            bb_video_preview_pb.visibility = View.VISIBLE
        }
    }

    fun removeParentView() {
        bb_video_preview_vv.visibility = View.GONE
        if (parent != null) {
            (parent as ViewGroup).removeView(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This also runs when addToView moves the view to another parent, so playback must be
        // restarted with play afterwards.
        stop()
    }
}
