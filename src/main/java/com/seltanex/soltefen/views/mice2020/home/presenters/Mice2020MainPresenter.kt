/*
 * Presenter for the main camera home screen. Its work starts in init(), which runs once per
 * instance and registers the presenter on EventBus. It then starts one-off start-up jobs:
 * purchase-state check, upload service, member refresh, launch metrics, a throttled update check,
 * the long-no-upload reminder, the restore prompt for an unprocessed video and a delayed photo
 * scan. After that, the main-thread @Subscribe handlers react to recording, filter, watermark,
 * member and badge events. They toggle views on the activity's camera view (mCV) and bottom menu,
 * and open dialogs or the beautify screen. destory() undoes the EventBus registration and releases
 * the purchase helper.
 */
package com.seltanex.soltefen.views.mice2020.home.presenters

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.aliyun.svideo.recorder.bean.AliToastEvent
import com.aliyun.svideo.recorder.bean.BBVideos
import com.aliyun.svideo.recorder.bean.ClickTakeEffectEvent
import com.aliyun.svideo.recorder.bean.ControlBtnsShowOrHideEvent
import com.aliyun.svideo.recorder.bean.ShortVideoFinishRecordEvent
import com.aliyun.svideo.recorder.bean.ShortVideoStartRecordEvent
import com.aliyun.svideo.recorder.bean.ShortVideoUploadEvent
import com.aliyun.svideo.recorder.bean.ShowFilterDialogEvent
import com.aliyun.svideo.recorder.util.RecordCommon
import com.aliyun.svideo.recorder.view.control.CameraEffectViewShowEvent
import com.aliyun.svideo.recorder.view.dialog.DialogVisibleListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.app.GlobalData
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.base.BaseDialog
import com.seltanex.soltefen.base.BaseUIHelper
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.base.dialog.THTwoDialog
import com.seltanex.soltefen.helper.DateHelper
import com.seltanex.soltefen.helper.UpdateChecker
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils
import com.seltanex.soltefen.models.IMember
import com.seltanex.soltefen.models.event.THSystemDialogEvent
import com.seltanex.soltefen.monitor.THMonitorUtils
import com.seltanex.soltefen.network.THNetworkHelper
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.provider.UserProvider
import com.seltanex.soltefen.repository.server.factory.UserServerFactory
import com.seltanex.soltefen.repository.server.model.VideoPriceModel
import com.seltanex.soltefen.uploader.THUploadService
import com.seltanex.soltefen.views.VideoSpace.helper.THPurchaseHelper
import com.seltanex.soltefen.views.VideoSpace.widgets.OnGoogleConsumedCallback
import com.seltanex.soltefen.views.familytree.events.MemberAddEvent
import com.seltanex.soltefen.views.familytree.events.MemberCacheRefreshEvent
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent
import com.seltanex.soltefen.views.home.MainHome.event.ShowDeleteDialogEvent
import com.seltanex.soltefen.views.home.MainHome.event.UploadTaskFinishEvent
import com.seltanex.soltefen.views.home.helper.HomeSharePreferenceHelper
import com.seltanex.soltefen.views.mice2020.ai.MiceFaceDetectHelper
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautifyMainActivity
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautifyMainEnterBean
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean
import com.seltanex.soltefen.views.mice2020.camera.CameraSwitchWaterMarkDialog
import com.seltanex.soltefen.views.mice2020.camera.WaterMarkPrivacyChangeEvent
import com.seltanex.soltefen.views.mice2020.dialog.VideoFilterDialog
import com.seltanex.soltefen.views.mice2020.events.RefreshTimelineHeaderEvent
import com.seltanex.soltefen.views.mice2020.events.RestoreCameraState
import com.seltanex.soltefen.views.mice2020.events.ShowCameraWaterMarkChangeDialog
import com.seltanex.soltefen.views.mice2020.events.SwitchCurrentMemberEvent
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity
import com.seltanex.soltefen.views.pig2019.events.ChatBadgeEvent
import com.seltanex.soltefen.views.pig2019.events.RefreshMainBadgeEvent
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019InviteMsgHelper
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity
import com.seltanex.soltefen.views.upload.LocalGallery.event.ChangeMemberPrivacyEvent
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity
import com.seltanex.soltefen.views.upload.LocalGallery.model.MimeType
import com.seltanex.soltefen.widgets.DialogRenewVIP
import com.seltanex.soltefen.widgets.THSystemDialog
import com.seltanex.soltefen.widgets.THToast
import com.soltefen.thcommon.SharedPreferenceProvider
import com.soltefen.thcommon.notification.NotificationHelper
import com.soltefen.thcommon.thread.ThreadHelper

