/*
 * Lets the user preview several picked videos as one merged timeline, trim the whole timeline or a
 * single clip, pick an MV for the preview, and compose the result into one file before opening
 * MiceBeautifyMainActivity. enterBean is taken from a sticky EventBus event and must be set before
 * loadDataOnCreate, which fills bbClips; initVideos then creates the editor, the thumbnail fetcher
 * and wholeClip, the trim window over the merged timeline. bbClips (each clip's own cut) and
 * wholeClip (the overall window) are shared state: the cut view, the drag handle,
 * MiceVideoMergePlayProgressRunnable and toNext all read them. Tapping a clip enters single-clip
 * cut mode, where wholeClip becomes that clip's span on the merged timeline; leaving that mode
 * rebuilds wholeClip from the clips' cut lengths.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.qupai.editor.AliyunIComposeCallBack
import com.aliyun.qupai.editor.AliyunIEditor
import com.aliyun.qupai.editor.impl.AliyunEditorFactory
import com.aliyun.qupai.editor.impl.AliyunVodCompose
import com.aliyun.svideo.editor.bean.AlivcEditInputParam
import com.aliyun.svideo.editor.publish.ComposeFactory
import com.aliyun.svideo.media.MediaInfo
import com.aliyun.svideo.recorder.bean.BBClip
import com.aliyun.svideo.recorder.bean.BBVideos
import com.aliyun.svideo.recorder.bean.*
import com.aliyun.svideo.recorder.util.RecordCommon
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Constants
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.BaseDialog
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.base.dialog.THTwoDialog
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.network.APICache
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMVAPIBean
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMVServerBean
import com.seltanex.soltefen.views.mice2020.beautify.beans.LocalClipAdapter
import com.seltanex.soltefen.views.mice2020.beautify.beans.MVCoversAdapter
import com.seltanex.soltefen.views.mice2020.beautify.weight.BeautifyClipCutView
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity
import com.seltanex.soltefen.widgets.PressTextView
import com.seltanex.soltefen.widgets.RoundImageView
import com.seltanex.soltefen.widgets.THToast
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResInterface
import com.seltanex.soltefen.views.mice2020.utils.VideoResourceHelper
import com.soltefen.thcommon.thread.BaseRxSubscriber
import com.soltefen.thcommon.thread.ThreadHelper
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import velvenor.freedom.os.io.FileUtils
import org.greenrobot.eventbus.EventBus
import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

class MiceVideoMergeActivity : BaseActivityV2() {

    companion object {
        /**
         * Shows an uncancelable waiting dialog, then passes the video list through a Single on the
         * computation scheduler to MiceVideoMergeLaunchSubscriber, which receives it on the main
         * thread.
         */
        fun launchActivity(activity: BaseActivityV2, videos: List<MediaEntity>) {
            activity.showWaitingUncancelDialog()

            Single.just(videos)
                .map {
                    return@map it
                }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MiceVideoMergeLaunchSubscriber(activity))
        }
    }

    /**
     * removeStickyEvent hands over the event and removes it, so a later call finds null, and
     * loadDataOnCreate then finishes the screen.
     */
    private var enterBean : MiceVideoMergeEnterBean? = null

    /**
     * The trim window over the merged timeline. With one clip it is the same object as bbClips[0]
     * until single-clip cut mode swaps in a copy, and several checks compare it by identity (===)
     * with bbClips[0] or with the tapped clip.
     */
    lateinit var wholeClip : BBClip
    /**
     * One BBClip per entry video, in pick order and indexed from 0; each holds that clip's own
     * cut, and toNext matches the editor's clips to these by position.
     */
    internal val bbClips = ArrayList<BBClip>()
    /**
     * Created on first use by refreshPlayState; refreshSub is its subscription and is unsubscribed
     * in onDestroy.
     */
    private var refreshSubscriber : PublishSubject<Int>? = null
    private var refreshSub : Subscription? = null
    /**
     * Replaced on each delayToPauseState call, after the previous subscription is unsubscribed.
     */
    var delayPauseStateSub : Subscription? = null
    /**
     * Sum of getDuration() * 1000 over the entry videos, built in initVideos on the same scale as
     * TOTAL_MAX_DURATION_US.
     */
    private var totalDuration : Long = 0
    /**
     * 60,000,000, which is 60 s in microseconds; the cap on the length of the window and of the
     * composed video.
     */
    private var TOTAL_MAX_DURATION_US : Long = 60L * 1000 * 1000
    /**
     * Left margin in px of the playhead handle at position 0; the handle's margin minus this,
     * divided by the thumb strip width, gives the playback fraction.
     */
    internal val DRAG_BAR_START_MARGIN = DeviceUtils.dpToPx(15.0)



    private var thumbnailFetcher: AliyunIThumbnailFetcher? = null
    private var mInputParam: AlivcEditInputParam? = null
    private var mVideoParam: AliyunVideoParam? = null
    private var mUri: Uri? = null
    internal var mAliyunIEditor: AliyunIEditor? = null
    private val mEditorCallback = MiceVideoMergeEditorCallback(this)
    /**
     * null means no drag or mode switch is under way; it records whether playback was on, so that
     * playback restarts afterwards only in that case.
     */
    private var playingStateBeforeCut : Boolean? = null
    /**
     * The tapped clip's cut start and cut end at the moment cut mode is entered; cutCancel puts
     * them back.
     */
    private var clipDuration4Cancel = LongArray(2)
    /**
     * wholeClip's cut start, cut end and duration at the moment cut mode is entered;
     * exitSingleClipCutMode reuses the start and end when the rebuilt duration stays within 1 s of
     * the cached one.
     */
    private var wholeClipStateCache = LongArray(3)
    /**
     * Read by delayToPauseState and MiceVideoMergeRefreshPlayRunnable, which show the play button
     * only while this is false.
     */
    internal var mIsPlaying = true

    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {
        enterBean = EventBus.getDefault().removeStickyEvent(MiceVideoMergeEnterBean::class.java)
    }

    /**
     * Wires every control. The drag handle, the cut view and the clip list all drive the editor
     * through pause, seek and resume, and they share the mode flag returned by
     * isSingleClipCutMode.
     */
    override fun initActivityBaseView() {
        setStatucBarColor(R.color.black)
        setActionbarColorRes(R.color.black)
        setNavBarColorRes(R.color.black)
        setActionBarBackBtnColor(R.color.white)

        title = null
        findViewById<PressTextView>(R.id.video_merge_adjust_btn).setOnClickListener {
            toAdjust()
        }
        findViewById<PressTextView>(R.id.video_merge_done_btn1).setOnClickListener {
            toNext()
        }
        findViewById<PressTextView>(R.id.video_merge_done_btn).setOnClickListener {
            toNext()
        }
        findViewById<ImageView>(R.id.video_merge_cut_cancel_btn).setOnClickListener {
            cutCancel()
        }
        findViewById<ImageView>(R.id.video_merge_cut_done_btn).setOnClickListener {
            onBackPressed()
        }
        // Tapping the preview pauses the editor if it is playing and resumes it otherwise.
        findViewById<SurfaceView>(R.id.video_merge_sf).setOnClickListener {
            if(mAliyunIEditor != null && mAliyunIEditor!!.isPlaying) {
                mAliyunIEditor?.pause()
            }else{
                mAliyunIEditor?.resume()
            }
        }


        findViewById<RecyclerView>(R.id.video_merge_mv_rv).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL,false)
        findViewById<RecyclerView>(R.id.video_merge_mv_rv).adapter = MVCoversAdapter()
        (findViewById<RecyclerView>(R.id.video_merge_mv_rv).adapter as MVCoversAdapter).itemSelectedLoaderHelper = object : DataCallback<BBMVServerBean> {
            override fun dataLoadSuccess(mv: BBMVServerBean?, vararg info: Any?) {
                applyMV(mv)
            }

            override fun dataLoadFail(vararg info: Any?) {
            }

        }

        findViewById<RecyclerView>(R.id.video_merge_clip_rv).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL,false)
        // Tapping a clip first snapshots that clip's cut and wholeClip's state, which cutCancel
        // and exitSingleClipCutMode use, and then enters single-clip cut mode; a null item closes
        // the screen.
        findViewById<RecyclerView>(R.id.video_merge_clip_rv).adapter = LocalClipAdapter(bbClips, object : LocalClipAdapter.ItemClickListener{
            override fun onClick(data: BBClip?) {
                if(data != null){
                    clipDuration4Cancel[0] = data.getCutStartTime("US")
                    clipDuration4Cancel[1] = data.getCutEndTime("US")

                    wholeClipStateCache[0] = wholeClip.getCutStartTime("US")
                    wholeClipStateCache[1] = wholeClip.getCutEndTime("US")
                    wholeClipStateCache[2] = wholeClip.getDuration("US")

                    toSingleClipCutMode(data)
                }else{
                    finish()
                }
            }
        })

        // Playback pauses while the handle is pressed and resumes on release or cancel; returning
        // true consumes every event, so ACTION_MOVE events keep arriving.
        findViewById<ImageView>(R.id.video_merge_cut_drag).setOnTouchListener { v, event ->
            when(event.action){
                MotionEvent.ACTION_DOWN -> {
                    mAliyunIEditor?.pause()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    mAliyunIEditor?.resume()
                }
                MotionEvent.ACTION_MOVE -> {
                    // The handle's left edge follows the finger, offset by 7 dp, and is clamped
                    // between DRAG_BAR_START_MARGIN and the screen width minus 27 dp.
                    var handlerLeft = (event.rawX - DeviceUtils.dpToPx(7.0)).toInt()
                    if(handlerLeft < DRAG_BAR_START_MARGIN){
                        handlerLeft = DRAG_BAR_START_MARGIN
                    }else if(handlerLeft > DeviceUtils.screenWPixels - DeviceUtils.dpToPx(27.0)){
                        handlerLeft = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(27.0)
                    }

                    ViewHelper.resetLayoutParams(findViewById<ImageView>(R.id.video_merge_cut_drag))
                        .setLeftMargin(handlerLeft)
                        .requestLayout()

                    // p2 is the fraction of the thumb strip to the left of the handle. Example: a
                    // handle 300 px past the start margin on a 600 px strip gives 0.5. In whole
                    // mode this seeks to half the editor's duration; in single-clip mode it seeks
                    // to wholeClip's cut start plus half of its length after the cut.
                    val p2 = (handlerLeft - DRAG_BAR_START_MARGIN) / findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv).getThumbStripWidth().toFloat()
                    var seekPosition = if(isSingleClipCutMode()){
                        //seek的位置仍然是以全局时长来定位，而非页面上的单个CUT部分
                        (wholeClip.getCutStartTime("US") + p2 * wholeClip.durationAfterCut).toLong()
                    }else{
                        (p2 * (mAliyunIEditor?.duration
                            ?: 0L)).toLong()
                    }
                    mAliyunIEditor?.seek(seekPosition)
                }
            }

            return@setOnTouchListener true
        }

        // Upper limit of the window the cut view allows; setThumbCutData sets the lower limit for
        // each mode.
        findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv).MAX_CLIP_DURATION_LIMIT = 60100L
        findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv).cutListener = object : BeautifyClipCutView.ClipCutListener{

            override fun onClipDragging(isDragStartTime: Boolean, bean: BBClip) {
                // Only the first drag event records whether playback was on. Later events come
                // after the pause below, so they would otherwise record false.
                if(playingStateBeforeCut == null){
                    playingStateBeforeCut = mAliyunIEditor?.isPlaying ?: false
                }

                mAliyunIEditor?.pause()
                isSingleClipCutMode()
                // Seeks just past the dragged edge. For a single clip the whole cut start is added
                // so the position lands on the merged timeline.
                val baseTime = if(bean === wholeClip) 0L else wholeClip.cutStartTime
                val seekPosition = baseTime + (if(isDragStartTime){
                    bean.cutStartTime
                }else{
                    bean.cutEndTime
                }) + 100

                mAliyunIEditor?.seek(seekPosition)

                // The handle is placed from the seek offset relative to the dragged bean. Example:
                // a bean with duration 10,000,000 and cutStartTime 2,000,000 gives offset
                // 2,000,100, which puts the handle at about 0.2 of the thumb bar width past the
                // start margin.
                val startP = seekPosition - baseTime
                val rightP = startP.toFloat() / bean.duration
                val leftMargin = rightP * getThumbBarWidth() + DRAG_BAR_START_MARGIN
                ViewHelper.resetLayoutParams(findViewById<ImageView>(R.id.video_merge_cut_drag))
                    .setLeftMargin(leftMargin.toInt())
                    .requestLayout()
            }

            // When a drag ends, playback resumes only if it was on before the drag; the clip list
            // then redraws to show the new cut.
            override fun needRefreshClipCutState(bean: BBClip) {
                if(playingStateBeforeCut == true){
                    mAliyunIEditor?.play()
                }
                playingStateBeforeCut = null

                findViewById<RecyclerView>(R.id.video_merge_clip_rv).adapter?.run {
                    this.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Each entry video becomes a BBClip running from 0 to its duration as measured by
     * RecordCommon.getVideoDurationInUS, indexed in pick order. bbClips must be filled before
     * initVideos runs, because initVideos reads bbClips[0] and its size.
     */
    override fun loadDataOnCreate() {
        if(enterBean == null){
            finish()
            return
        }

        bbClips.clear()
        var clipIndex = 0
        enterBean!!.videos.forEach {
            val bean = BBClip(it.getDirectFilePath(), 0, RecordCommon.getVideoDurationInUS(this, it.getDirectFilePath()))
            bean.setIndex(clipIndex++)
            bbClips.add(bean)
        }

        initVideos()
        loadMVData()
    }

    /**
     * Width used to turn a seek offset into a handle margin in onClipDragging: the screen width
     * minus 40 dp.
     */
    private fun getThumbBarWidth():Int{
        return DeviceUtils.screenWPixels - DeviceUtils.dpToPx(40.0)
    }

    /**
     * Fills the MV list from two sources. The cached API response is read inside
     * ThreadHelper.runOnPrimeThread and posted to the UI thread; the network response from
     * MediaProcessFactory.getMV is then set without any check.
     */
    private fun loadMVData() {
        ThreadHelper.runOnPrimeThread {
            APICache.query("api_mv", object : DataCallback<String> {
                override fun dataLoadSuccess(cache: String?, vararg info: Any?) {
                    if (!TextUtils.isEmpty(cache)) {
                        val bean = Global.getGson().fromJson(cache, BBMVAPIBean::class.java)
                        if (bean?.list != null) {
                            ThreadHelper.runOnUIThread {
                                // The cached list is used only while the adapter holds fewer than
                                // 2 items, so a list that is already set is not overwritten by the
                                // cache.
                                if ((findViewById<RecyclerView>(R.id.video_merge_mv_rv).adapter?.itemCount ?: 0) < 2) {
                                    (findViewById<RecyclerView>(R.id.video_merge_mv_rv).adapter as MVCoversAdapter).setData(bean.list)
                                    findViewById<RecyclerView>(R.id.video_merge_mv_rv).adapter?.run {
                                        this.notifyDataSetChanged()
                                    }
                                }
                            }
                        }
                    }
                }

                override fun dataLoadFail(vararg info: Any?) {

                }
            })
        }

        MediaProcessFactory.getMV(object : THDataCallback<BBMVAPIBean>{

            override fun dataLoadSuccess(code: Int, api: BBMVAPIBean) {
                (findViewById<RecyclerView>(R.id.video_merge_mv_rv).adapter as MVCoversAdapter).setData(api.list)
                findViewById<RecyclerView>(R.id.video_merge_mv_rv).adapter?.run {
                    this.notifyDataSetChanged()
                }
            }

            override fun dataLoadFail(code: Int, serverError: ServerError) {
            }

        })
    }

    /**
     * Builds the editor input from the entry videos, creates the editor over the project JSON path
     * from RecordCommon, sizes the preview, starts playback and feeds the thumb strip. If editor
     * init returns non-zero the screen finishes before wholeClip is assigned.
     */
    private fun initVideos() {
        mInputParam = AlivcEditInputParam.Builder()
            .build()
        mInputParam?.setRatio(2)
        mInputParam?.setResolutionMode(3)

        mVideoParam = mInputParam!!.generateVideoParam()
        mInputParam!!.mediaInfos = ArrayList<MediaInfo>()

        //预览区域的thumbnail fetcher
        thumbnailFetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher()

        enterBean?.videos?.forEach {
            val m = MediaInfo()
            m.filePath = it.getDirectFilePath()
            m.mimeType = "video"
            m.startTime = 0
            // MediaInfo receives getDuration() as is, while totalDuration adds getDuration() *
            // 1000, which is the scale TOTAL_MAX_DURATION_US uses.
            m.duration = it.getDuration().toInt()
            totalDuration += it.getDuration() * 1000L

            mInputParam?.getMediaInfos()?.add(m)

            thumbnailFetcher?.addVideoSource(it.getDirectFilePath(), 0, it.getDuration(), 0)
        }


        val projectJsonPath = RecordCommon.getProjectJsonPath(this, mVideoParam, mInputParam!!.getMediaInfos())
        mUri = Uri.fromFile(File(projectJsonPath))
        mEditorCallback.mNeedRenderCallback = 2

        mAliyunIEditor = AliyunEditorFactory.creatAliyunEditor(mUri, mEditorCallback)
        thumbnailFetcher?.setParameters(Constants.VIDEO_THUMB_WIDTH, DeviceUtils.dpToPx(40.0), AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.SCALE, 1)

        // initGlSurfaceView reads mVideoParam's output size, so it must run after
        // generateVideoParam.
        initGlSurfaceView()
        val scaleMode = mVideoParam!!.getScaleMode()
        val initVod = mAliyunIEditor!!.init(findViewById<SurfaceView>(R.id.video_merge_sf), this.getApplicationContext())
        mAliyunIEditor!!.setDisplayMode(scaleMode)
        mAliyunIEditor!!.setFillBackgroundColor(Color.BLACK) // 把视频画面背景色设为黑色

        if (initVod != 0) {
            finish()
            return
        }

        // Several clips get a fresh window over totalDuration. A single clip is its own window, so
        // trimming wholeClip in whole mode moves bbClips[0]'s cut directly.
        if(bbClips.size > 1){
            wholeClip = BBClip("", 0, totalDuration)
        }else{
            wholeClip = bbClips[0]
        }

        //超过1分钟了
        if(totalDuration > TOTAL_MAX_DURATION_US){
            wholeClip.setCutEndTime(TOTAL_MAX_DURATION_US)
        }

        refreshDurationDisplay()

        mAliyunIEditor!!.play()

        thumbnailFetcher?.setParameters(Constants.VIDEO_THUMB_WIDTH, DeviceUtils.dpToPx(40.0), AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.SCALE, 1)
        setThumbCutData(true, wholeClip)
    }

    fun refreshDurationDisplay() {
    }

    /**
     * The preview height is the screen height minus 280 dp and the action bar height; the width
     * keeps the output aspect ratio. Example: a height of 1000 px with a 720x1280 output gives
     * 1000 * 720 / 1280 = 562.5, which roundToInt turns into 563.
     */
    fun initGlSurfaceView() {
        val height = (DeviceUtils.screenHPixels - DeviceUtils.dpToPx(280.0) - DeviceUtils.getActionBarHeight())
        val width = (height.toFloat() * (mVideoParam?.outputWidth ?: 0) / (mVideoParam?.outputHeight ?: 0)).roundToInt()

        ViewHelper.resetLayoutParams(findViewById<SurfaceView>(R.id.video_merge_sf))
            .setHeight(height)
            .setWidth(width)
            .requestLayout()
    }

    override fun onResume() {
        super.onResume()
        mAliyunIEditor?.play()
    }

    override fun onPause() {
        super.onPause()
        mAliyunIEditor?.pause()
    }

    override fun onDestroy() {
        delayPauseStateSub?.unsubscribe()
        refreshSub?.unsubscribe()
        thumbnailFetcher?.release()
        mAliyunIEditor?.onDestroy()
        super.onDestroy()
    }

    override fun onCreateBase(): Int {
        return R.layout.mice_video_merge_activity
    }

    /**
     * The picked MV is downloaded (progress on its cover), then put over the preview; null removes it.
     */
    private fun applyMV(mv: BBMVServerBean?) {
        if (mv == null) {
            mAliyunIEditor?.applyMV(null)
            return
        }
        VideoResourceHelper.getLocalResFromServer(mv, object : VideoResourceHelper.VideoResProcessListener {
            override fun onVideoResStateChanged(bean: BBResInterface, state: Int, info: String?, progress: Float) {
                (findViewById<RecyclerView>(R.id.video_merge_mv_rv).adapter as MVCoversAdapter).addDownloadTask(bean.fId, if (state == 200 || state == 400) 1f else progress)
                if (state == 200) {
                    mAliyunIEditor?.applyMV(EffectBean().apply { id = bean.fId; path = mv.getConfigFile() })
                }
            }
        })
    }

    private fun toAdjust() {
        findViewById<LinearLayout>(R.id.video_merge_control_zone).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.video_merge_mv_menu).visibility = View.GONE
    }

    /**
     * Single-clip cut mode has no flag of its own. It is read from the cut menu's visibility, so
     * that visibility should change only through toSingleClipCutMode and exitSingleClipCutMode.
     */
    internal fun isSingleClipCutMode() : Boolean{
        return findViewById<FrameLayout>(R.id.video_merge_cut_menu).visibility == View.VISIBLE
    }

    /**
     * Shows the cut menu, rebuilds the fetcher for the tapped clip alone, and points wholeClip at
     * that clip's span on the merged timeline, so that seeks and playback keep using the merged
     * timeline.
     */
    private fun toSingleClipCutMode(data: BBClip) {
        findViewById<FrameLayout>(R.id.video_merge_cut_menu).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.video_merge_bottom_menu).visibility = View.GONE
        ImageLoaderHelper.getInstance().show(data.getLocalPath(), findViewById<RoundImageView>(R.id.video_merge_thumb_iv))

        playingStateBeforeCut = mAliyunIEditor?.isPlaying
        mAliyunIEditor?.pause()
        showWaitingUncancelDialog()

        findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv)?.let {
            it.recycle()
        }
        // The old fetcher is released and replaced, because the strip now shows only this clip.
        thumbnailFetcher?.release()

        thumbnailFetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher()
        thumbnailFetcher?.addVideoSource(data.getLocalPath(), 0, data.getDuration(), 0)
        thumbnailFetcher?.setParameters(Constants.VIDEO_THUMB_WIDTH, DeviceUtils.dpToPx(40.0), AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.SCALE, 12)
        // With one clip, wholeClip is that clip; a separate window keeps the clip's own cut intact.
        if(wholeClip === data) wholeClip = BBClip("", 0, data.getDuration("US"))
        //单个片段，按照其开始时间和结束时间来在整个视频上确定一个CUT偏移量
        var clipBaseStartTime = 0L
        // The offset is the sum of the full durations of the clips before the tapped one. Example:
        // with clips of 5,000,000 and 8,000,000 and the second one tapped, the cut start is
        // 5,000,000 and the cut end is 13,000,000.
        for (clip in bbClips) {
            if(clip == data){
                wholeClip.setCutStartTime(clipBaseStartTime)
                wholeClip.cutEndTime = wholeClip.cutStartTime + clip.getDuration()

                break
            }

            clipBaseStartTime += clip.getDuration()
        }


        refreshDurationDisplay()
        setThumbCutData(false, data)

        // Playback restarts only if it was on when cut mode was entered.
        if(playingStateBeforeCut == true){
            mAliyunIEditor?.play()
        }

        hideProgressDialog()
    }

    /**
     * Leaves cut mode. On a computation thread, the new fetcher gets each clip's cut range, and a
     * new wholeClip is built over the sum of the cut lengths, capped at TOTAL_MAX_DURATION_US. The
     * main thread then installs that wholeClip, redraws the strip and resumes playback.
     */
    private fun exitSingleClipCutMode() {
        findViewById<FrameLayout>(R.id.video_merge_cut_menu).visibility = View.GONE
        findViewById<LinearLayout>(R.id.video_merge_bottom_menu).visibility = View.VISIBLE
        mAliyunIEditor?.pause()
        showWaitingUncancelDialog()
        findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv)?.let {
            it.recycle()
        }
        thumbnailFetcher?.release()
        thumbnailFetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher()

        Single.just(bbClips)
            .map(object : Func1<ArrayList<BBClip>, BBClip> {
                override fun call(bClips: ArrayList<BBClip>): BBClip {
                    var totalDurationAfterCut = 0L
                    bClips.forEach {
                        //将所有缩略图都CUT好
                        totalDurationAfterCut += it.getDurationAfterCut()

                        it.getDuration()
                        thumbnailFetcher?.addVideoSource(it.getLocalPath(), it.getCutStartTime("MS"), it.getCutEndTime("MS"), 0);
                    }
                    thumbnailFetcher?.setParameters(Constants.VIDEO_THUMB_WIDTH, DeviceUtils.dpToPx(40.0), AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.SCALE, 12);

                    //构造wholeClip
                    val newClip = BBClip("", 0, totalDurationAfterCut)
                    if(totalDurationAfterCut > TOTAL_MAX_DURATION_US){
                        newClip.cutEndTime = TOTAL_MAX_DURATION_US
                    }

                    /**
                     * 如果进入片段CUT与出来的时长一样，那么就是保留用户原先的CUT状态，如果出来的时长有变化，就需要在当前CUT状态上走了。
                     */
                    if(Math.abs(newClip.getDuration("US") - wholeClipStateCache[2]) / 1000L < 1000){
                        newClip.cutStartTime = wholeClipStateCache[0]
                        newClip.cutEndTime = if(wholeClipStateCache[1] >= newClip.duration) newClip.duration else wholeClipStateCache[1]
                    }

                    return newClip
                }

            })
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseRxSubscriber<BBClip>(){
                // Playback resumes here in every case, and playingStateBeforeCut is cleared,
                // whatever the state was before cut mode.
                override fun onNext(data: BBClip?) {
                    refreshDurationDisplay()
                    wholeClip = data!!
                    setThumbCutData(true, data)
                    mAliyunIEditor?.play()
                    playingStateBeforeCut = null
                    hideProgressDialog()
                }
            })


    }

    /**
     * Sets the cut view's minimum window (3100 for the whole timeline, 1100 for a single clip) and
     * hands it the fetcher. In whole mode with several clips it also passes one sample time per
     * thumbnail slot, at the slot's centre. Example: a 600 px strip with 60 px thumbs and a 30,000
     * ms duration gives 10 slots with a step of 3,000, at times 1,500, 4,500 and so on up to
     * 28,500.
     */
    private fun setThumbCutData(isWholeMode: Boolean, bbClip: BBClip) {
        if(isWholeMode){
            findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv).setMIN_CLIP_DURATION_LIMIT(3100L)
        }else{
            findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv).setMIN_CLIP_DURATION_LIMIT(1100L)
        }

        if(!isSingleClipCutMode() && bbClips.size > 1){
            val thumbSize = findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv).thumbStripWidth / Constants.VIDEO_THUMB_WIDTH
            val step = wholeClip.getDuration("MS").div(thumbSize)
            val thumbUniqData = LongArray(thumbSize)
            for (i in 1..thumbSize){
                thumbUniqData[i-1] = (i-1) * step + step / 2
            }
            findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv).setData(0, bbClip, thumbnailFetcher, thumbUniqData)
        }else{
            findViewById<BeautifyClipCutView>(R.id.video_merge_cut_bccv).setData(0, bbClip, thumbnailFetcher)
        }
    }

    /**
     * Puts back the selected clip's cut saved when it was tapped, then leaves cut mode through
     * onBackPressed.
     */
    private fun cutCancel() {
        val it = findViewById<RecyclerView>(R.id.video_merge_clip_rv).adapter as LocalClipAdapter
        it.cItem?.run {
            this.cutStartTime = clipDuration4Cancel[0]
            this.cutEndTime = clipDuration4Cancel[1]
        }
        onBackPressed()
    }

    /**
     * Windows of up to 61,000 ms pass this check; on the compose path, the clip loop below then
     * caps the kept length at TOTAL_MAX_DURATION_US.
     */
    private fun toNext() {
        if(wholeClip.getDurationAfterCut("MS") > 61 * 1000L){
            THToast.show(Global.getString(R.string.over_duration_tips, RecordCommon.formatToSecond(60 * 1000L)))
            return
        }

        mAliyunIEditor?.pause()

        // A single clip with cut start 0 and cut end within 100,000 µs of its end, and an untrimmed
        // wholeClip window, is used as is, with no compose step.
        if(bbClips.size == 1 && bbClips[0].cutStartTime == 0L && Math.abs(bbClips[0].cutEndTime - bbClips[0].endTime) < 100 * 1000L
            && wholeClip.cutStartTime == 0L && Math.abs(wholeClip.cutEndTime - wholeClip.endTime) < 100 * 1000L){
            //单个片段，而且没有CUT过
            toProcessPage(bbClips[0].getLocalPath())
            return
        }

        showProcessingDialog()

        // accT is the length kept so far. timelineT is the position on the merged timeline where
        // the current clip's cut part starts, and it is compared against wholeClip's window.
        var accT = 0L
        var timelineT = 0L
        // With one clip, wholeClip may be bbClips[0] itself. That clip's own cut is already in
        // cutD, so the window is left open.
        val winStart = if(wholeClip === bbClips[0]) 0L else wholeClip.getCutStartTime("US")
        val winEnd = if(wholeClip === bbClips[0]) Long.MAX_VALUE else wholeClip.getCutEndTime("US")
        // Editor clips are matched to bbClips by index. Only the part of each clip's cut inside
        // wholeClip's cut window is kept; a clip is dropped if that part is under 1000 µs or if
        // 60 s is already filled. The clip that crosses 60 s is shortened in
        // ms, e.g. accT 55,000,000 → end = start + 5,000.
        val clips = mAliyunIEditor?.sourcePartManager?.allClips
        clips?.run {
            val arrayListOf = ArrayList<Int>()
            var clipIndex = 0
            this.forEach {
                val videoClip = it as AliyunVideoClip
                val cutD = bbClips[clipIndex].getDurationAfterCut("US")
                // headCut is the part of this clip's cut that lies before the window start; newD
                // is what remains up to the window end. Example: timelineT 5,000,000, cutD
                // 8,000,000 and a window of 7,000,000 to 10,000,000 give headCut 2,000,000 and
                // newD 3,000,000.
                val headCut = Math.max(0L, Math.min(cutD, winStart - timelineT))
                val newD = Math.max(headCut, Math.min(cutD, winEnd - timelineT)) - headCut
                timelineT += cutD
                if(newD < 1000 || accT >= TOTAL_MAX_DURATION_US){
                    arrayListOf.add(clipIndex)
                }else{
                    videoClip.setStartTime(bbClips[clipIndex].getCutStartTime("MS") + headCut / 1000)
                    if(accT + newD > TOTAL_MAX_DURATION_US){
                        videoClip.setEndTime(videoClip.getStartTime() + (TOTAL_MAX_DURATION_US - accT) / 1000)
                    }else{
                        videoClip.setEndTime(videoClip.getStartTime() + newD / 1000)
                    }
                }

                accT += newD

                clipIndex++
            }

            // Removal runs from the highest index down, so each removal leaves the indices still
            // pending unchanged.
            if(arrayListOf.isNotEmpty()){
                for (i in arrayListOf.size - 1 downTo 0){
                    mAliyunIEditor?.sourcePartManager?.removeMedia(arrayListOf[i])
                }
            }

            mAliyunIEditor?.applySourceChange()
        }

        mAliyunIEditor?.saveEffectToLocal()

        // Each compose writes a new file named merge_ followed by the current milliseconds, in the
        // final output folder.
        val savePath: String = RecordCommon.getSVideoFinalOutputPath(this) + "merge_" + System.currentTimeMillis() + ".mp4"

        val aliyunVodCompose: AliyunVodCompose = ComposeFactory.getAliyunVodCompose()
        aliyunVodCompose.init(getApplicationContext())
        // Compose reads the project at mUri's path. On completion, the file goes to the beautify
        // screen and this screen finishes with RESULT_OK; on an error or a non-zero start code,
        // only the dialog is hidden.
        val result = aliyunVodCompose.compose(mUri?.path, savePath, object : AliyunIComposeCallBack {
            override fun onComposeCompleted() {
                toProcessPage(savePath)
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onComposeError(errorCode: Int) {
                hideProgressDialog()
            }

            override fun onComposeProgress(progress: Int) {
                setProcessingDialogProgress(progress)
            }

        })
        if(result != 0){
            hideProgressDialog()
        }
    }

    /**
     * Hides the dialog first. Only if the file exists is it wrapped as a single full-length BBClip
     * and opened in MiceBeautifyMainActivity for the current member, with the source "album".
     */
    fun toProcessPage(filePath: String) {
        hideProgressDialog()

        if(!FileUtils.isFileExists(filePath)){
            return
        }

        val bbVideos = BBVideos()
        bbVideos.clipList.add(BBClip(filePath, 0, RecordCommon.getVideoDurationInUS(this, filePath)))
        val memberId = MemberProvider.getInstance().getCurrentSelectedMemberId()
        MiceBeautifyMainActivity.launchActivity(this, MiceBeautifyMainEnterBean(memberId, "album", bbVideos))
    }

    /**
     * In cut mode, back leaves cut mode, and the cut done button relies on this. Otherwise a
     * confirm dialog must be accepted before the normal back handling runs.
     */
    override fun onBackPressed() {
        if(isSingleClipCutMode()){
            exitSingleClipCutMode()
        }else{
            THTwoDialog.Builder()
                .setTitle(Global.getString(R.string.dlg_note_title))
                .setContent(Global.getString(R.string.exit_confirm))
                .setRightBtnTxt(Global.getString(R.string.exit))
                .setConfirmClickListener(object : BaseDialog.DialogBtnClickListener{
                    override fun onBtnClicked(v: View?) {
                        super@MiceVideoMergeActivity.onBackPressed()
                    }
                })
                .show(supportFragmentManager)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 277 && resultCode == Activity.RESULT_OK){
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Bursts of calls are throttled on a new thread to the last one in each 100 ms before
     * MiceVideoMergeRefreshPlayStateSubscriber receives them. The subject is created on first use.
     */
    internal fun refreshPlayState(){
        if(refreshSubscriber == null){
            refreshSubscriber = PublishSubject.create<Int>()
            refreshSub = refreshSubscriber!!
                .throttleLast(100, TimeUnit.MILLISECONDS, Schedulers.newThread())
                .subscribe(MiceVideoMergeRefreshPlayStateSubscriber(this))
        }
        refreshSubscriber?.onNext(0)
    }

    /**
     * Each call cancels the pending one, so only the last call within 150 ms updates the play
     * button, using the value of mIsPlaying at that moment.
     */
    internal fun delayToPauseState(){
        delayPauseStateSub?.unsubscribe()
        delayPauseStateSub = Single.just(0)
            .delay(150L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseRxSubscriber<Int>(){
                override fun onNext(data: Int?) {
                    findViewById<ImageView>(R.id.video_merge_play_btn).visibility = if(mIsPlaying) View.GONE else View.VISIBLE
                }
            })
    }
}
