/*
 * Shows a captured photo or video thumbnail with its duration, the member's name and moment
 * counts, and a three-column grid of all that baby's moments. The grid drifts up and down on its
 * own when it holds more than nine items. launchActivity posts an EnterBean as a sticky EventBus
 * event, getIntentDataInActivityBase takes it, and loadDataOnCreate finishes the screen if none
 * arrived. For a video, sVideoCompose composes sVideoUri into composePath and clears
 * isSVideoComposing when it ends. Share and save wait on that flag before using finalFilePath.
 */
package com.seltanex.soltefen.views.VideoSpace

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aliyun.qupai.editor.AliyunIComposeCallBack
import com.aliyun.svideo.editor.publish.ComposeFactory
import com.aliyun.svideo.recorder.bean.ShortVideoUploadEvent
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.app.GlobalData
import com.seltanex.soltefen.base.BaseRecycleViewAdapter
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.helper.DateHelper
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.helper.StringHelper
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.models.NMoment
import com.seltanex.soltefen.moment.NMomentFactory
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity
import com.seltanex.soltefen.widgets.PressTextView
import com.seltanex.soltefen.widgets.RoundImageView
import com.seltanex.soltefen.widgets.THToast
import com.soltefen.thcommon.thread.ThreadHelper

import java.util.concurrent.TimeUnit

import velvenor.freedom.os.io.FileUtils

import org.greenrobot.eventbus.EventBus

class VipOverflowActivity : BaseActivityV2() {

    /**
     * Set only in getIntentDataInActivityBase; every method after the check in loadDataOnCreate
     * assumes it is initialized.
     */
    lateinit var enterBean: EnterBean
    /**
     * Direction of the auto-scroll, flipped by autoScroll when either end of the grid is fully
     * visible.
     */
    private var scrollDown = true

    /**
     * Starts true so share and save wait until sVideoCompose reports back; for a photo it is
     * cleared at once. onComposeError clears it too, so it means the compose has ended, not that
     * it succeeded.
     */
    private var isSVideoComposing = true

    /**
     * filePath is the image shown as the thumbnail; a non-empty sVideoUri marks the entry as a
     * video.
     */
    class EnterBean(val filePath: String,
                          val durationMS: Long,
                          val memberId: String,
                          val sVideoUri: String?,
                          val composePath: String?) {

        /**
         * A null or empty sVideoUri means a photo.
         */
        val isVideo: Boolean
            get() = !TextUtils.isEmpty(sVideoUri)

        /**
         * The file that share and save act on: for a video it is the composed output, e.g.
         * sVideoUri "x" and composePath "/a.mp4" give "/a.mp4"; for a photo it is filePath.
         */
        val finalFilePath: String?
            get() = if (isVideo) {
                composePath
            } else {
                filePath
            }

    }


    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {
        // The bean arrives as a sticky EventBus event and is removed here, so it is consumed once
        // and a later launch cannot pick up a stale one; a recreated screen takes the one it
        // retained. Without one it stays unset.
        (lastCustomNonConfigurationInstance as? EnterBean ?: EventBus.getDefault().removeStickyEvent(EnterBean::class.java))?.let { enterBean = it }
    }

    /**
     * The sticky event is already removed, so a recreated screen can only get the bean back from
     * here.
     */
    override fun onRetainCustomNonConfigurationInstance(): Any? {
        return if (this::enterBean.isInitialized) enterBean else null
    }