import java.util.concurrent.TimeUnit

import velvenor.freedom.os.io.FileUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * ui is the Mice2020MainActivity handed to BaseUIHelper. Some handlers reach it through null-safe
 * calls, others dereference it directly.
 */
class Mice2020MainPresenter(view: Mice2020MainActivity) : BaseUIHelper<Mice2020MainActivity>(view) {
    /**
     * Set only when an auth token exists. It is released and nulled once its own initialisation
     * finishes, or in destory(), whichever comes first.
     */
    private var mPurchaseGoogleHelper: THPurchaseHelper? = null
    /**
     * Set on the first init() and never cleared, not even by destory(), so a second init() on the
     * same instance returns at once.
     */
    private var initFlag = false
    /**
     * Bottom-menu visibility saved when the camera effect view opens, and restored when it closes.
     * Null means nothing was saved, and VISIBLE is used instead.
     */
    var mMenuRootVisibilityCache: Int? = null

    /**
     * Baby ids whose renew-VIP dialog has already been shown by this presenter. It is created
     * lazily by getVipExpireDialogShownBabySet() and lives only as long as the presenter.
     */
    private var vipExpireDialogShownBabySet: MutableSet<Long>? = null

    fun init() {
        if(initFlag)
            return

        initFlag = true

        // Registering before any start-up work begins means the @Subscribe handlers below are
        // already live when that work runs.
        EventBus.getDefault().register(this)

        checkGooglePlayPaymentState()
        THUploadService.start()

        ThreadHelper.runOnMinorThread(refreshMembersTask())

        // The camera guide path needs a user with a known creation date that falls on today.
        if (UserProvider.getUser() != null && UserProvider.getUser().created_at != null) {
            val regTime = UserProvider.getUser().created_at
            if (DateHelper.isToday(regTime.time)) {
                // Example: registered at 10:00 and now 10:15 gives 900,000 ms, under the 20-minute
                // limit, so the guide is posted 3 seconds later if the per-user key is absent.
                val curr = System.currentTimeMillis()
                // Only within 20 minutes (1,200,000 ms) of a registration made today. The per-user
                // key means showCameraGuideTask is scheduled at most once for each user id on this install.
                if (curr - regTime.time < 20 * 60 * 1000L) {
                    // The key is written before the guide is posted, so a crash or exit during the
                    // 3-second delay still counts as shown.
                    if (!SharedPreferenceProvider.getInstance().appSP.contains("IS_REGISTERED_${UserProvider.getUserId()}")) {
                        SharedPreferenceProvider.getInstance().putAppSPBoolean("IS_REGISTERED_${UserProvider.getUserId()}", true)
                        ThreadHelper.postUIThreadDelayed(showCameraGuideTask(), 3, TimeUnit.SECONDS)
                    }
                }
            }
        }

        // Runs off the UI thread. Launch metrics are recorded on every start, while the update
        // check is throttled to once per 3 hours (10,800,000 ms).
        ThreadHelper.runOnMinorThread {
            THMonitorUtils().recordLaunchTimes().recordAppInstallTime().autoReport()
            val nowTime = System.currentTimeMillis()
            val lastTime =
                SharedPreferenceProvider.getInstance().getAppSPLong("LAST_CHECK_UPDATE_VERSION_TIME", 0)
            // Example: last check at 09:00 and now 11:30 gives 9,000,000 ms, so nothing more
            // happens. On the first run the stored value defaults to 0, so the check always
            // proceeds.
            if (nowTime - lastTime < 3 * 60 * 60 * 1000) {
                return@runOnMinorThread
            }

            // The timestamp is saved before the check itself, so the 3-hour wait applies even if
            // UpdateChecker does nothing.
            SharedPreferenceProvider.getInstance()
                .putAppSPLong("LAST_CHECK_UPDATE_VERSION_TIME", nowTime)
            // UpdateChecker is constructed only when checkAvailableUpdate() returns false, and the
            // update-version time is then stored.
            if (!HomeSharePreferenceHelper.checkAvailableUpdate()) {
                UpdateChecker(ui)
                HomeSharePreferenceHelper.setUpdateVersion(System.currentTimeMillis())
            }
        }

        // Runs synchronously on the calling thread, reading user preferences and possibly posting
        // a notification.
        checkLongDayUpload()

        // Statistics are sent only for users in registration days 0 through 6. Negative values and
        // 7 or more leave the apply block early.
        if (UserProvider.hasUser()) {
            UserProvider.getUser().registrationDays.apply {
                if (this < 0 || this >= 7) {
                    return@apply
                }
                if (this == 0) {
                    // -1: never checked, 1: Google API will crash, 0: it won't
                    val googleCrash = if (SharedPreferenceProvider.getInstance().appSP
                            .contains("GOOGLE_API_WILL_CRASH")
                    ) {
                        // The default of true is never used, because this read happens only after
                        // contains() has confirmed the key.
                        if (SharedPreferenceProvider.getInstance().getAppSPBoolean(
                                "GOOGLE_API_WILL_CRASH", true
                            )
                        ) {
                            1
                        } else {
                            0
                        }
                    } else {
                        -1
                    }
                    // The three-state flag is sent as the string "-1", "0" or "1".
                    THStatisticsUtils.recordEventOnlyToOurServer(
                        "A_AI_Crash",
                        googleCrash.toString() + ""
                    )
                    THStatisticsUtils.recordEventOnlyToFB("pig_main_page_f_show")
                }

                // Inside apply, toString() is the registration-day Int's, so the event carries
                // that day number and the direct-line family count, both as strings.
                THStatisticsUtils.recordEventOnlyToOurServer(
                    "A_family_version_DAU", toString() + "",
                    MemberProvider.getInstance().getMyDirectLineFamilyCount().toString() + ""
                )
            }
        }

        ui.refreshUnreadMsgCount()

        UserServerFactory.authAsync(null)

        THStatisticsUtils.recordEventOnlyToFB("pig_main_page_show")

        FirebaseCrashlytics.getInstance().setUserId(UserProvider.getUserId().toString())

        // The callback receives a file path in msg.obj. Only when that file exists does the
        // restore dialog appear, on the UI thread.
        RecordCommon.hasUnprocessedVideo(ui, object : Handler.Callback {
            override fun handleMessage(msg: Message?): Boolean {
                val s = msg?.obj?.toString()
                if(FileUtils.isFileExists(s)) {
                    ThreadHelper.runOnUIThread {
                        // The dialog cannot be dismissed without a choice. Restore opens the
                        // beautify screen with the current member and the path, and cancel clears
                        // the recorder's cached data.
                        THTwoDialog.Builder()
                            .setTitle(Global.getString(R.string.dlg_note_title))
                            .setContent(Global.getString(R.string.unprocessed_videos))
                            .setRightBtnTxt(Global.getString(R.string.restore))
                            .setCancelable(false)
                            .setConfirmClickListener(object : BaseDialog.DialogBtnClickListener{
                                override fun onBtnClicked(view: View?) {
                                    MiceBeautifyMainActivity.launchActivity(ui, MiceBeautifyMainEnterBean(MemberProvider.getInstance().getCurrentSelectedMemberId(), s))
                                }
                            })
                            .setCancelClickListener(object : BaseDialog.DialogBtnClickListener{
                                override fun onBtnClicked(view: View?) {
                                    RecordCommon.h3cClearAllCacheData(ui)
                                }
                            })
                            .show(ui?.supportFragmentManager)
                    }
                }
                // Returning true reports the message as handled whether or not the dialog was
                // shown.
                return true
            }
        })

        // Waits 500 ms, then waits for the UI thread to go idle, before scanning for photos since
        // the last scan date.
        ThreadHelper.postUIThreadDelayed({
            ThreadHelper.runOnIdle(Runnable {
                MiceFaceDetectHelper().findPhoto4Upload(MiceFaceDetectHelper.getLatestScanDate(), object : BBSimpleCallback<List<MediaEntity>> {
                    override fun onCallback(list: List<MediaEntity>?) {
                        list?.let {
                            // Only more than three results (four or more) are stored and
                            // announced. Three or fewer leave GlobalData.ai2Upload as it was.
                            if(it.size>3) {
                                GlobalData.ai2Upload = it
                                EventBus.getDefault().post(RefreshTimelineHeaderEvent())
                            }
                        }
                    }
                })
            })
        }, 500, TimeUnit.MILLISECONDS)
    }

