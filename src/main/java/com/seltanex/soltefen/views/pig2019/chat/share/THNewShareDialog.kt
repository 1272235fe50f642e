/*
 * Builds a bottom-sheet dialog that shares a picture, an album or an album map, either with chosen
 * family members through the server or out to an outside platform. The init block inflates the
 * layout, fills a horizontal member picker, draws a preview for the share type and wires the
 * buttons. Tapping members turns the share button on or off. Pressing it sends the chosen user
 * ids, the typed note and the content ids, then closes the sheet. The platform buttons first check
 * the network, then either share a photo at once or fetch a share link from the server and share
 * that.
 */
package com.seltanex.soltefen.views.pig2019.chat.share

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.models.IMember
import com.seltanex.soltefen.moment.NEventsFactory
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.provider.UserProvider
import com.seltanex.soltefen.repository.server.factory.UserServerFactory
import com.seltanex.soltefen.repository.server.model.NEventsShareUrl
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.views.pig2019.chat.share.bean.ShareInfoBean
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019InviteMsgHelper
import com.seltanex.soltefen.widgets.PressTextView
import com.seltanex.soltefen.widgets.RoundImageView
import com.seltanex.soltefen.widgets.THToast
import com.soltefen.thcommon.util.CollectionUtils
import com.soltefen.thcommon.util.NetworkUtils
import com.soltefen.thcommon.util.StringUtils

/**
 * Building an instance only prepares the sheet; nothing appears until show() is called.
 */
class THNewShareDialog(activity: AppCompatActivity, shareContent: ShareChatData) {

    var activity: AppCompatActivity = activity
    var shareContent: ShareChatData = shareContent

    private val dialog: BottomSheetDialog
    private val view: View
    /**
     * Nullable, but initMember assigns it during init, so it is set before any click can reach it.
     */
    private var adapter: MemberSelectAdapter? = null
    /**
     * One callback serves every family share from this dialog and only toasts success or failure.
     * It is assigned last in init, after the listeners are wired; this works because it is read
     * only inside click handlers, which cannot run before construction ends.
     */
    private val callback: THDataCallback<Any>


    init {
        view = LayoutInflater.from(activity).inflate(R.layout.th_new_share_dialog, null)

        dialog = BottomSheetDialog(this.activity)
        dialog.setContentView(view)

        initMember()//内部会判断家庭成员是否为空

        initShareContent()

        initClickEvent()

        callback = object : THDataCallback<Any> {
            override fun dataLoadSuccess(code: Int, data: Any) {
                THToast.show(R.string.share_success)
            }

            override fun dataLoadFail(code: Int, errorMessage: ServerError) {
                THToast.show(R.string.share_fail)
            }

        }

    }

    fun show() {
        val behavior: BottomSheetBehavior<*> = dialog.behavior
        // Setting the peek height to the full screen height makes the sheet open fully expanded
        // instead of at the default partial height.
        behavior.setPeekHeight(DeviceUtils.screenHPixels)
        dialog.show()
    }

    /**
     * 初始化家庭成员
     */
    private fun initMember() {
        val rawAlbum = MemberProvider.getInstance().pigChatMemberList

        val filterList = ArrayList<IMember>()
        // Keeps only members that are adopted and not the assistant. For example, [assistant,
        // adopted member, unadopted member] leaves one entry. An empty source list still yields an
        // adapter with no members.
        if (CollectionUtils.isNotEmpty(rawAlbum)) {
            for (index in rawAlbum.indices) {
                if (!rawAlbum[index].isAssistant && rawAlbum[index].isAdopted) {
                    filterList.add(rawAlbum[index])
                }
            }
        }

        adapter = MemberSelectAdapter(filterList, true)

        adapter?.run {
            setOnItemClickListener(object :MemberSelectAdapter.OnItemClickListener{
                override fun onMemberClick() {
                    // Recomputed after every member tap, so deselecting the last member turns the
                    // button gray and disabled again.
                    setShareBtnEnable(adapter?.hasMemberSelected() ?: false)
                }

                override fun onInviteClick() {
                    inviteFamilyMember()
                }

                // The share-out item is given an empty handler, so tapping it does nothing.
                override fun onShareOutClick() {
                }

            })
        }

        ViewHelper.removeRecyclerViewAnim(view?.findViewById<RecyclerView>(R.id.th_new_share_member_rv))
        // Members scroll in one horizontal row.
        view?.findViewById<RecyclerView>(R.id.th_new_share_member_rv)?.layoutManager = LinearLayoutManager(view?.context, RecyclerView.HORIZONTAL, false)
        view?.findViewById<RecyclerView>(R.id.th_new_share_member_rv)?.adapter = adapter
    }

