/*
 * Runs the short-video editing screen. Clips arrive as a sticky EventBus event, the code reuses or
 * builds a project config file, and an editor SDK instance plays that project on a SurfaceView.
 * Filters, music, stickers, MV templates, clip edits and effects are applied through that editor,
 * and the Next button composes an MP4 and opens the post page. Edit modes 1 to 4 put a process
 * view into the bottom operation bar and animate the surface smaller, while mode 0 restores the
 * full preview. Sticker taps and drags go through a GestureDetector whose listener reads and
 * writes this activity's mSticker. loadDataOnCreate must create mAliyunIEditor before delayInit
 * and every later call use it.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.aliyun.crop.AliyunCropCreator
import com.aliyun.crop.supply.AliyunICrop
import com.aliyun.editor.EditorCallBack
import com.aliyun.editor.EffectType
import com.aliyun.qupai.editor.AliyunIEditor
import com.aliyun.qupai.editor.AliyunPasterConstructProtocol
import com.aliyun.qupai.editor.AliyunPasterController
import com.aliyun.qupai.editor.AliyunPasterManager
import com.aliyun.qupai.editor.OnPasterRestored
import com.aliyun.qupai.editor.impl.AliyunEditorFactory
import com.aliyun.svideo.editor.bean.AlivcEditInputParam
import com.aliyun.svideo.editor.editor.AbstractPasterUISimpleImpl
import com.aliyun.svideo.editor.editor.PasterUIGifImpl
import com.aliyun.svideo.editor.effects.control.EditorService
import com.aliyun.svideo.editor.publish.ComposeFactory
import com.aliyun.svideo.editor.effects.control.UIEditorPage
import com.aliyun.svideo.editor.effects.filter.AnimationFilterController
import com.aliyun.svideo.editor.widget.AliyunPasterWithImageView
import com.aliyun.svideo.media.MediaInfo
import com.aliyun.svideo.recorder.bean.duration
import com.aliyun.svideo.recorder.util.RecordCommon
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean
import com.aliyun.svideo.sdk.external.struct.effect.TransitionBase
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Constants
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.app.GlobalData
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.helper.DecelerateAccelerateInterpolator
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils
import com.seltanex.soltefen.models.NMomentCreateBean
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMVAPIBean
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerAudio
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResInterface
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean
import com.seltanex.soltefen.views.mice2020.beautify.weight.BeautifyClipProcessView
import com.seltanex.soltefen.views.mice2020.beautify.weight.BeautifyEffectProcessView
import com.seltanex.soltefen.views.mice2020.beautify.weight.BeautifyMVProcessView
import com.seltanex.soltefen.views.mice2020.beautify.weight.BeautifyStickerProcessView
import com.seltanex.soltefen.views.mice2020.camera.CameraWaterMarkView
import com.seltanex.soltefen.views.mice2020.dialog.VideoFilterDialog
import com.seltanex.soltefen.views.mice2020.dialog.VideoMusicDialog
import com.seltanex.soltefen.views.mice2020.dialog.VideoStickerDialog
import com.seltanex.soltefen.views.mice2020.events.RestoreCameraState
import com.seltanex.soltefen.views.mice2020.utils.VideoResourceHelper
import com.seltanex.soltefen.views.upload.post.PostActivity
import com.seltanex.soltefen.widgets.AppMainProgressBar
import com.seltanex.soltefen.widgets.RoundImageView
import com.soltefen.thcommon.thread.BaseRxSubscriber
import com.soltefen.thcommon.thread.ThreadHelper
import com.soltefen.thcommon.util.AntiShakeUtils

import java.io.File
import java.lang.ref.SoftReference
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

import velvenor.freedom.os.io.FileUtils

import org.greenrobot.eventbus.EventBus

import rx.Single
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.PublishSubject

class MiceBeautifyMainActivity : BaseActivityV2() {

    /**
     * Taken from the sticky event in getIntentDataInActivityBase. loadDataOnCreate finishes the
     * activity when this or its videos is null, which is why later code dereferences it with !!.
     */
    var enterBean :MiceBeautifyMainEnterBean? = null
    /**
     * True while the surface is in the shrunken edit layout. surfaceViewChangeSize returns early
     * when asked for the state it already has, and onBackPressed uses this flag to decide whether
     * back only leaves an edit mode.
     */
    var isSurfaceZoomOut = false
    var currentFilter:BBResServerBean? = null
    /**
     * Index passed to VideoResourceHelper.getFilterByIndex on each fling. It moves by one in
     * either direction with no bound checked here, and applyFilter(null) resets it to 0.
     */
    private var currentFilterIndex = 0
    var mCurrentMusic:BBMusicServerAudio? = null
    lateinit var stickerRoot: ViewGroup
    /**
     * Top margin of the surface in the full layout. The zoom animation adds
     * SURFACE_ZOOM_OUT_TOP_PADDING, scaled by the animation fraction, on top of it.
     */
    var svTopDefaultMargin = DeviceUtils.statusBarHeight + DeviceUtils.dpToPx(5.0)
    /**
     * 0 means the full preview, 1 clip, 2 effect, 3 sticker and 4 MV. processSpecialEditMode,
     * clickCancel and clickSave dispatch on this value.
     */
    var currentMode = 0
    var mInputParam:AlivcEditInputParam? = null
    var mVideoParam:AliyunVideoParam? = null
    /**
     * File URI of the project config JSON. The editor is created from it, and both compose and the
     * post page use its path.
     */
    var mUri:Uri? = null
    /**
     * Makes the extra play call in onStreamProgressUpdate happen at most once per activity.
     */
    var mWaitForReady:Boolean = false
    var thumbnailFetcher: AliyunIThumbnailFetcher? = null
    var surfaceChangeAnim: ValueAnimator? = null
    /**
     * from is filled when the intent data is read; the other fields are filled just before the
     * post page opens.
     */
    val statisticsInfo = NMomentCreateBean.ShortVideoMeta()
    var mAliyunIEditor: AliyunIEditor? = null
    var mTranscoder: AliyunICrop? = null
    var mCanAddAnimation = true

    /**
     * Created lazily by refreshPlayState and completed in onDestroy.
     */
    private var refreshSubscriber:PublishSubject<Int>? = null
    /**
     * Holds the latest pending delayed play-button update, so a newer call can unsubscribe the
     * older one.
     */
    var delayPauseStateSub:Subscription? = null

    /**
     * Read-only access for the gesture listener and the process views.
     */
    val editor: AliyunIEditor?
        get() = mAliyunIEditor

    val mainStreamVolume: Int
        get() = mMainStreamVolume

    var clipView: BeautifyClipProcessView? = null
    var effectView: BeautifyEffectProcessView? = null
    var stickerView: BeautifyStickerProcessView? = null
    var mvView: BeautifyMVProcessView? = null

    /**
     * Every sticker passed to addSticker, duplicates included, joined into a comma list for
     * statistics.
     */
    var sticker4Statistics : ArrayList<BBResServerBean>? = null
    /**
     * Handed to the sticker process view when mode 3 opens.
     */
    var lastSticker : BBResServerBean? = null

    /**
     * A value below 1 means "derive from the width at 16:9" inside surfaceViewChangeSize;
     * processSpecialEditMode resets it to 0 on every call.
     */
    var SURFACE_ZOOM_OUT_HEIGHT = 0
    /**
     * Default zoomed width is the screen width minus 124 dp. Modes 1 and 2 may overwrite it with a
     * 9:16 width derived from the height.
     */
    var SURFACE_ZOOM_OUT_WIDTH = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(124.0)
    var SURFACE_ZOOM_OUT_TOP_PADDING = DeviceUtils.dpToPx(25.0) + DeviceUtils.statusBarHeight

    /**
     * Set while the render texture is destroyed, so onTextureUpdate skips frames until the texture
     * is created again.
     */
    private var mIsStop = false

    var mPasterManager: AliyunPasterManager? = null
    var mStickerController: AliyunPasterController? = null
    /**
     * Sticker currently selected for editing. The gesture listener sets it on a tap and clears it
     * once the paster reports removal.
     */
    var mSticker: PasterUIGifImpl? = null

    /**
     * Read by delayToPauseState to decide whether the play button is shown.
     */
    var mIsPlaying = true

    private var mAnimationFilterController: AnimationFilterController? = null
    /**
     * True only while effect mode 2 is open; it is reset when mode 0 is entered.
     */
    var mUseAnimationFilter: Boolean = false
    private var mEditorService: EditorService? = null

    /**
     * Full-size surface dimensions computed by initGlSurfaceView. The zoom animation interpolates
     * between these and the SURFACE_ZOOM_OUT_* values.
     */
    private var surfaceViewWidht = 0
    private var surfaceViewHeight = 0

    /**
     * Only the first successful MV load auto-clicks the MV button.
     */
    private var isFirstLoadMV = true

    var mvEffect:EffectBean? = null
    /**
     * Weights later passed to applyMusicWeight: this one for every source clip, and musicVolume
     * for the chosen music track.
     */
    var mMainStreamVolume = 50
    var musicVolume = 50

    /**
     * Runs before the layout is set. Removing the sticky event keeps it from being delivered again
     * to a later instance. FLAG_LAYOUT_NO_LIMITS lets content draw under the status bar, which is
     * why the top bar later gets status-bar padding.
     */
    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        enterBean = EventBus.getDefault().removeStickyEvent(MiceBeautifyMainEnterBean::class.java)
        statisticsInfo.from = enterBean?.from
    }

    override fun onCreateBase(): Int {
        return R.layout.mice_beautify_main_activity
    }

    override fun initActivityBaseView() {
        setStatusBarLightColor()
        setNavBarColorRes(R.color.black)
        THStatisticsUtils.recordEventOnlyToFB("A_svideo_2_edit")

        hideActionBar()
        // The top bar is made as tall as the status bar plus 50 dp, and the padding pushes its
        // buttons below the status bar.
        ViewHelper.resetLayoutParams(findViewById(R.id.mice_beautify_top_menu_bar))
            .setHeight(DeviceUtils.statusBarHeight + DeviceUtils.dpToPx(50.0)).requestLayout()
        findViewById<View>(R.id.mice_beautify_top_menu_bar).setPadding(0, DeviceUtils.statusBarHeight, 0, 0)
        stickerRoot = findViewById(R.id.mice_beautify_sticker_root)
    }

    override fun loadDataOnCreate() {
        // Without enter data there is nothing to edit, so the screen closes before any view or
        // editor is set up.
        if(enterBean==null || enterBean?.videos==null) {
            finish()
            return
        }

        (findViewById<View>(R.id.mice_beautify_main_cwmv) as CameraWaterMarkView).setData(MemberProvider.getInstance().getMemberById(enterBean!!.memberId))
        findViewById<CameraWaterMarkView>(R.id.mice_beautify_main_cwmv).setCanEditAble(false)
        findViewById<View>(R.id.mice_beautify_main_sv).setOnClickListener { clickPlay() }
        findViewById<View>(R.id.mice_beautify_top_cancel_btn).setOnClickListener { clickCancel() }
        findViewById<View>(R.id.mice_beautify_top_save_btn).setOnClickListener { clickSave() }
        findViewById<View>(R.id.mice_beautify_main_next_btn).setOnClickListener { clickNext(it) }
        findViewById<View>(R.id.mice_beautify_main_clip_btn).setOnClickListener { clickClip() }
        findViewById<View>(R.id.mice_beautify_main_mv_btn).setOnClickListener { clickMV() }
        findViewById<View>(R.id.mice_beautify_main_sticker_btn).setOnClickListener { clickSticker() }
        findViewById<View>(R.id.mice_beautify_main_filters_btn).setOnClickListener { clickFilters() }
        findViewById<View>(R.id.mice_beautify_main_effect_btn).setOnClickListener { clickEffect() }
        findViewById<View>(R.id.mice_beautify_main_music_btn).setOnClickListener { clickMusic() }
        findViewById<View>(R.id.mice_beautify_back_btn).setOnClickListener { onBackPressed() }
        
        // The default input parameters yield the video param whose output size and scale mode are
        // used for surface sizing and display mode.
        mInputParam = AlivcEditInputParam.Builder().build()
        mVideoParam = mInputParam?.generateVideoParam()

        mInputParam!!.mediaInfos = ArrayList()

        // When the config JSON already exists, it is reused as the project. Otherwise one
        // MediaInfo is built per clip, with the times divided by 1000 using integer division. For
        // example, startTime 2,000,000 and endTime 7,000,000 give startTime 2000 and duration
        // 5000.
        if(FileUtils.isFileExists(enterBean?.videos?.configJsonPath)) {
            mUri = Uri.fromFile(File(enterBean?.videos?.configJsonPath))
        }else {
            enterBean?.videos?.clipList?.forEach {
                mInputParam!!.mediaInfos.add(MediaInfo().apply {
                    filePath = it.localPath
                    mimeType = "video"
                    startTime = it.startTime/1000L
                    duration = ((it.endTime - it.startTime)/1000L).toInt()
                })
            }
            // The project path comes from RecordCommon, using the video param and the media list
            // just built. The backup copy runs on a minor thread, so the file copy does not block
            // the UI thread.
            val configFile = File(RecordCommon.getProjectJsonPath(this, mVideoParam, mInputParam!!.mediaInfos))
            mUri = Uri.fromFile(configFile)

            // Keep a backup copy of the project config
            ThreadHelper.runOnMinorThread(Runnable {
                FileUtils.copyFile(configFile, File(RecordCommon.getBackupFilePath(this@MiceBeautifyMainActivity)))
            })
        }



        // Set on the callback before the editor is created with it.
        mEditorCallback.mNeedRenderCallback = 2
        mAliyunIEditor = AliyunEditorFactory.creatAliyunEditor(mUri, mEditorCallback)

        // Thumbnails are fetched from the first clip only, over the range 0 to the videos'
        // duration, or 0 when that is null.
        thumbnailFetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher()
        thumbnailFetcher?.addVideoSource(enterBean?.videos?.clipList?.get(0)?.localPath, 0L, enterBean?.videos?.duration?:0L, 0L)
        thumbnailFetcher?.setParameters(Constants.VIDEO_THUMB_WIDTH, DeviceUtils.dpToPx(40.0), AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.SCALE, 1)
        // The surface must be sized first, because delayInit reads its layoutParams for the paster
        // display size.
        initGlSurfaceView()
        delayInit()
        getMV()
    }

    /**
     * Finishes the activity if the paster manager rejects the surface size or if editor init
     * returns nonzero. The display mode, stream volume and background colour are set before the
     * init result is checked. On success it seeds EditorService, starts playback and routes
     * touches on stickerRoot through the gesture listener.
     */
    private fun delayInit() {
        mPasterManager = mAliyunIEditor!!.createPasterManager()
        val displaySize = findViewById<SurfaceView>(R.id.mice_beautify_main_sv).layoutParams
        try {
            mPasterManager!!.setDisplaySize(displaySize.width, displaySize.height)
        } catch (e: Exception) {
            finish()
            return
        }

        mPasterManager!!.setOnPasterRestoreListener(PasterRestoreListener())
        mAnimationFilterController = AnimationFilterController(applicationContext, mAliyunIEditor)


        mTranscoder = AliyunCropCreator.createCropInstance(this)
        val displayMode = mVideoParam!!.scaleMode
        // The result is kept here and checked only after display mode, volume and background are
        // applied.
        val result = mAliyunIEditor!!.init(findViewById<SurfaceView>(R.id.mice_beautify_main_sv), applicationContext)
        mAliyunIEditor!!.setDisplayMode(displayMode)

        setMainStreamVolume(mMainStreamVolume)

        mAliyunIEditor!!.setFillBackgroundColor(Color.BLACK)

        if (result != 0) {
            finish()
            return
        }

        // EditorService is seeded with the MV, filter and music ids and the paint that the editor
        // reports as last applied.
        mEditorService = EditorService()
        mEditorService!!.addTabEffect(UIEditorPage.MV, mAliyunIEditor!!.getMVLastApplyId())
        mEditorService!!.addTabEffect(UIEditorPage.FILTER_EFFECT, mAliyunIEditor!!.getFilterLastApplyId())
        mEditorService!!.addTabEffect(UIEditorPage.AUDIO_MIX, mAliyunIEditor!!.getMusicLastApplyId())
        mEditorService!!.setPaint(mAliyunIEditor!!.getPaintLastApply())

        mAliyunIEditor!!.play()
        val gestureDetector = GestureDetector(this, MyOnGestureListener(this))
        stickerRoot.setOnTouchListener(StickerTouchListener(gestureDetector))
    }

    private val mOnPasterRestoreListener: OnPasterRestored = object : OnPasterRestored {
        override fun onPasterRestored(controllers: MutableList<AliyunPasterController>?) {
            // Restored pasters are not re-added
        }
    }

    /**
     * Holds the activity through a SoftReference, and each callback reads it via get(), acting
     * only when it is still present. onDown decides whether the gesture is a sticker drag, and
     * later callbacks reuse that decision.
     */
    private class MyOnGestureListener constructor(activity: MiceBeautifyMainActivity) : GestureDetector.SimpleOnGestureListener() {
        var sActivity:SoftReference<MiceBeautifyMainActivity>? = null
        var mPosX = 0f
        var mPosY = 0f
        var shouldDrag = true

        init {
            sActivity = SoftReference(activity)
        }

        /**
         * Clears mSticker when its paster was removed. A drag starts only when a sticker is still
         * being edited, the touch is inside its content and the sticker is visible at the current
         * stream position. It returns true whenever the activity is still present.
         */
        override fun onDown(e: MotionEvent): Boolean {
            if(sActivity==null || sActivity?.get()==null) {
                return false
            }
            if(sActivity?.get()?.mSticker==null || sActivity?.get()?.mSticker?.isPasterRemoved == true) {
                sActivity?.get()?.mSticker = null
            }
            val editCompleted = sActivity?.get()?.mSticker?.isEditCompleted ?: true
            // For example, with no selected sticker editCompleted falls back to true, so contains
            // is false and shouldDrag becomes false.
            val contains = if (editCompleted) false else sActivity?.get()?.mSticker?.contentContains(e.x, e.y) ?: false
            shouldDrag = if (contains) sActivity?.get()?.mSticker?.isVisibleInTime(sActivity?.get()?.editor?.currentStreamPosition ?: 0) ?: false else false
            mPosX = 0f
            mPosY = 0f
            return true
        }

        fun shouldDrag(): Boolean {
            return shouldDrag
        }

        /**
         * The first scroll after a down seeds the last position from e1, with 0 used as "unset".
         * Each later step moves the sticker by the delta since the last event. For example, a down
         * at (100,200) and a scroll to (110,205) move it by (10,5); a next scroll to (115,205)
         * moves it by (5,0).
         */
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (shouldDrag()) {
                if (mPosX == 0f || mPosY == 0f) {
                    mPosX = e1.x
                    mPosY = e1.y
                }
                val x2 = e2.x
                val y2 = e2.y
                sActivity?.get()?.mSticker?.moveContent(x2 - mPosX, y2 - mPosY)
                mPosX = x2
                mPosY = y2
            }
            return shouldDrag
        }

        /**
         * Flings switch filters unless a sticker is mid-edit. A positive velocityX passes true as
         * isLeft, which makes switchFilter decrement the index.
         */
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if(sActivity?.get()!=null) {
                // A sticker being edited blocks filter switching
                if (sActivity?.get()?.mSticker != null && !sActivity?.get()?.mSticker!!.isEditCompleted()) {
                    return shouldDrag
                }
                sActivity?.get()?.switchFilter(velocityX>0)
            }
            return shouldDrag
        }

        /**
         * During a drag, a tap only pauses playback. Otherwise children are checked from the
         * topmost down: the first visible sticker containing the tap becomes mSticker and enters
         * edit state, any other sticker that was mid-edit is completed, and visible non-hit
         * stickers are completed too. A tap on empty space completes the current edit and plays if
         * paused, or else toggles pause and resume. Each child's tag must be an
         * AbstractPasterUISimpleImpl and a hit must be a PasterUIGifImpl, or the cast throws.
         */
        override fun onSingleTapConfirmed(e: MotionEvent) : Boolean{
            if(shouldDrag){

                sActivity?.get()?.editor?.pause()
            }else {
                var isBlank = true
                val childCount = sActivity?.get()?.stickerRoot?.childCount?:0
                val time = sActivity?.get()?.editor?.currentStreamPosition?:0
                // Walking from the last child down checks the sticker drawn on top first.
                for (i in childCount - 1 downTo 0) {
                    val stickerImpl = sActivity?.get()?.stickerRoot?.getChildAt(i)!!.tag as AbstractPasterUISimpleImpl

                    if (stickerImpl.isVisibleInTime(time) && stickerImpl.contentContains(e.x, e.y)) {
                        if (sActivity?.get()?.mSticker != null && sActivity?.get()?.mSticker != stickerImpl && !sActivity?.get()?.mSticker!!.isEditCompleted()) {
                            sActivity
                                ?.get()
                                ?.mSticker
                                ?.editTimeCompleted()
                        }
                        sActivity?.get()?.mSticker = stickerImpl as PasterUIGifImpl?
                        if (stickerImpl.isEditCompleted()) {
                            stickerImpl.editTimeStart()
                        }
                        isBlank = false
                        break
                    } else {
                        if (sActivity?.get()?.mSticker != stickerImpl && stickerImpl.isVisibleInTime(time)) {
                            stickerImpl.editTimeCompleted()
                        }
                    }
                }
                // No sticker was hit, so the tap acts on the current edit or on playback.
                if (isBlank) {
                    if (sActivity?.get()?.mSticker != null && !sActivity?.get()?.mSticker!!.isEditCompleted()) {
                        sActivity?.get()?.mSticker?.editTimeCompleted()
                        if (sActivity?.get()?.editor?.isPlaying == false) {
                            sActivity?.get()?.editor?.play()
                        }
                    } else if (sActivity?.get()?.editor?.isPlaying == false) {
                        sActivity?.get()?.editor?.resume()
                    } else {
                        sActivity?.get()?.editor?.pause()
                    }
                } else {
                    if (sActivity?.get()?.mSticker?.isEditCompleted() == true) {
                        sActivity?.get()?.mSticker?.editTimeStart()
                    }
                }
            }
            return shouldDrag
        }
    }

    /**
     * On screens at least as tall as 16:9, the surface fills the width and the height follows the
     * output aspect. Otherwise it fills the full screen height and the width follows. For example,
     * a 1080x2340 screen with 720x1280 output gives height 1280*1080/720 = 1920.
     */
    private fun initGlSurfaceView() {
        if((DeviceUtils.screenHPixels.toFloat() / DeviceUtils.screenWPixels).toDouble() >= 16 / 9.0) {
            this.surfaceViewWidht = DeviceUtils.screenWPixels
            this.surfaceViewHeight = ((mVideoParam?.outputHeight?:0).toFloat() * surfaceViewWidht / (mVideoParam?.outputWidth?:0)).roundToInt()
        }else {
            this.surfaceViewHeight = DeviceUtils.getFullScreenHeight()
            this.surfaceViewWidht = ((mVideoParam?.outputWidth?:0).toFloat() * surfaceViewHeight / (mVideoParam?.outputHeight?:0)).roundToInt()
        }
        ViewHelper.resetLayoutParams(findViewById<SurfaceView>(R.id.mice_beautify_main_sv))
            .setHeight(surfaceViewHeight)
            .setWidth(surfaceViewWidht)
            .setTopMargin(svTopDefaultMargin)
            .requestLayout()
    }

    /**
     * Mode 0 recycles the view of the mode being left, hides the loading bar, restores the
     * surface, shows the controls and hides the save bar. Other modes empty the bottom bar, add
     * their process view (created once and then reused), place the bar below its height, shrink
     * the surface and hide the controls. currentMode is written last, so mode 0 still sees which
     * view to recycle.
     */
    fun processSpecialEditMode(mode: Int) {
        SURFACE_ZOOM_OUT_HEIGHT = 0
        SURFACE_ZOOM_OUT_WIDTH = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(124.0)
        if (mode == 0) {
            when (currentMode) {
                1 -> clipView?.recycle()
                2 -> effectView?.recycle()
                3 -> stickerView?.recycle()
                4 -> mvView?.recycle()
            }
            val loadingPB = findViewById<AppMainProgressBar>(R.id.mice_beautify_play_pb)
            loadingPB.visibility = View.GONE

            surfaceViewChangeSize(false)
            showOrHideControlBar(true)
            showOrHideSaveBar(false)
            mUseAnimationFilter = false
        } else {
            findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).removeAllViews()
            when (mode) {
                1 -> {
                    if (clipView == null) {
                        clipView = BeautifyClipProcessView(this)
                    }
                    findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).addView(clipView)
                    clipView?.setData(this)

                    // Clip mode sizes the surface from the screen height minus 360 dp with a nav
                    // bar or 340 dp without it, at 9:16. For example, a height of 1600 gives a
                    // width of 900.
                    SURFACE_ZOOM_OUT_HEIGHT = if (hasNavBar()) DeviceUtils.screenHPixels - DeviceUtils.dpToPx(360.0) else DeviceUtils.screenHPixels - DeviceUtils.dpToPx(340.0)
                    SURFACE_ZOOM_OUT_WIDTH = SURFACE_ZOOM_OUT_HEIGHT * 9 / 16
                }
                2 -> {
                    mUseAnimationFilter = true

                    if (effectView == null) {
                        effectView = BeautifyEffectProcessView(this)
                    }
                    findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).addView(effectView)
                    effectView?.setData(mAliyunIEditor, enterBean)

                    // Without a nav bar, effect mode keeps the default width, and the height is
                    // later derived at 16:9.
                    if (hasNavBar()) {
                        SURFACE_ZOOM_OUT_HEIGHT = DeviceUtils.screenHPixels - DeviceUtils.dpToPx(330.0)
                        SURFACE_ZOOM_OUT_WIDTH = SURFACE_ZOOM_OUT_HEIGHT * 9 / 16
                    }
                }
                3 -> {
                    if (stickerView == null) {
                        stickerView = BeautifyStickerProcessView(this)
                    }
                    findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).addView(stickerView)
                    stickerView?.setData(this, lastSticker)
                }
                4 -> {
                    if(mvView==null) {
                        mvView = BeautifyMVProcessView(this)
                    }
                    findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).addView(mvView)
                    mvView?.setData(this)
                }
            }
            // Start the bottom bar below its own height so it can slide in
            if (findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).height < 1) {
                // A bar that is not yet laid out has height 0, so its size is measured through
                // ViewHelper.getViewSize, and element 1 is used as the offset.
                findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).translationY = ViewHelper.getViewSize(findViewById(R.id.mice_beautify_main_bottom_operation_bar)).get(1).toFloat()
            } else {
                findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).translationY = findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).height.toFloat()
            }

            surfaceViewChangeSize(true)
            showOrHideControlBar(false)
            // Only modes 1 and 2 show the top save bar; modes 3 and 4 do not.
            showOrHideSaveBar(mode < 3)
        }
        currentMode = mode
    }

    /**
     * One animator is reused: the old update listeners are removed and the run is cancelled before
     * a new listener is attached. Zooming out moves from the full size to the zoomed size as the
     * fraction goes 0 to 1, while the bottom bar slides up from its height to 0; zooming in
     * reverses both. For example, a full width of 1080 and a zoomed width of 800 at fraction 0.5
     * give 800 + 280*0.5 = 940 when zooming in.
     */
    fun surfaceViewChangeSize(isZoomOut: Boolean) {
        if (isSurfaceZoomOut == isZoomOut) return
        isSurfaceZoomOut = isZoomOut

        surfaceChangeAnim?.removeAllUpdateListeners()
        surfaceChangeAnim?.cancel()
        if (surfaceChangeAnim == null) {
            surfaceChangeAnim = ValueAnimator.ofFloat(0f, 1f)
        }
        // For example, a zoomed width of 720 gives a height of 720*16/9 = 1280.
        if (SURFACE_ZOOM_OUT_HEIGHT < 1) {
            SURFACE_ZOOM_OUT_HEIGHT = SURFACE_ZOOM_OUT_WIDTH * 16 / 9
        }
        surfaceChangeAnim?.addUpdateListener(
            ValueAnimator.AnimatorUpdateListener { animation ->
                val fraction = animation.animatedValue as Float
                if (isZoomOut) {
                    ViewHelper.resetLayoutParams(findViewById(R.id.mice_beautify_main_sv))
                        .setTopMargin((SURFACE_ZOOM_OUT_TOP_PADDING * fraction).toInt() + svTopDefaultMargin)
                        .setWidth((SURFACE_ZOOM_OUT_WIDTH + (surfaceViewWidht - SURFACE_ZOOM_OUT_WIDTH) * (1 - fraction)).toInt())
                        .setHeight((SURFACE_ZOOM_OUT_HEIGHT + (surfaceViewHeight - SURFACE_ZOOM_OUT_HEIGHT) * (1 - fraction)).toInt())
                        .requestLayout()

                    findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).translationY = (1 - fraction) * findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).height
                } else {
                    ViewHelper.resetLayoutParams(findViewById<SurfaceView>(R.id.mice_beautify_main_sv))
                        .setTopMargin((SURFACE_ZOOM_OUT_TOP_PADDING * (1 - fraction)).toInt() + svTopDefaultMargin)
                        .setWidth((SURFACE_ZOOM_OUT_WIDTH + (surfaceViewWidht - SURFACE_ZOOM_OUT_WIDTH) * fraction).toInt())
                        .setHeight((SURFACE_ZOOM_OUT_HEIGHT + (surfaceViewHeight - SURFACE_ZOOM_OUT_HEIGHT) * fraction).toInt())
                        .requestLayout()
                    findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).translationY = fraction * findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).height
                }
                // At the end of a zoom-in, the process view is detached after it has slid away.
                if (fraction == 1f && !isZoomOut) {
                    findViewById<FrameLayout>(R.id.mice_beautify_main_bottom_operation_bar).removeAllViews()
                }

                // On an update reporting exactly 0, the paster manager and every sticker view are
                // given the new display size and scale. Zoomed, that scale is the zoomed width
                // over the full width; full size, it is 1. Each stickerRoot child must be an
                // AliyunPasterWithImageView.
                if (fraction == 0f) {
                    if (isZoomOut) {
                        mPasterManager?.setDisplaySize(SURFACE_ZOOM_OUT_WIDTH, SURFACE_ZOOM_OUT_HEIGHT)
                        for (i in stickerRoot.childCount - 1 downTo 0) {
                            val pasterWithImageView = stickerRoot.getChildAt(i) as AliyunPasterWithImageView
                            pasterWithImageView.h3cScanRate = SURFACE_ZOOM_OUT_WIDTH / surfaceViewWidht.toFloat()
                            pasterWithImageView.invalidate()
                            val paster = pasterWithImageView.tag as AbstractPasterUISimpleImpl
                        }
                    } else {
                        mPasterManager?.setDisplaySize(surfaceViewWidht, surfaceViewHeight)
                        for (i in stickerRoot.childCount - 1 downTo 0) {
                            val pasterWithImageView = stickerRoot.getChildAt(i) as AliyunPasterWithImageView
                            pasterWithImageView.h3cScanRate = 1f
                            pasterWithImageView.invalidate()
                        }
                    }
                }
            }
        )
        surfaceChangeAnim?.start()
    }

    /**
     * Shows or hides both the end bar and the bottom menu bar together.
     */
    fun showOrHideControlBar(isShow: Boolean) {
        findViewById<LinearLayout>(R.id.mice_beautify_main_end_bar).visibility = if(isShow) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.mice_beautify_menu_bottom_bar).visibility = if(isShow) View.VISIBLE else View.GONE
    }

    fun showOrHideSaveBar(isShow:Boolean) {
        findViewById<LinearLayout>(R.id.mice_beautify_top_menu_bar).visibility = if(isShow) View.VISIBLE else View.GONE
    }

    /**
     * In an edit mode, MV mode 4 in cut mode only cancels the cut; any other case returns to mode
     * 0. Outside edit modes, the separate layout MV view, when visible and in cut mode, only hides
     * its clip view. Only after these checks does back leave the screen.
     */
    override fun onBackPressed() {
        if (isSurfaceZoomOut) {
            if(currentMode == 4) {
                if(mvView!=null && mvView!!.isCutMode) {
                    mvView?.cancelBtnClick()
                    return
                }
            }

            processSpecialEditMode(0)
            return
        } else if(findViewById<BeautifyMVProcessView>(R.id.mice_beautify_main_mv).visibility == View.VISIBLE && findViewById<BeautifyMVProcessView>(R.id.mice_beautify_main_mv).isCutMode) {
            findViewById<BeautifyMVProcessView>(R.id.mice_beautify_main_mv).showOrHideClipView(false)
            return
        }
        super.onBackPressed()
    }

    fun clickClip() {
        processSpecialEditMode(1)
    }

    /**
     * Shows the MV view from the layout, not the mode 4 process view.
     */
    private fun clickMV() {
        findViewById<BeautifyMVProcessView>(R.id.mice_beautify_main_mv).show()
    }

    /**
     * The controls are hidden while the sticker dialog is open and restored on dismiss. A chosen
     * sticker goes to addSticker, and a failure is ignored.
     */
    private fun clickSticker() {
        showOrHideControlBar(false)
        VideoStickerDialog.showDialog(supportFragmentManager, this, object : DataCallback<BBResServerBean> {
            override fun dataLoadSuccess(data: BBResServerBean?, vararg info: Any?) {
                addSticker(data)
            }

            override fun dataLoadFail(vararg info: Any?) {

            }
        }).dismissListener = object : BBSimpleCallback<Any?> {
            override fun onCallback(any: Any?) {
                showOrHideControlBar(true)
            }
        }
    }

    /**
     * The dialog receives the current filter and reports the choice to applyFilter, which may be
     * null for no filter.
     */
    private fun clickFilters() {
        showOrHideControlBar(false)
        (VideoFilterDialog.showDialog(supportFragmentManager, currentFilter, object : BBSimpleCallback<BBResServerBean?> {
            override fun onCallback(data: BBResServerBean?) {
                applyFilter(data)
            }
        }) as VideoFilterDialog).dismissListener = object : BBSimpleCallback<Any?> {
            override fun onCallback(any: Any?) {
            showOrHideControlBar(true)
            }
        }
    }

    fun clickEffect() {
        processSpecialEditMode(2)
    }

    /**
     * The controls are restored when the music dialog is dismissed. The dialog is given no data
     * callback here.
     */
    fun clickMusic() {
        showOrHideControlBar(false)
        VideoMusicDialog.showDialog(supportFragmentManager, this, null).dismissListener = Handler.Callback {
            showOrHideControlBar(true)
            true
        }
    }

    /**
     * With no editor, the pause branch runs and the safe call does nothing.
     */
    fun clickPlay() {
        if (mAliyunIEditor == null || mAliyunIEditor!!.isPlaying) {
            mAliyunIEditor?.pause()
        } else {
            mAliyunIEditor?.play()
        }
    }

    fun showLoadingPB(isShow:Boolean) {
        val loadingPB = findViewById<AppMainProgressBar>(R.id.mice_beautify_play_pb)
        if(loadingPB!=null) {
            loadingPB.visibility = if (isShow) View.VISIBLE else View.GONE
        }
    }

    /**
     * Calls are pushed into a subject throttled to the last value per 100 ms on a new thread. A
     * burst of calls therefore reaches RefreshPlayStateSubscriber once per window. The subject and
     * its subscription are made only once.
     */
    fun refreshPlayState() {

        if (refreshSubscriber == null) {
            refreshSubscriber = PublishSubject.create()
            refreshSubscriber!!.throttleLast(100, TimeUnit.MILLISECONDS, Schedulers.newThread())
                .subscribe(RefreshPlayStateSubscriber(this))
        }
        refreshSubscriber?.onNext(0)
    }

    /**
     * After 150 ms on the main thread, the play button shows only when not playing and the loading
     * bar is hidden. A newer call cancels the pending one, so only the last call in a burst
     * applies.
     */
    fun delayToPauseState() {
        delayPauseStateSub?.unsubscribe()
        delayPauseStateSub = Single.just(0).delay(150, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseRxSubscriber<Int>() {
            override fun onNext(integer: Int?) {
                findViewById<ImageView>(R.id.mice_beautify_play_btn).visibility = if(!mIsPlaying && findViewById<AppMainProgressBar>(R.id.mice_beautify_play_pb).visibility != View.VISIBLE) View.VISIBLE else View.GONE
            }
        })
    }

    /**
     * Forwards cancel to the current mode's view and then returns to mode 0. In mode 0 it only
     * re-runs the mode 0 reset.
     */
    fun clickCancel() {
        when (currentMode) {
            1 -> clipView?.cancelBtnClick()
            2 -> effectView?.cancelBtnClick()
            3 -> stickerView?.cancelBtnClick()
            4 -> mvView?.cancelBtnClick()
        }

        processSpecialEditMode(0)
    }

    /**
     * Forwards save to the current mode's view and then returns to mode 0.
     */
    fun clickSave() {
        when (currentMode) {
            1 -> clipView?.saveBtnClick()
            2 -> effectView?.saveBtnClick()
            3 -> stickerView?.saveBtnClick()
            4 -> mvView?.saveBtnClick()
        }

        processSpecialEditMode(0)
    }

    /**
     * Repeated fast clicks are ignored. Playback is paused and effects are saved before the
     * project at mUri is composed. The output name uses the current time in milliseconds, and the
     * path is registered in GlobalData.processedVideo with value 0 before compose starts.
     */
    private fun clickNext(v: View) {
        if (AntiShakeUtils.isInvalidClick(v)) {
            return
        }
        mAliyunIEditor?.pause()
        mAliyunIEditor?.saveEffectToLocal()

        THStatisticsUtils.recordEvent("camera_edit_next")
        val finalVideoPath = RecordCommon.getSVideoFinalOutputPath(this) + "compose_" + System.currentTimeMillis() + ".mp4"

        if (GlobalData.processedVideo == null) {
            GlobalData.processedVideo = HashMap()
        }
        GlobalData.processedVideo?.put(finalVideoPath, 0)

        // The post page opens once the project is composed into finalVideoPath.
        showDataLoadProgressDialog()
        ComposeFactory.getAliyunVodCompose().apply { init(applicationContext) }.compose(mUri?.path, finalVideoPath, ClickNextComposeCallback(this, finalVideoPath))

    }

    /**
     * Fills the short video statistics and opens the post page.
     *
     * @param finalVideoPath output path of the composed video
     */
    fun processFinishToNextPage(finalVideoPath: String?) {
        // Dismisses the progress dialog that was shown when compose started.
        hideProgressDialog()
        THStatisticsUtils.recordEventOnlyToFB("A_svideo_2_upload")

        // A null clip list counts as one clip.
        statisticsInfo.clips = if(enterBean?.videos?.clipList==null) 1 else enterBean?.videos!!.clipList.size
        statisticsInfo.filter_id = currentFilter?.fId?:0
        statisticsInfo.audio_id = mCurrentMusic?.id?:0
        statisticsInfo.mv_id = mvView?.currentMV?.eid?:0

        // Sticker ids are joined with commas and the trailing comma is removed. For example,
        // stickers with ids 3, 8 and 3 give "3,8,3".
        if(sticker4Statistics!=null && !sticker4Statistics!!.isEmpty()) {
            val stickerIds = StringBuffer()
            for (sticker in sticker4Statistics!!) {
                stickerIds.append(sticker.fId).append(",")
            }
            if (stickerIds.isNotEmpty()) {
                stickerIds.deleteCharAt(stickerIds.length - 1)
            }
            statisticsInfo.stickers = stickerIds.toString()
        }

        // Each clip from index 1 on contributes its transition id, or 0 when it has none, and a
        // final "0" is appended, so the list has one entry per clip. For example, three clips
        // where clip 1 has transition 12 give "12,0,0". A transition that is not a BBResServerBean
        // makes the cast throw.
        if(enterBean?.videos?.clipList!=null && !enterBean?.videos?.clipList!!.isEmpty()) {
            val transitionIds = StringBuffer()
            for (item in enterBean?.videos!!.clipList.withIndex()) {
                if(item.index>=1) {
                    if(item.value.transition!=null) {
                        transitionIds.append((item.value.transition as BBResServerBean).fId).append(",")
                    }else{
                        transitionIds.append("0,")
                    }
                }
            }
            transitionIds.append("0")
            statisticsInfo.transitions = transitionIds.toString()
        }

        // The post page gets the project path, the first clip source reported by the editor and
        // the composed file path.
        PostActivity.launch4ShortVideo(this, mUri?.path, mAliyunIEditor?.sourcePartManager?.allClips!![0].source, finalVideoPath, enterBean?.memberId, true, statisticsInfo)
    }

    /**
     * A null bean is ignored. The sticker is recorded as lastSticker and for statistics before its
     * local file is fetched, and AddStickerCallback receives that result.
     */
    fun addSticker(stickerBean: BBResServerBean?) {
        if (stickerBean == null) return

        lastSticker = stickerBean
        if(sticker4Statistics==null) {
            sticker4Statistics = ArrayList()
        }
        sticker4Statistics!!.add(stickerBean)

        showDataLoadProgressDialog()
        stickerBean.getLocalFile(this, AddStickerCallback(this))

        THStatisticsUtils.recordEvent("camera_edit_add_paster")
    }

    /**
     * Tracks the texture lifecycle in mIsStop, passes each frame through the animation filter
     * controller when one exists, and ignores play-state changes.
     */
    private val mEditorCallback: EditorCallBack = object : MiceEditorCallback(this) {
        override fun onTextureRenderCreate(): Int {
            mIsStop = false
            return super.onTextureRenderCreate()
        }

            override fun onTextureDestroy() {
                mIsStop = true
                super.onTextureDestroy()
            }

            override fun onTextureUpdate(textureID: Int, width: Int, height: Int) {
                var textureID = textureID
                if (mIsStop) return
                // The controller is created in delayInit, so frames before that pass through
                // unchanged. Its drawFrame returns the texture id that is handed on.
                textureID = if (mAnimationFilterController == null) {
                    textureID
                } else {
                    mAnimationFilterController!!.drawFrame(
                        textureID,
                        width,
                        height
                    )
                }
                super.onTextureUpdate(textureID, width, height)
            }

            override fun onPlayStateChanged(state: Int) {
            }

            override fun onStreamProgressUpdate(progress: Long) {
                // The brand check is a case-sensitive substring test on Build.BRAND, and
                // mWaitForReady limits the extra play to the first progress update.
                if (Build.BRAND.contains("meizu") && !mWaitForReady) {
                    mWaitForReady = true
                    // Meizu devices need an extra play call once the stream is ready
                    mAliyunIEditor!!.play()
                }
            }
        }

    /**
     * Playback restarts on every resume; before loadDataOnCreate the editor is still null and this
     * is skipped.
     */
    override fun onResume() {
        super.onResume()

        if (mAliyunIEditor != null) {
            mAliyunIEditor!!.play()
        }
    }

    override fun onPause() {
        super.onPause()

        if (mAliyunIEditor != null) {
            mAliyunIEditor!!.pause()
        }
    }

    /**
     * Views are recycled, the MV view is fully recycled and the refresh subject is completed
     * before the editor, thumbnail fetcher and transcoder are released.
     */
    override fun onDestroy() {
        clipView?.recycle()
        effectView?.recycle()
        stickerView?.recycle()
        mvView?.totallyRecycle()
        refreshSubscriber?.onCompleted()
        mAliyunIEditor?.onDestroy()
        thumbnailFetcher?.release()
        mTranscoder?.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request code 309 with RESULT_OK, the camera restore event is posted unless the entry
        // came from the album. The result is then passed up and the screen closes.
        if(requestCode== 309 && resultCode == Activity.RESULT_OK) {
            if (enterBean?.from != "album") {
                EventBus.getDefault().post(RestoreCameraState())
            }
            setResult(Activity.RESULT_OK)
            finish()
        } else if(requestCode==121) {
            if (data != null) {
                ThreadHelper.runOnPrimeThread(MusicResultRunnable(data.data))
            }
        }
    }

    fun hasNavBar():Boolean {
        return DeviceUtils.hasNavBar(this)
    }

    /**
     * The index moves down for one fling direction and up for the other, and the filter found at
     * that index is delivered to MiceBeautifyMainActivitySwitchFilterCallback.
     */
    fun switchFilter(isLeft:Boolean) {
        if(isLeft) {
            currentFilterIndex--
        }else {
            currentFilterIndex++
        }
        VideoResourceHelper.getFilterByIndex(currentFilterIndex, MiceBeautifyMainActivitySwitchFilterCallback(this))
    }

    /**
     * The name animation runs only when the filter really changes. The editor gets a filter bean
     * on every call, with a null path when bean is null. A null bean also resets the swipe index
     * to 0, and the event is recorded each time.
     */
    fun applyFilter(bean: BBResServerBean?) {
        // For example, null to null, or two objects with the same fId, skip the animation; null to
        // a bean, or a different fId, show it.
        if(currentFilter!=bean && (currentFilter==null || bean==null || currentFilter?.fId!=bean.fId)) {
            filterNameAnim?.removeAllUpdateListeners()
            filterNameAnim?.removeAllListeners()
            filterNameAnim?.cancel()
            filterNameAnim = null
            findViewById<LinearLayout>(R.id.mice_beautify_main_filter_name_view).alpha = 0f
            findViewById<TextView>(R.id.mice_beautify_main_filter_name_tv).text = if (bean != null) bean.name else Global.getString(R.string.alivc_recorder_dialog_filter_none)
            findViewById<TextView>(R.id.mice_beautify_main_filter_name_tv2).text = bean?.groupName
            // The alpha goes 0 to 1 to 0 over 1000 ms, so the label fades in and out within one
            // run.
            filterNameAnim = ValueAnimator.ofFloat(0f, 1f, 0f)
            filterNameAnim?.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation ->
                val fraction = animation.animatedValue as Float
                findViewById<LinearLayout>(R.id.mice_beautify_main_filter_name_view).alpha = fraction
            })
            filterNameAnim?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                    findViewById<LinearLayout>(R.id.mice_beautify_main_filter_name_view).visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator?) {
                    findViewById<LinearLayout>(R.id.mice_beautify_main_filter_name_view).visibility = View.GONE
                    filterNameAnim?.removeAllUpdateListeners()
                    filterNameAnim?.removeAllListeners()
                }

                override fun onAnimationCancel(animation: Animator?) {
                    findViewById<LinearLayout>(R.id.mice_beautify_main_filter_name_view).visibility = View.GONE
                    filterNameAnim?.removeAllUpdateListeners()
                    filterNameAnim?.removeAllListeners()
                }

                override fun onAnimationRepeat(animation: Animator?) {

                }

            })
            filterNameAnim?.interpolator = DecelerateAccelerateInterpolator()
            filterNameAnim?.duration = 1000
            filterNameAnim?.start()
        }

        currentFilter = bean
        val filterBean = EffectBean()
        filterBean.path = if(currentFilter==null) null else currentFilter!!.finalLocalFilePath
        mAliyunIEditor?.applyFilter(filterBean)
        if(bean==null) {
            currentFilterIndex = 0
        }

        THStatisticsUtils.recordEvent("camera_edit_add_filter")
    }

    /**
     * Cancelled and cleared before each new name animation, so only one runs at a time.
     */
    private var filterNameAnim:ValueAnimator? = null

    /**
     * A null MV clears the cover image; otherwise its cover is loaded into the view.
     */
    fun showMVCover(mv:BBResInterface?) {
        if(mv==null) {
            findViewById<RoundImageView>(R.id.mice_beautify_main_mv_iv).setImageBitmap(null)
        }else {
            ImageLoaderHelper.getInstance().show(mv.cover, findViewById<RoundImageView>(R.id.mice_beautify_main_mv_iv))
        }
    }

    /**
     * GetMvRunnable runs on the prime thread while the MV list is also requested from the server.
     * A server failure is ignored.
     */
    fun getMV() {
        ThreadHelper.runOnPrimeThread(GetMvRunnable(this))

        MediaProcessFactory.getMV(object : THDataCallback<BBMVAPIBean> {
            override fun dataLoadSuccess(requestId: Int, data: BBMVAPIBean?) {
                processMVDataFromServer(data)
            }

            override fun dataLoadFail(requestId: Int, error: ServerError?) {

            }

        })
    }

    /**
     * Only a non-empty list is used. The first item gives the cover, and the MV button is
     * auto-clicked only on the first such load.
     */
    fun processMVDataFromServer(data: BBMVAPIBean?) {
        if (data != null && data?.list?.isNotEmpty() == true) {
            showMVCover(data.list[0])
            findViewById<BeautifyMVProcessView>(R.id.mice_beautify_main_mv).setData(this, data)
            if (isFirstLoadMV) {
                findViewById<FrameLayout>(R.id.mice_beautify_main_mv_btn).performClick()
            }
            isFirstLoadMV = false
        }
    }

    /**
     * Half alpha marks the clip button as disabled while clicks are turned off.
     */
    fun setClipBtnCanClickable(isClickable:Boolean) {
        findViewById<TextView>(R.id.mice_beautify_main_clip_btn).alpha = if(isClickable) 1.0f else 0.5f
        findViewById<TextView>(R.id.mice_beautify_main_clip_btn).isClickable = isClickable
    }

    /**
     * Mix and MV audio effects are reset first, and the last music id is read after that reset.
     * The old music is removed and the new one applied at musicVolume. If that id is above 0, the
     * mix weight is set to 100, and playback restarts from the beginning. Without a new music
     * effect, playback just continues.
     */
    fun applyMusic(music:BBMusicServerAudio?) {
        mAliyunIEditor?.resetEffect(EffectType.EFFECT_TYPE_MIX)
        mAliyunIEditor?.resetEffect(EffectType.EFFECT_TYPE_MV_AUDIO)
        var hasMVToMusicEffect:Boolean = (mAliyunIEditor?.musicLastApplyId?:0) > 0

        if(mCurrentMusic?.l_effect!=null) {
            mAliyunIEditor?.removeMusic(mCurrentMusic?.l_effect)
        }

        mCurrentMusic = music

        if(music?.l_effect!=null) {
            mAliyunIEditor?.applyMusic(mCurrentMusic?.l_effect)
            setMusicVolume(mCurrentMusic?.getEffectId(), musicVolume)
            if(hasMVToMusicEffect) {
                mAliyunIEditor?.applyMusicMixWeight(mCurrentMusic?.getEffectId() ?: 0, 100)
            }
            mAliyunIEditor?.replay()
        } else {
            mAliyunIEditor?.play()
        }
    }

    /**
     * The volume is stored even when musicId is null, so the next applied music uses it.
     */
    fun setMusicVolume(musicId : Int?, musicVolume : Int) {
        this.musicVolume = musicVolume
        if(musicId != null) {
            mAliyunIEditor?.applyMusicWeight(musicId, this.musicVolume)
        }
    }

    /**
     * The same weight is applied to every source clip id.
     */
    fun setMainStreamVolume(volume: Int) {
        mMainStreamVolume = volume
        mAliyunIEditor?.sourcePartManager?.allClips?.forEach { clip ->
            mAliyunIEditor?.applyMusicWeight(clip.id, volume)
        }
    }

    /**
     * The overlap is fixed at 1,000,000 before the transition is set at index. On the UI thread,
     * playRightNow seeks to half an overlap before clip index+1. For example, a start of 5,000,000
     * seeks to 4,500,000, and a start of 500,000 or less replays from the beginning. The callback
     * always runs.
     */
    fun applyTransition(index:Int, transition:TransitionBase?, playRightNow: Boolean, callback: BBSimpleCallback<Any?>?) {
        transition?.overlapDuration = 1000000L
        mAliyunIEditor?.setTransition(index, transition)
        ThreadHelper.runOnUIThread{
            hideProgressDialog()
            if(playRightNow && mAliyunIEditor!=null) {
                // Start half an overlap before the next clip
                val clipStart = mAliyunIEditor!!.getClipStartTime(index+1)-1000000L/2
                if(clipStart>0) {
                    mAliyunIEditor?.seek(clipStart)
                    mAliyunIEditor?.play()
                }else {
                    mAliyunIEditor?.replay()
                }
            }
            callback?.onCallback(null)
        }
    }

    companion object {
        /**
         * Building the intent also posts the enter bean as a sticky event, which replaces any
         * earlier sticky bean of that type.
         */
        fun getIntent(context: Context, enterBean: MiceBeautifyMainEnterBean): Intent {
            val intent = Intent(context, MiceBeautifyMainActivity::class.java)
            // The enter data is handed over as a sticky event
            EventBus.getDefault().postSticky(enterBean)
            return intent
        }

        /**
         * From an Activity the screen starts with request code 277, so its result returns to the
         * caller; other contexts start it without a result.
         */
        fun launchActivity(context: Context, enterBean: MiceBeautifyMainEnterBean) {
            if (context is Activity) {
                context.startActivityForResult(getIntent(context, enterBean), 277)
            } else {
                context.startActivity(getIntent(context, enterBean))
            }
        }
    }

}