    /** Start-up refresh of the family members from the server. */
    private fun refreshMembersTask() = Runnable { MemberProvider.getInstance().refreshFromServerSlack(null) }

    /** A user registered minutes ago gets the camera guide. */
    private fun showCameraGuideTask() = Runnable { ui?.mCV?.showGuide() }

    /**
     * Creates the set with room for two ids on first use and caches it in the field, so later
     * calls share the same set.
     */
    private fun getVipExpireDialogShownBabySet() : MutableSet<Long> {
        return vipExpireDialogShownBabySet ?: HashSet<Long>(2).apply {
            vipExpireDialogShownBabySet = this
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(aEvent: ShowDeleteDialogEvent) {
        // Each baby id gets the dialog at most once per presenter. A repeat event for the same id
        // is ignored.
        if(!getVipExpireDialogShownBabySet().contains(aEvent.babyID)) {
            DialogRenewVIP(ui, aEvent.babyID).show()

            getVipExpireDialogShownBabySet().add(aEvent.babyID)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(aEvent: THSystemDialogEvent) {
        // The event's payload is unused. The dialog content comes from GlobalData, and nothing is
        // shown while the activity is not resuming or no bean is stored.
        if (!ui.isResuming) {
            return
        }
        if (GlobalData.gTHSystemDialogBean == null) {
            return
        }
        val bean = GlobalData.gTHSystemDialogBean
        THSystemDialog.launch(bean, ui.supportFragmentManager)
    }

    /**
     * This handler and the next two all just recount unread messages on the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(aEvent: RefreshMainBadgeEvent) {
        ui?.refreshUnreadMsgCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(aEvent: Pig2019InviteMsgHelper.Pig2019InviteAndRecommendUpdateEvent) {
        ui?.refreshUnreadMsgCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(aEvent: ChatBadgeEvent) {
        ui?.refreshUnreadMsgCount()
    }

    /**
     * Recording hides the menu and camera overlays. The timeline tip becomes INVISIBLE rather than
     * GONE, which the finish-record handler uses to know it should restore it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(aEvent: ShortVideoStartRecordEvent) {
        ui?.bottomMenuController?.visibility = View.GONE
        ui?.mTimelineMsgTips?.visibility = View.INVISIBLE
        ui?.uploadAnimBubble?.visibility = View.GONE
        ui?.mCV?.setWaterMarkCanEditable(false)
        ui?.mCV?.showOrHideFilterGuideAnim(false)
        ui?.mCV?.showOrHideTakeGuideAnim(false, true)
        ui?.mCV?.setWaterMarkVisible(false)
        ui?.mCV?.authorView?.visibility = View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(aEvent: ClickTakeEffectEvent) {
        ui?.mCV?.showOrHideFilterGuideAnim(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(aEvent: CameraEffectViewShowEvent) {
        // Example: if the menu was already GONE when the effect view opened, GONE is cached and
        // restored, so closing the effect view does not reveal it.
        if (aEvent.show){
            mMenuRootVisibilityCache = ui?.bottomMenuController?.visibility
            ui?.bottomMenuController?.visibility = View.GONE
        } else {
            ui?.bottomMenuController?.visibility = mMenuRootVisibilityCache ?: View.VISIBLE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(aEvent: ShowCameraWaterMarkChangeDialog) {
        ui?.mCV?.showOrHideFilterGuideAnim(false)
        // While the watermark dialog is shown, the effect selection view is flagged as open.
        // Picking a member makes it the current selection and posts SwitchCurrentMemberEvent,
        // which the handler below turns into a new upload target.
        CameraSwitchWaterMarkDialog.showDialog(ui?.supportFragmentManager, MemberProvider.getInstance().getMemberById(aEvent.memberId), object : DialogVisibleListener {
            override fun onDialogShow() {
                ui.mCV.mVideoRecordView.mControlView.setEffectSelViewShow(true)
            }

            override fun onDialogDismiss() {
                ui.mCV.mVideoRecordView.mControlView.setEffectSelViewShow(false)
            }
        }, object : DataCallback<IMember> {
            override fun dataLoadSuccess(t: IMember?, vararg info: Any?) {
                MemberProvider.getInstance().setCurrentSelectedMemberId(t?.mId)

                EventBus.getDefault().post(SwitchCurrentMemberEvent(t?.mId))
            }

            // A failed selection changes nothing.
            override fun dataLoadFail(vararg info: Any?) {
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(aEvent: WaterMarkPrivacyChangeEvent) {
        ui.mCV.refreshUploadPrivacy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(aEvent: ChangeMemberPrivacyEvent) {
        // Only a privacy change for the currently selected member affects the camera's upload
        // privacy.
        if( aEvent.memberId == MemberProvider.getInstance().getCurrentSelectedMemberId() ) {
            ui.mCV.refreshUploadPrivacy()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(aEvent: ShowFilterDialogEvent) {
        // Mirrors the watermark dialog: the effect selection view is flagged open now, and cleared
        // by the filter dialog's dismiss listener.
        ui?.mCV?.mVideoRecordView?.mControlView?.setEffectSelViewShow(true)
        VideoFilterDialog.showDialog(ui?.supportFragmentManager, ui?.mCV?.getCurrentFilter(), object : BBSimpleCallback<BBResServerBean> {
            override fun onCallback(t: BBResServerBean?) {
                // A chosen filter, possibly null, is applied straight to the camera view.
                ui?.mCV?.applyFilter(t)
            }
        }).apply {
            this.dismissListener = object : BBSimpleCallback<Any>{
                override fun onCallback(t: Any?) {
                    ui?.mCV?.mVideoRecordView?.mControlView?.setEffectSelViewShow(false)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(aEvent: SwitchCurrentMemberEvent) {
        ui.mCV.refreshUploadTarget(MemberProvider.getInstance().getMemberById(aEvent.toMemberId))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(aEvent: MemberCacheRefreshEvent) {
        // The upload target is refreshed only when the watermark's member id differs from the
        // currently selected member's id, including when that member is null.
        if(ui.mCV.getWaterMarkMemberId() != MemberProvider.getInstance().getCurrentSelectedMember()?.mId){
            ui.mCV.refreshUploadTarget(MemberProvider.getInstance().getCurrentSelectedMember())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(aEvent: MemberUpdateEvent) {
        aEvent.member.let {
            // Only updates to the user's own member matter. The watermark data changes only when
            // the current selection is the user's own id as a string, but the author avatar is
            // always redrawn.
            if (it.isMyself) {
                val memberId = MemberProvider.getInstance().getCurrentSelectedMemberId()
                if(memberId == UserProvider.getUserId().toString()){
                    ui.mCV.setWaterMarkData(aEvent.member)
                }

                (ui.mCV?.findViewById<View>(R.id.mice_camera_author_iv) as ImageView).apply {
                    it.showMemberAvatar(this)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(aEvent: MemberAddEvent) {
        // Looks the member up again by id instead of using the event's object directly.
        ui.mCV.refreshUploadTarget(MemberProvider.getInstance().getMemberById(aEvent.member.mId))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(aEvent: ControlBtnsShowOrHideEvent) {
        // The record statistic is sent only when the control buttons are hidden.
        if(!aEvent.show){
            THStatisticsUtils.recordEventOnlyToFB("A_sVideo_Record")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(aEvent: RestoreCameraState) {
        // Restores the camera by triggering the cancel button's own click handling rather than
        // duplicating it.
        ui?.mCV?.mVideoRecordView?.mControlView?.cancelBtn?.performClick()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(aEvent: ShortVideoFinishRecordEvent) {
        // The tip is restored only if recording left it INVISIBLE. Empty text makes it GONE,
        // otherwise it becomes VISIBLE.
        if (ui?.mTimelineMsgTips?.visibility == View.INVISIBLE) {
            if (TextUtils.isEmpty(ui?.mTimelineMsgTips?.text)) {
                ui?.mTimelineMsgTips?.visibility = View.GONE
            } else {
                ui?.mTimelineMsgTips?.visibility = View.VISIBLE
            }
        }

        // The take-photo guide animation plays unless the stored flag is false. A missing flag
        // counts as true.
        if(SharedPreferenceProvider.getInstance().getAppSPBoolean("take_photo_guide_flag", true)){
            ui?.mCV?.showOrHideTakeGuideAnim(true, false)
        }
        ui?.mCV?.setWaterMarkCanEditable(true)

        ui?.bottomMenuController?.visibility = View.VISIBLE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(aEvent: BBVideos) {
        // Recorded videos open the beautify screen for the watermark's member, with "camera" as
        // the source.
        MiceBeautifyMainActivity.launchActivity(ui, MiceBeautifyMainEnterBean(ui?.mCV?.getWaterMarkMemberId(), "camera", aEvent))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(aEvent: AliToastEvent) {
        // info is cast to CharSequence both for the emptiness check and for the toast, and only
        // non-empty text is shown.
        if (!TextUtils.isEmpty(aEvent.info as CharSequence?)) {
            THToast.show(aEvent.info as CharSequence)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(aEvent: UploadTaskFinishEvent) {
        // The no-upload reminder counts its days from here.
        SharedPreferenceProvider.getInstance().putUserSPLong("LAST_UPLOAD_TIME", System.currentTimeMillis())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(aEvent: ShortVideoUploadEvent) {
        ui?.showUploadShortVideoAnim(aEvent.isVideo, aEvent.noAnim, aEvent.filePath, aEvent.bmp, aEvent.isVIPOverflowFlag)
    }

    private fun checkGooglePlayPaymentState() {
        // Without an auth token the purchase helper is never created.
        if (TextUtils.isEmpty(THNetworkHelper.getAuthToken()))
            return

        // The consumed callback does nothing here. Once the helper reports it has finished
        // initialising, it is destroyed and the field cleared.
        mPurchaseGoogleHelper = THPurchaseHelper(ui, null, object : OnGoogleConsumedCallback<VideoPriceModel>{
            override fun onGoogleConsumed(babyId: Long, product: VideoPriceModel, vararg errors: Any) {

            }

            override fun onPurchaseInitFinish() {
                mPurchaseGoogleHelper?.let {
                    it.onDestroy()
                    mPurchaseGoogleHelper = null
                }
            }
        })
    }

    /**
     * Posts one reminder notification once the time since the last finished upload reaches 3, 7,
     * 15 or 30 days.
     */
    private fun checkLongDayUpload() {
        val days = intArrayOf(3, 7, 15, 30)
        val nowTime = System.currentTimeMillis()
        val lastTime =
            SharedPreferenceProvider.getInstance().getUserSPLong("LAST_UPLOAD_TIME", nowTime)
        val gapTime = nowTime - lastTime
        // Whole days by integer division by 86,400,000 ms. For example, 10.5 days becomes 10.
        val gapDay = (gapTime / (24 * 3600 * 1000)).toInt()
        // Thresholds are tried from largest to smallest, so the highest one reached is chosen.
        // Example: a 10-day gap skips 30 and 15 and stops at 7.
        for (i in days.indices.reversed()) {
            if (gapDay < days[i]) {
                continue
            }
            val lastAlertDay =
                SharedPreferenceProvider.getInstance().getUserSPInt("LAST_UPLOAD_TIME_ALERT_DAY", 0)
            // A threshold notifies only if a smaller one was the last alert. The stored alert day
            // only grows here, so a 7-day alert also silences a later 3-day gap.
            if (lastAlertDay < days[i]) {
                SharedPreferenceProvider.getInstance()
                    .putUserSPInt("LAST_UPLOAD_TIME_ALERT_DAY", days[i])

                val intent = SimplePhotoLocalGridActivity.getLaunchActivityIntent(
                    ui, false, MimeType.ofAll(),
                    100, null, "timeline_card"
                )
                NotificationHelper.sendTextNotificationToSpecifyChannel(
                    "soltefen_core", 101,
                    Global.getString(R.string.app_name),
                    Global.getString(R.string.label_long_time_no_upload, days[i]),
                    intent
                )
            }
            // The loop stops at the first threshold reached, whether or not it notified.
            break
        }
    }

    /**
     * EventBus is checked first because unregistering an object that was never registered is not a
     * no-op in EventBus. The helper may already be null if its own initialisation finished
     * earlier.
     */
    override fun destory() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)

        mPurchaseGoogleHelper?.onDestroy()
        mPurchaseGoogleHelper = null
    }
}
