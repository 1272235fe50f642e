/*
 * Lists the membership requests shown on a member's detail screen, one row per invitation. The
 * adapter hands every row the member given to its constructor. Each view holder stores its
 * position, then binds that member with the invitation at that position. It then sets the unread
 * tip, avatar, title and a description whose wording depends on how many babies the invitation
 * covers and whether it is a family request.
 */
package com.seltanex.soltefen.views.familytree.views.helper

import android.view.View

import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.BaseRecycleViewAdapter
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.helper.StringHelper
import com.seltanex.soltefen.models.IMember
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse
import com.soltefen.thcommon.SharedPreferenceProvider
import kotlinx.android.synthetic.main.member_detail_request_item.view.*

class MemberDetailRequestAdapter(val member: IMember) : BaseRecycleViewAdapter<InvitationForFamiHouse.Invitation, MemberDetailRequestAdapter.VH>() {
    inner class VH : BaseViewHolder<InvitationForFamiHouse.Invitation> {
        /**
         * Set only by bindData, so it must not be read before the holder's first bind.
         */
        lateinit var mainMember: IMember

        constructor(view: View) : super(view) {
            // Clicks anywhere on the row go to a listener that receives this holder, so the
            // listener can reach the holder's bound data.
            itemView.member_detail_request_item.setOnClickListener(MemberDetailClickListener(this))
        }

        fun bindData(mainMember: IMember, data: InvitationForFamiHouse.Invitation) {
            super.bindData(data)
            this.mainMember = mainMember

            // The tip stays visible until this request has been marked as seen
            itemView.member_detail_request_item_tips.visibility = if(SharedPreferenceProvider.getInstance().getUserSPBoolean("REQ_${mainMember.mId}_${data.id}", false)) View.GONE else View.VISIBLE

            data.user?.showAvatar(itemView.member_detail_request_item_iv)
            itemView.member_detail_request_item_title.text = data.user?.display_name
            // Two or more invitee babies get the general request text. With exactly one or none,
            // the text names the main member in possessive form and is the family or friend
            // wording depending on isFamily.
            if(data.invitee_babies.isNotEmpty() && data.invitee_babies.size >1) {
                itemView.member_detail_request_item_desc.text = Global.getString(R.string.request_to_desc)
            }else if (data.isFamily()) {
                itemView.member_detail_request_item_desc.text = Global.getString(R.string.request_to_family_desc, StringHelper.getSomebodysStr(mainMember.mDisplayName))
            }else {
                itemView.member_detail_request_item_desc.text = Global.getString(R.string.request_to_friend_desc, StringHelper.getSomebodysStr(mainMember.mDisplayName))
            }
        }
    }

    override fun setLayoutContent(): Int {
        return R.layout.member_detail_request_item
    }

    override fun createNewViewHolder(rootView: View): VH {
        return VH(rootView)
    }

    override fun onBaseBindViewHolder(holder: VH, position: Int) {
        holder.setPosition(position)
        // Every row receives the same member passed to the adapter's constructor.
        holder.bindData(member, getDataWithPosition(position))
    }
}