    /**
     * The background and the enabled flag are changed together so that the look matches the state
     * that shareToFamilyMembers checks.
     */
    private fun setShareBtnEnable(flag: Boolean) {
        view?.findViewById<PressTextView>(R.id.th_new_share_btn)?.setBackgroundResource(if (flag) R.drawable.round_red_normal else R.drawable.round_gray_normal)
        view?.findViewById<PressTextView>(R.id.th_new_share_btn)?.isEnabled = flag
    }

    /**
     * 初始化分享的内容
     */
    private fun initShareContent() {
        if (shareContent == null) {
            view.findViewById<ConstraintLayout>(R.id.th_new_share_content_root)?.visibility = View.GONE
            return
        }

        var title : String = ""

        // Each known type sets its own title, cover and count. PICTURE prefixes the photo tag to
        // picTitle and hides the count. ALBUM shows the album's image count. Any other type hides
        // the whole preview block.
        when (shareContent.shareType) {
            ShareContentType.PICTURE -> {
                title = Global.getString(R.string.photo_hashtag) + shareContent.picTitle
                view.findViewById<TextView>(R.id.th_new_share_title)?.text = title

                ImageLoaderHelper.getInstance().show(ImageLoaderHelper.getFullUrlFromWith(shareContent.picPath, ImageLoaderHelper.IMG_WIDTH_SMALL), view.findViewById<RoundImageView>(R.id.th_new_share_content_iv))

                view.findViewById<TextView>(R.id.th_new_share_photo_desc)?.visibility = View.GONE
            }
            ShareContentType.ALBUM -> {
                title = Global.getString(R.string.album_hashtag) + shareContent.albumTitle
                view.findViewById<TextView>(R.id.th_new_share_title)?.text = title

                ImageLoaderHelper.getInstance().show(ImageLoaderHelper.getFullUrlFromWith(shareContent.cover, ImageLoaderHelper.IMG_WIDTH_SMALL), view.findViewById<RoundImageView>(R.id.th_new_share_content_iv))
                view.findViewById<TextView>(R.id.th_new_share_photo_desc)?.text = shareContent.imageCount.toString()
            }
            ShareContentType.ALBUM_MAP -> {
                // The map title is added only when it is not empty. The cover is the first
                // moment's picture and the count is the number of moments, so this branch expects
                // at least one moment in mapMomentList.
                title = Global.getString(R.string.photos_map)
                if (StringUtils.isNotEmpty(shareContent.mapTitle)) {
                    title += Global.getString(R.string.photos_map_share_title, shareContent.mapTitle)
                }
                view.findViewById<TextView>(R.id.th_new_share_title)?.text = title

                ImageLoaderHelper.getInstance().show(ImageLoaderHelper.getFullUrlFromWith(shareContent.mapMomentList[0].picture, ImageLoaderHelper.IMG_WIDTH_SMALL), view.findViewById<RoundImageView>(R.id.th_new_share_content_iv))
                view.findViewById<TextView>(R.id.th_new_share_photo_desc)?.text = shareContent.mapMomentList.size.toString()
            }

            else -> {
                view.findViewById<ConstraintLayout>(R.id.th_new_share_content_root).visibility = View.GONE
            }
        }

    }