    override fun initActivityBaseView() {
        findViewById<RecyclerView>(R.id.vip_overflow_rv).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.vip_overflow_rv).adapter = Adapter()
    }

    override fun loadDataOnCreate() {
        // Without a bean there is nothing to show, and the later steps would fail on the
        // uninitialized property.
        if (!this::enterBean.isInitialized) {
            finish()
            return
        }

        // The thumbnail is shown only if the file exists; the duration label appears only for a
        // positive duration, so a photo with 0 hides it.
        if (FileUtils.isFileExists(enterBean.filePath)) {
            ImageLoaderHelper.getInstance().show(enterBean.filePath, findViewById<RoundImageView>(R.id.vip_overflow_iv))
            if (enterBean.durationMS > 0) {
                findViewById<TextView>(R.id.vip_overflow_duration).text = DateHelper.getDurationFromMill(enterBean.durationMS)
                findViewById<TextView>(R.id.vip_overflow_duration).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.vip_overflow_duration).visibility = View.GONE
            }
        }

        with(MemberProvider.getInstance().getMemberById(enterBean.memberId)) {
            this.showMemberAvatar(findViewById<ImageView>(R.id.vip_overflow_avatar))
            findViewById<TextView>(R.id.vip_overflow_name_tv).text = this.mDisplayName
            findViewById<TextView>(R.id.vip_overflow_name_title).text = Global.getString(R.string.space_run_out, StringHelper.captureFirstChat(StringHelper.getSomebodysStr(this.mDisplayName)))
            // Any failure while building the counts text is swallowed, and the label keeps its
            // layout text.
            try {
                var tmp = StringHelper.getSomebodysStr(this.mDisplayName)
                // The possessive word "my" is swapped for "mine" before it goes into the
                // description string.
                if (tmp == "my") {
                    tmp = "mine"
                }
                findViewById<TextView>(R.id.vip_overflow_name_desc).text = Global.getString(R.string.space_run_out_desc, this.baby.moments.pictures_count, this.baby.moments.videos_count, tmp)
            } catch (tt: Throwable) {
            }
            if (DeviceUtils.isUpAsP()) {
                findViewById<PressTextView>(R.id.vip_overflow_upgrade_btn).outlineSpotShadowColor = Color.parseColor("#FFB62D")
            }

            findViewById<PressTextView>(R.id.vip_overflow_upgrade_btn).setOnClickListener { toUpgradeVIP() }
            findViewById<PressTextView>(R.id.vip_overflow_share_btn).setOnClickListener { toShare() }
            findViewById<PressTextView>(R.id.vip_overflow_save_btn).setOnClickListener { toSave() }

            // Moments are loaded off the UI thread and applied on it; auto-scroll starts only with
            // more than nine items, e.g. 10 moments start it and 9 do not.
            ThreadHelper.runOnPrimeThread {
                val list = NMomentFactory.getInstance().getAllMomentsByBabyId(this.babyId)
                runOnUiThread {
                    (findViewById<RecyclerView>(R.id.vip_overflow_rv).adapter as Adapter).setData(list)
                    findViewById<RecyclerView>(R.id.vip_overflow_rv)?.adapter?.notifyDataSetChanged()
                    if (findViewById<RecyclerView>(R.id.vip_overflow_rv)?.adapter?.itemCount ?: 0 > 9) {
                        autoScroll()
                    }
                }
            }
        }

        sVideoCompose()
    }

    private fun sVideoCompose() {
        if (enterBean.isVideo) {
            with(ComposeFactory.getAliyunVodCompose()) {
                this.init(applicationContext)
                // Progress is ignored; only the end of the compose, by completion or error,
                // matters to share and save.
                this.compose(enterBean.sVideoUri, enterBean.composePath, object : AliyunIComposeCallBack {
                    override fun onComposeError(errorCode: Int) {
                        isSVideoComposing = false
                    }

                    override fun onComposeProgress(progress: Int) {
                    }

                    override fun onComposeCompleted() {
                        isSVideoComposing = false
                    }
                })
            }
        } else {
            isSVideoComposing = false
        }
    }

    // Scrolls the grid one pixel per frame, reversing direction at the top and bottom
    internal fun autoScroll() {
        // If the last item is fully visible, the scroll turns upward; otherwise, if the first item
        // is fully visible, it turns downward. Without an adapter, the count falls back to 1, so
        // the last-item check compares against position 0.
        if ((findViewById<RecyclerView>(R.id.vip_overflow_rv).layoutManager as GridLayoutManager).findLastCompletelyVisibleItemPosition() == (findViewById<RecyclerView>(R.id.vip_overflow_rv).adapter?.itemCount ?: 1) - 1) {
            scrollDown = false
        } else if ((findViewById<RecyclerView>(R.id.vip_overflow_rv).layoutManager as GridLayoutManager).findFirstCompletelyVisibleItemPosition() == 0) {
            scrollDown = true
        }
        // One pixel per step keeps the motion slow.
        findViewById<RecyclerView>(R.id.vip_overflow_rv).scrollBy(0, if (scrollDown) 1 else -1)

        // Reschedules itself every 34 ms, about 30 steps a second, until the activity is
        // destroyed.
        if (!isDestroyed) {
            findViewById<RecyclerView>(R.id.vip_overflow_rv).postDelayed({
                autoScroll()
            }, 34)
        }
    }


    private fun toUpgradeVIP() {
        VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(this, MemberProvider.getInstance().getBabyIdByMemberId(enterBean.memberId), "sVideo")
    }


    private fun toShare() {
        // && binds tighter than ||, so the tip shows when a video is still composing or when the
        // final file does not exist.
        if (enterBean.isVideo && isSVideoComposing || !FileUtils.isFileExists(enterBean.finalFilePath)) {
            THToast.show(R.string.video_processing_tips)
        } else {
            // Runs one second later, after this screen has finished. It stores the share path in
            // GlobalData, then posts an upload event carrying filePath with isVIPOverflowFlag set.
            ThreadHelper.postUIThreadDelayed({
                GlobalData.gSVideoPrepare2SharePath = enterBean.finalFilePath
                with(ShortVideoUploadEvent(enterBean.isVideo, false, enterBean.filePath, null)) {
                    this.isVIPOverflowFlag = true
                    EventBus.getDefault().post(this)
                }
            }, 1, TimeUnit.SECONDS)
            // The caller gets RESULT_OK only when it started this screen for a result.
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun toSave() {

        // Photos skip this wait, since their flag was cleared in sVideoCompose.
        if (enterBean.isVideo && isSVideoComposing) {
            THToast.show(R.string.video_processing_tips)
            return
        }
        // Copies to the camera folder under the app name plus the current millis, e.g.
        // "<app>_123.mp4" for a video or ".jpg" for a photo.
        FileUtils.copyMediaFile(this, enterBean.finalFilePath, "${FileUtils.getSystemCameraTakePhotoFilePath()}/${Global.getString(R.string.app_name)}_${System.currentTimeMillis()}${if (enterBean.isVideo) ".mp4" else ".jpg"}", true)
    }

    inner class VH(v: View) : BaseViewHolder<NMoment>(v) {
        /**
         * Screen width minus 24 dp (20 + 2*2), split into three columns, e.g. 1080 px at 3x
         * density gives (1080 - 72) / 3 = 336 px.
         */
        val width = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(20.0 + 2 * 2)) / 3

        override fun bindData(data: NMoment) {
            super.bindData(data)
            // Each cell is made 2 dp taller than its width.
            ViewHelper.resetLayoutParams(this.itemView.findViewById<FrameLayout>(R.id.vip_overflow_item)).setHeight(width + DeviceUtils.dpToPx(2.0)).requestLayout()
            ImageLoaderHelper.getInstance().showV2(data.getPicture(1), data.getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE), ImageLoaderHelper.IMG_WIDTH_SMALL, this.itemView.findViewById<RoundImageView>(R.id.vip_overflow_item_iv))
        }
    }

    inner class Adapter : BaseRecycleViewAdapter<NMoment, VH>() {

        override fun onBaseBindViewHolder(holder: VH, position: Int) {
            // The position is stored on the holder before binding.
            holder.position = position
            holder.bindData(getDataWithPosition(position))
        }

        override fun setLayoutContent(): Int {
            return R.layout.vip_overflow_item
        }

        override fun createNewViewHolder(rootView: View): VH {
            return VH(rootView)
        }
    }

    companion object {
        fun launchActivity(context: Context, enterBean: EnterBean) {
            val intent = Intent(context, VipOverflowActivity::class.java)
            // Posted before starting, so the sticky bean is waiting when the new screen reads it.
            EventBus.getDefault().postSticky(enterBean)
            // Only an Activity can start for a result with request code 309; other contexts start
            // the screen plainly and get no result.
            if (context is Activity) {
                context.startActivityForResult(intent, 309)
            } else {
                context.startActivity(intent)
            }
        }
    }

    override fun onCreateBase(): Int {
        return R.layout.vip_overflow_activity
    }

}
