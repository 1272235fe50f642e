/*
 * Shows the signed-in user's profile screen, with an avatar, a name, a phone number, a VIP badge
 * and a set of navigation buttons. initActivityBaseView sends every clickable view to clickBtns,
 * which drops rapid repeat taps and then chooses an action by view id. refreshPersonalInfo copies
 * the user data from UserProvider and MemberProvider into the views. It runs on first load, after
 * an avatar change, and when EventBus delivers a user or member update. Changing the avatar is a
 * round trip: changeAvatar opens the media picker, and onActivityResult updates the local data,
 * broadcasts the change, refreshes the screen and uploads the file.
 */
package com.seltanex.soltefen.views.pig2019.timeline

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.fragment.BaseFragmentV2
import com.seltanex.soltefen.helper.IntentHelper
import com.seltanex.soltefen.helper.StringHelper
import com.seltanex.soltefen.helper.UpdateChecker
import com.seltanex.soltefen.models.event.UpdateUserEvent
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.provider.UserProvider
import com.seltanex.soltefen.repository.server.factory.UserServerFactory
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.repository.server.model.VersionInfo
import com.seltanex.soltefen.views.MyInfo.MyInfoSettingActivity
import com.seltanex.soltefen.views.MyInfo.NewRateActivity
import com.seltanex.soltefen.views.MyInfo.edit.EditUserInfoActivity
import com.seltanex.soltefen.views.MyInfo.feedback.FeedbackHistoryActivity
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent
import com.seltanex.soltefen.views.familytree.management.FamilyMemberManagementActivity
import com.seltanex.soltefen.views.pig2019.home.PigTimelineMemberSortActivity
import com.seltanex.soltefen.views.pig2019.user.AccountSecurityActivity
import com.seltanex.soltefen.widgets.THToast
import com.soltefen.thcommon.util.AntiShakeUtils

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity
import velvenor.freedom.os.io.FileUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Mice2020MeFragment : BaseFragmentV2() {
    companion object {
        /**
         * The arguments bundle is always empty, and getIntentDataInActivityBase reads nothing from
         * it.
         */
        fun newInstance(): Fragment {
            val fragment = Mice2020MeFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Kept as a field so the update callback can read the checker after the request finishes; each
     * tap on the version button replaces it.
     */
    var updateChecker: UpdateChecker? = null

    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {}

    override fun onCreateBase(): Int = R.layout.mice_2020_mine_fragment

    override fun initActivityBaseView() {
        // The version label is formatted from a fixed literal string, not from the installed
        // package info.
        view!!.findViewById<TextView>(R.id.pig_mine_version_tv).text = Global.getString(R.string.label_aboutus_version, "1.0.1.2")
        view!!.findViewById<ImageView>(R.id.pig_mine_avatar_iv).setOnClickListener {
            clickBtns(it)
        }
        view!!.findViewById<TextView>(R.id.pig_mine_name_tv).setOnClickListener {
            clickBtns(it)
        }
        view!!.findViewById<TextView>(R.id.pig_mine_email_tv).setOnClickListener {
            clickBtns(it)
        }
        view!!.findViewById<TextView>(R.id.mine_edit_tv).setOnClickListener {
            clickBtns(it)
        }
        view!!.findViewById<LinearLayout>(R.id.pig_member_order_btn).setOnClickListener {
            clickBtns(it)
        }
        view!!.findViewById<LinearLayout>(R.id.pig_mine_family_btn).setOnClickListener {
            clickBtns(it)
        }
        view!!.findViewById<LinearLayout>(R.id.pig_mine_vip_btn).setOnClickListener {
            clickBtns(it)
        }
        view!!.findViewById<LinearLayout>(R.id.pig_mine_version_btn).setOnClickListener {
            clickBtns(it)
        }
        view!!.findViewById<LinearLayout>(R.id.pig_mine_upload_queue_btn).setOnClickListener {
            clickBtns(it)
        }
        view!!.findViewById<LinearLayout>(R.id.pig_mine_account_btn).setOnClickListener {
            clickBtns(it)
        }
        view!!.findViewById<LinearLayout>(R.id.pig_mine_rate_btn).setOnClickListener {
            clickBtns(it)
        }
        view!!.findViewById<LinearLayout>(R.id.pig_mine_setting_btn).setOnClickListener {
            clickBtns(it)
        }
        view!!.findViewById<LinearLayout>(R.id.pig_mine_feedback_btn).setOnClickListener {
            clickBtns(it)
        }
    }

    override fun loadDataOnCreate() {
        refreshPersonalInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration here is paired with unregistration in onDestroyView, matching the view's
        // lifetime, because both handlers call refreshPersonalInfo, which dereferences view!!.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * With a user present, it fills the avatar, the name and the formatted phone number. The VIP
     * diamond is drawn only when the member found by the user's id, converted to a string, is not
     * null. With no user, it shows the default female avatar and clears the name and phone text.
     */
    private fun refreshPersonalInfo() {
        if(UserProvider.hasUser()){
            val user = UserProvider.getUser()
            user.showAvatar(view!!.findViewById(R.id.pig_mine_avatar_iv))
            view!!.findViewById<TextView>(R.id.pig_mine_name_tv).text = user.name
            view!!.findViewById<TextView>(R.id.pig_mine_email_tv).text = StringHelper.showPrettyPhoneNum(user.phone)

            MemberProvider.getInstance().getMemberById(UserProvider.getUserId().toString())?.showVIPDiamond(view!!.findViewById<ImageView>(R.id.pig_mine_vip_iv))
        }else{
            view!!.findViewById<ImageView>(R.id.pig_mine_avatar_iv).setImageResource(R.drawable.avatar_female)
            view!!.findViewById<TextView>(R.id.pig_mine_name_tv).text = null
            view!!.findViewById<TextView>(R.id.pig_mine_email_tv).text = null
        }
    }

    private fun questNewVersion() {
        // On success, the checker stores the returned VersionInfo, and updateVersion() then
        // decides which toast appears: one with the new version name, or the no-update message.
        updateChecker = UpdateChecker(
            activity,
            object : THDataCallback<VersionInfo?> {
                override fun dataLoadSuccess(code: Int, t: VersionInfo?) {
                    if (updateChecker != null) {
                        updateChecker!!.updateNewVersion(t)
                    }
                    if (updateChecker!!.updateVersion()) {
                        THToast.show(
                            Global.getString(
                                R.string.label_aboutus_new,
                                updateChecker?.newVersionName
                            )
                        )
                    } else {
                        THToast.show(Global.getString(R.string.dlg_update_about_message_no))
                    }
                }

                // A failed version request is ignored, so the user sees no feedback.
                override fun dataLoadFail(
                    code: Int,
                    serverError: ServerError?
                ) {
                }
            }, true)
    }

    private fun clickBtns(view: View) {
        // Returns early when AntiShakeUtils marks the tap as invalid, such as a quick second tap
        // on the same view.
        if (AntiShakeUtils.isInvalidClick(view)) return

        when (view.id) {
            R.id.pig_mine_vip_btn -> {
                VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(view.context, -1L, "family_settings");
            }
            R.id.pig_mine_avatar_iv -> changeAvatar()
            // The name text, the edit link and the email line all open the same edit screen.
            R.id.pig_mine_name_tv, R.id.mine_edit_tv -> EditUserInfoActivity.launchActivity(view.context)
            R.id.pig_mine_email_tv -> EditUserInfoActivity.launchActivity(view.context)
            R.id.pig_mine_family_btn -> FamilyMemberManagementActivity.launchActivity(
                view.context,
                false
            )

            R.id.pig_mine_feedback_btn -> FeedbackHistoryActivity.launchActivity(view.context)
            R.id.pig_mine_version_btn -> questNewVersion()
            R.id.pig_mine_upload_queue_btn -> IntentHelper.startUploadQueueActivity(view.context)

            R.id.pig_mine_account_btn -> AccountSecurityActivity.launchActivity(view.context)
            R.id.pig_mine_rate_btn -> NewRateActivity.launchActivity(view.context, "setting")
            R.id.pig_mine_setting_btn -> MyInfoSettingActivity.launchActivity(view.context)
            R.id.pig_member_order_btn ->
                PigTimelineMemberSortActivity.launchActivity(view.context)
            else -> {
            }
        }
    }

    private fun changeAvatar() {
        // Launched from the fragment itself, so the picker result comes back to this fragment's
        // onActivityResult.
        GetMediaActivity.launchToSquareActivity(
            this,
            9101
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picked file path comes back in the "output" extra. Nothing changes unless FileUtils
        // reports that a file exists at that path.
        if (requestCode == GetMediaActivity.REQUEST_CODE) {
            val path = data?.getStringExtra("output")
            if(FileUtils.isFileExists(path)) {
                // The order is: update the cached user's picture, update the matching member's
                // mAvatar, and post a MemberUpdateEvent. Because that event is about the user's
                // own member, onEvent below refreshes the screen as well as the direct call. The
                // upload comes last, with a null callback, so its result is never observed here.
                UserProvider.getUser().profile_picture = path
                MemberProvider.getInstance()
                    .getMemberById(UserProvider.getUserId().toString())?.apply{
                        mAvatar = path
                        EventBus.getDefault().post(MemberUpdateEvent(this))
                    }
                refreshPersonalInfo()
                UserServerFactory.updateAvatar(path, null)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MemberUpdateEvent) {
        // Only updates to the user's own member trigger a refresh; events for other family members
        // are ignored.
        if (event.member != null && event.member!!.isMyself) {
            refreshPersonalInfo()
        }
    }

    /**
     * Any UpdateUserEvent triggers a refresh, whatever it contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateUserEvent) {
        refreshPersonalInfo()
    }
}