    /**
     * Each platform button sends its own platform string to shareToOther; the bottom share button
     * goes to the family-share path.
     */
    private fun initClickEvent() {

        view.findViewById<PressTextView>(R.id.th_new_share_fb).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                shareToOther("facebook")
            }
        })
        view.findViewById<PressTextView>(R.id.th_new_share_fbmsg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                shareToOther("message")
            }
        })
        view.findViewById<PressTextView>(R.id.th_new_share_tw).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                shareToOther("SHARE_TWITTER")
            }
        })
        view.findViewById<PressTextView>(R.id.th_new_share_ins).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                shareToOther("SHARE_INSTAGRAM")
            }
        })
        view.findViewById<PressTextView>(R.id.th_new_share_oth).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                shareToOther("SHARE_MORE")
            }
        })

        view.findViewById<PressTextView>(R.id.th_new_share_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                shareToFamilyMembers()
            }
        })

    }

    private fun shareToFamilyMembers() {
        // The share button is taken from the inflated layout, and an exception is thrown if it is
        // missing.
        var flag = view?.findViewById<PressTextView>(R.id.th_new_share_btn) ?: throw NullPointerException()
        if (flag.isEnabled) {
            // If no user ids are selected, a toast asks the user to pick family, and the sheet
            // stays open.
            val memberList = adapter?.selectUserid

            if (CollectionUtils.isEmpty(memberList)) {
                THToast.show(R.string.please_select_share_family)
                return
            }

            when (shareContent.shareType) {
                ShareContentType.PICTURE -> {
                    val list = ArrayList<String>()
                    list.add(shareContent.pictureId)

                    // A single picture is sent by its pictureId with the type "moments", and the
                    // typed note goes along as the message.
                    UserServerFactory.share2Family(memberList, view.findViewById<EditText>(R.id.th_new_share_et)?.text.toString(), "moments", list, callback)
                }
                ShareContentType.ALBUM -> {
                    val momentIdList = ArrayList<String>()
                    momentIdList.add(shareContent.momentId)

                    // An album is sent as one momentId with the type "event".
                    UserServerFactory.share2Family(memberList, view.findViewById<EditText>(R.id.th_new_share_et)?.text.toString(), "event", momentIdList, callback)
                }
                ShareContentType.ALBUM_MAP -> {
                    // Every moment id on the map is sent, together with the title, the coordinates
                    // and the "GCJ02" label. If the list is empty, no request is made, but the
                    // sheet is still dismissed below.
                    if (CollectionUtils.isNotEmpty(shareContent.mapMomentList)) {
                        val momentIdList = ArrayList<String>()
                        for (index in 0 until shareContent.mapMomentList!!.size) {
                            momentIdList.add(shareContent.mapMomentList!![index].id)
                        }

                        UserServerFactory.shareAlbumMap2Family(memberList, view.findViewById<EditText>(R.id.th_new_share_et)?.text.toString(), shareContent.mapTitle, shareContent.lat, shareContent.lng, "GCJ02", momentIdList, callback)
                    }
                }
            }

            // The sheet closes as soon as the request has been started. The outcome is reported
            // later only through the callback's toasts.
            dialog.dismiss()
        }
    }

    private fun shareToOther(platform: String) {
        // When offline, a toast is shown and nothing is shared, whatever the platform.
        if(!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.offline_edit_tip)
            return
        }

        when (shareContent.shareType) {
            ShareContentType.PICTURE -> {

                // A photo is shared straight from the moment's picture, with the text typed in the
                // dialog as its content.
                THNewShareHelper.shareSinglePhoto(activity, platform, shareContent.moment.picture)
                    .setContent(view.findViewById<EditText>(R.id.th_new_share_et).text.toString())
                    .share()
            }
            ShareContentType.ALBUM -> {
                // An album needs a server-made share URL first. The title and description shared
                // come from that response, not from the typed text, and a failure only shows a
                // toast.
                NEventsFactory.getInstance().getNEventsShareUrl(shareContent.momentId, null, platform, object : THDataCallback<NEventsShareUrl>{
                    override fun dataLoadSuccess(code: Int, shareInfoBean: NEventsShareUrl) {
                        THNewShareHelper.shareUrl(activity, platform, shareInfoBean.url)
                            .setTitle(shareInfoBean.app_message_title)
                            .setContent(shareInfoBean.app_message_description)
                            .share()
                    }

                    override fun dataLoadFail(code: Int, errorMessage: ServerError) {
                        THToast.show(R.string.prompt_share_failed)
                    }

                })
            }
            ShareContentType.ALBUM_MAP -> {
                val momentIdList = ArrayList<String>()
                // All moment ids on the map are collected, so the server can build one share link
                // that covers the whole map.
                for (index in 0 until shareContent.mapMomentList!!.size) {
                    momentIdList.add(shareContent.mapMomentList!![index].id)
                }
                val pathUrl = shareContent.mapMomentList!![0].picture

                // Same flow as for albums: the share info is requested with the map title, the
                // coordinates and "GCJ02", and then the returned URL is shared.
                UserServerFactory.getShareAlbumMapInfoBean(shareContent.mapTitle, shareContent.lat, shareContent.lng, "GCJ02", momentIdList, object : THDataCallback<ShareInfoBean>{
                    override fun dataLoadSuccess(code: Int, shareInfoBean: ShareInfoBean) {
                        THNewShareHelper.shareUrl(activity, platform, shareInfoBean.url)
                            .setTitle(shareInfoBean.app_message_title)
                            .setContent(shareInfoBean.app_message_description)
                            .share()
                    }

                    override fun dataLoadFail(code: Int, errorMessage: ServerError) {
                        THToast.show(R.string.prompt_share_failed)
                    }

                })
            }
        }

    }

    private fun inviteFamilyMember() {
        // The current user id is turned into a string and passed with the "facebook" channel and
        // the "share_select_member" source tag. The context is taken from the share button's view.
        Pig2019InviteMsgHelper.getInstance().inviteBySource(view?.findViewById<PressTextView>(R.id.th_new_share_btn)?.context, UserProvider.getUserId().toString() + "", "facebook", true, null, "share_select_member")
    }

}
