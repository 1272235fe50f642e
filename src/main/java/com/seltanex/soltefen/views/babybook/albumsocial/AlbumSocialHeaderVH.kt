/*
 * Renders an album's social header from one NEvents: the age label, the taken date, the tag row,
 * the caption, and the like and comment counts. bindData fills the fixed fields, then calls
 * refreshTags with null and again with the list that getTags delivers. refreshTags sets tag-row
 * and placeholder visibility and then calls refreshCaption, which reads that placeholder state.
 * Click handlers are set once in init and read mData at click time, so they act on the event bound
 * last. Caption edits and like toggles change mData in place and post ChangeAlbumDescEvent.
 */
package com.seltanex.soltefen.views.babybook.albumsocial

import android.util.Pair
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.GlobalData
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.helper.DateHelper
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.SpanUtils
import com.seltanex.soltefen.helper.StringHelper
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.models.NEvents
import com.seltanex.soltefen.moment.NEventsFactory
import com.seltanex.soltefen.views.ImageTag.tagDetails.NTagDetailActivity
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity
import com.seltanex.soltefen.views.album.albumComment.CommentListActivity
import com.seltanex.soltefen.views.babybook.event.ChangeAlbumDescEvent
import com.seltanex.soltefen.views.mice2020.tag.MiceTagFlowView
import com.seltanex.soltefen.widgets.NEditCaptionDialog
import com.seltanex.soltefen.widgets.PressTextView
import com.seltanex.soltefen.widgets.THToast
import java.util.Date
import org.greenrobot.eventbus.EventBus

class AlbumSocialHeaderVH(itemView: View) : BaseViewHolder<NEvents>(itemView) {

    init {
        // Lifting maxLines marks the caption as expanded. On the next refreshCaption the maxLines
        // < 4 test fails, so the button hides and editable events get the edit icon.
        itemView.findViewById<PressTextView>(R.id.album_social_header_see_all_btn).setOnClickListener {
            itemView.findViewById<TextView>(R.id.album_social_header_tv3).apply {
                maxLines = Int.MAX_VALUE
            }
            refreshCaption()
        }

        // The caption and the placeholder both open the editor; editCaption drops the tap for
        // events that can't be edited.
        itemView.findViewById<TextView>(R.id.album_social_header_tv3).setOnClickListener {
            editCaption()
        }

        itemView.findViewById<TextView>(R.id.album_social_header_fake_cap).setOnClickListener {
            editCaption()
        }

        itemView.findViewById<MiceTagFlowView>(R.id.album_social_header_tag_flow_view).apply {
            grayMode = true
            // The add button does nothing unless the host context is AlbumSocialActivity.
            addBtnClickListener = BBSimpleCallback {
                if(itemView.context is AlbumSocialActivity){
                    (itemView.context as AlbumSocialActivity).showAddTagMode(true)
                }
            }
            // A null tag is ignored. The detail screen gets the tag id and the bound event's
            // baby_id, so mData must be bound before any tag is tapped.
            tagClickListener = BBSimpleCallback {
                it?.let {
                    NTagDetailActivity.launchActivity(itemView.context, NTagDetailActivity.EnterBean(it.id, mData!!.baby_id))
                }
            }
        }

        itemView.findViewById<PressTextView>(R.id.album_social_header_like_tv).setOnClickListener {
            // The like state and likes_count flip locally and the UI updates before the request
            // is sent. The request gets no callback, so nothing in this handler reverts the toggle.
            mData!!.setIsLike(!mData!!.isLike)
            // Other listeners are notified right after the local toggle, before the request below
            // is sent.
            EventBus.getDefault().post(ChangeAlbumDescEvent())
            itemView.findViewById<PressTextView>(R.id.album_social_header_like_tv).apply {
                // A count of zero or less leaves the label empty instead of showing "0".
                text = if (mData!!.likes_count > 0) mData!!.likes_count.toString() else null
            }
            ViewHelper.setTextViewDrawable(
                itemView.findViewById<PressTextView>(R.id.album_social_header_like_tv),
                if (mData!!.isLike) R.drawable.like_red else R.drawable.like_dark_gray, 0, 0, 0
            )
            // The null argument means no result handling follows the request.
            NEventsFactory.getInstance().postEventLikeOrDislike(mData!!.id, mData!!.isLike, null)
        }

        itemView.findViewById<PressTextView>(R.id.album_social_header_cmt_tv).setOnClickListener {
            // The host context must be a FragmentActivity for this cast to succeed.
            CommentListActivity.launchActivity(itemView.context as FragmentActivity, mData!!.id, true, true)
        }
    }

    override fun bindData(event: NEvents?) {
        super.bindData(event)
        // Without an event the tag view gets -1 as its baby id.
        itemView.findViewById<MiceTagFlowView>(R.id.album_social_header_tag_flow_view).babyId = event?.baby_id
            ?: -1L
        // The age label is removed from layout (GONE) when the value is null or empty, so it takes
        // no space.
        if (event?.albumAgeDate.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.album_social_header_tv1).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.album_social_header_tv1).apply {
                text = event?.albumAgeDate
                visibility = View.VISIBLE
            }
        }

        // taken_at_gmt goes to Date(long), which takes milliseconds since the epoch. When it is
        // null, tv2 is left unchanged.
        event?.taken_at_gmt?.let {
            itemView.findViewById<TextView>(R.id.album_social_header_tv2).text = DateHelper.prettifyDate(Date(it))
        }

        // The no-tags layout is applied at once. The callback redraws it when tags load, and a
        // failed load keeps this first state.
        refreshTags(null)
        event?.getTags(object : DataCallback<ArrayList<TagEntity>> {
            override fun dataLoadSuccess(obj: ArrayList<TagEntity>?, vararg info: Any?) {
                refreshTags(obj)
            }

            override fun dataLoadFail(vararg info: Any?) {
            }

        })

        itemView.findViewById<PressTextView>(R.id.album_social_header_cmt_tv).apply {
            // An absent or zero comment count shows no number.
            text = if ((event?.comments_count ?: 0) > 0) event?.comments_count.toString() else null
        }

        itemView.findViewById<PressTextView>(R.id.album_social_header_like_tv).apply {
            text = if ((event?.likes_count ?: 0) > 0) event?.likes_count.toString() else null
        }
        ViewHelper.setTextViewDrawable(
            itemView.findViewById<PressTextView>(R.id.album_social_header_like_tv),
            if (event?.isLike == true) R.drawable.like_red else R.drawable.like_dark_gray, 0, 0, 0
        )
    }

    /**
     * Picks the caption text, the edit icon, and the visibility of the caption and "see all"
     * button. It depends on the placeholder visibility set by refreshTags.
     */
    private fun refreshCaption() {
        val tv3 = itemView.findViewById<TextView>(R.id.album_social_header_tv3)
        if (!mData?.caption.isNullOrEmpty()) {
            val tv3 = itemView.findViewById<TextView>(R.id.album_social_header_tv3)
            // Caption wider than three screen lines while still collapsed: show the "see all" button
            if (StringHelper.getTextWidth(tv3.paint, mData?.caption, 0, mData!!.caption.length) /
                (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(16.0) * 2) > 3 && tv3.maxLines < 4
            ) {
                tv3.apply {
                    text = mData?.caption
                }
                itemView.findViewById<PressTextView>(R.id.album_social_header_see_all_btn).apply {
                    visibility = View.VISIBLE
                }
            } else {
                // Fits in three lines or already expanded: editable events get the caption
                // followed by five spaces and an edit icon.
                if (mData!!.canEditIt()) {
                    tv3.apply {
                        text = SpanUtils().append(mData!!.caption).appendSpace(5)
                            .appendImage(R.drawable.icon_edit_des_default, 2).create()
                    }
                } else {
                    tv3.apply {
                        text = mData?.caption
                    }
                }
                itemView.findViewById<PressTextView>(R.id.album_social_header_see_all_btn).apply {
                    visibility = View.GONE
                }
            }
            itemView.findViewById<TextView>(R.id.album_social_header_tv3).apply {
                visibility = View.VISIBLE
            }
            itemView.findViewById<TextView>(R.id.album_social_header_fake_cap).apply {
                visibility = View.GONE
            }
        } else {
            tv3.apply {
                text = null
            }
            // With an empty caption, tv3 stays visible (blank but tappable) only when the event is
            // editable and the placeholder is hidden. That happens when editable tags exist.
            if (itemView.findViewById<TextView>(R.id.album_social_header_fake_cap).visibility == View.VISIBLE || mData == null || !mData!!.canEditIt()) {
                itemView.findViewById<TextView>(R.id.album_social_header_tv3).apply {
                    visibility = View.GONE
                }
            } else {
                itemView.findViewById<TextView>(R.id.album_social_header_tv3).apply {
                    visibility = View.VISIBLE
                }
            }
            itemView.findViewById<PressTextView>(R.id.album_social_header_see_all_btn)
                .apply { visibility = View.GONE }
        }
    }

    private fun editCaption() {
        // Edits are allowed only on a bound event that canEditIt approves.
        if (mData == null || !mData!!.canEditIt()) return

        // A UUID-shaped id means the event is still uploading. The user gets a toast and no dialog
        // opens.
        if (StringHelper.isUUID(mData?.id)) {
            THToast.show(R.string.image_edit_uploading)
            return
        }

        // The host context must be an AppCompatActivity to reach its supportFragmentManager.
        NEditCaptionDialog.showDialog(
            (itemView.context as AppCompatActivity).supportFragmentManager,
            mData!!, object : DataCallback<String> {
                override fun dataLoadFail(vararg info: Any?) {
                }

                // The new caption is written into mData and redrawn. The id and caption pair is
                // stored in GlobalData, and listeners are notified. A failed edit changes nothing.
                override fun dataLoadSuccess(obj: String?, vararg info: Any?) {
                    mData!!.caption = obj
                    refreshCaption()
                    GlobalData.updateEventsCaptionCache = Pair(mData!!.id, mData!!.caption)
                    EventBus.getDefault().post(ChangeAlbumDescEvent())
                }
            })
    }

    /**
     * For editable events the tag row is always shown with an add button. The "add caption"
     * placeholder appears only when there are no tags and no caption. Non-editable events hide the
     * row when there are no tags and never show the placeholder.
     */
    private fun refreshTags(tags: ArrayList<TagEntity>?) {
        if (mData != null && mData!!.canEditIt()) {
            itemView.findViewById<MiceTagFlowView>(R.id.album_social_header_tag_flow_view).setShowAddTagBtn(true)
            showOrHideTags(true)
            if (tags.isNullOrEmpty()) {
                if (mData?.caption.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.album_social_header_fake_cap).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.album_social_header_fake_cap).visibility = View.GONE
                }
                itemView.findViewById<MiceTagFlowView>(R.id.album_social_header_tag_flow_view)
                    .setTags(null)
            } else {
                itemView.findViewById<TextView>(R.id.album_social_header_fake_cap).visibility = View.GONE
                itemView.findViewById<MiceTagFlowView>(R.id.album_social_header_tag_flow_view).setTags(tags)
            }
        } else {
            if (tags.isNullOrEmpty()) {
                showOrHideTags(false)
            } else {
                itemView.findViewById<MiceTagFlowView>(R.id.album_social_header_tag_flow_view)
                    .setShowAddTagBtn(false)
                showOrHideTags(true)
                itemView.findViewById<MiceTagFlowView>(R.id.album_social_header_tag_flow_view).setTags(tags)
            }
            itemView.findViewById<TextView>(R.id.album_social_header_fake_cap).visibility = View.GONE
        }

        // This runs last because refreshCaption reads the placeholder visibility set above.
        refreshCaption()
    }

    private fun showOrHideTags(show: Boolean) {
        // Bottom padding is 6dp when the tag row is shown and 16dp when hidden. The sides stay at
        // 16dp and the top at 22dp.
        if (show) itemView.findViewById<ConstraintLayout>(R.id.album_social_header).setPadding(
            DeviceUtils.dpToPx(16.0),
            DeviceUtils.dpToPx(22.0),
            DeviceUtils.dpToPx(16.0),
            DeviceUtils.dpToPx(6.0)
        )
        else itemView.findViewById<ConstraintLayout>(R.id.album_social_header).setPadding(
            DeviceUtils.dpToPx(16.0),
            DeviceUtils.dpToPx(22.0),
            DeviceUtils.dpToPx(16.0),
            DeviceUtils.dpToPx(16.0)
        )
        if (show) itemView.findViewById<MiceTagFlowView>(R.id.album_social_header_tag_flow_view).apply {
            visibility = View.VISIBLE
        }
        else {
            itemView.findViewById<MiceTagFlowView>(R.id.album_social_header_tag_flow_view).apply {
                visibility = View.GONE
            }
        }
    }
}
