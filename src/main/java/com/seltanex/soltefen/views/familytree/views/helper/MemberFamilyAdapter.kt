/*
 * Shows a family's members as rows, including placeholder rows that invite someone to fill a
 * relationship. The adapter keeps a main member that is handed to every holder at bind time
 * together with the item at its position, so it should be set before data is bound. Each holder
 * hides the checkbox and description, then renders one of three cases. A null item becomes a
 * generic invite entry, an item whose mId is "0" or null becomes a relationship-specific invite,
 * and any other item is shown as a real member with avatar, name and relation text.
 */
package com.seltanex.soltefen.views.familytree.views.helper

import android.view.View

import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.BaseRecycleViewAdapter
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.models.IMember
import com.seltanex.soltefen.models.base.Role
import kotlinx.android.synthetic.main.member_family_item.view.*

class MemberFamilyAdapter : BaseRecycleViewAdapter<IMember, MemberFamilyAdapter.VH>() {

	// Read on each bind, so a change reaches visible rows only when they are rebound.
	var mainMember: IMember?=null

	override fun setData(data: MutableList<IMember>?) {
		// After the base stores the list, the whole list is redrawn so every row is rebound with
		// the new items and current main member.
		super.setData(data)
		notifyDataSetChanged()
	}

    override fun getItemCount(): Int {
        return super.getItemCount()
    }

	override fun onBaseBindViewHolder(holder: VH, position: Int) {
		holder.setPosition(position)
		holder.bindData(mainMember,getDataWithPosition(position))
	}

	override fun setLayoutContent(): Int {
		return R.layout.member_family_item
	}

	override fun createNewViewHolder(rootView: View): VH {
		return VH(rootView)
	}

	inner class VH:BaseViewHolder<IMember> {
		var mainMember: IMember?=null

		constructor(view: View) : super(view) {
			itemView.member_family_item.setOnClickListener(MemberFamilyClickListener(this))
		}

		fun bindData(mainMember: IMember?, data: IMember?) {
			super.bindData(data)
            this.mainMember = mainMember

            // Both views are hidden first because a holder may be reused from a real-member row.
            // Only the real-member branch shows them again.
            itemView.member_family_item_cb.visibility = View.GONE
			itemView.member_family_item_desc.visibility = View.GONE

			if(mData == null) {
				itemView.member_family_item_name.text = Global.getString(R.string.invite_others)
				itemView.member_family_item_iv.setImageResource(R.drawable.add_circle)
			}else if(mData.mId == "0" || mData.mId==null) {
				// Placeholder member without an account: show an invite entry for the relationship
				when (mData.mRelationship) {
					"dad"  -> {
						itemView.member_family_item_iv.setImageResource(R.drawable.avatar_male)
						itemView.member_family_item_name.text = Global.getString(R.string.invite_dad2)
					}
					"mom"  -> {
						itemView.member_family_item_iv.setImageResource(R.drawable.avatar_female)
						itemView.member_family_item_name.text = Global.getString(R.string.invite_mom2)
					}
					"grandma"  -> {
						itemView.member_family_item_iv.setImageResource(R.drawable.avatar_grandmom)
						itemView.member_family_item_name.text = Global.getString(R.string.invite_grandmom1)
					}
					"grandpa" -> {
						itemView.member_family_item_iv.setImageResource(R.drawable.avatar_grandpa)
						itemView.member_family_item_name.text = Global.getString(R.string.invite_grandpa2)
					}
				}
			}else {
				// When the bound member is the current user and the main member is not in our
				// family, the generic relative label replaces the specific relation.
				if(mData.isMyself && mainMember != null && !mainMember!!.isOurFamily) {
					if (mData.isChild){
						itemView.member_family_item_desc.text = Global.getString(R.string.relation_relative)
					}else {
						// Adults also get " | " and the role name for their permission, so a child
						// row shows only its label while an adult row shows label | role.
						itemView.member_family_item_desc.text = "${Global.getString(R.string.relation_relative)} | ${Role.getRole(mData.permission)}"
					}
				}else {
					if(mData.isChild) {
						itemView.member_family_item_desc.text = mData.getDisplayRelation(true)
					}else {
						itemView.member_family_item_desc.text = "${mData.getDisplayRelation(true)} | ${Role.getRole(mData.permission)}"
					}
				}

				mData.showMemberAvatar(itemView.member_family_item_iv)
				// The checkbox appears only for adults, the same rows that also show a role.
				itemView.member_family_item_cb.visibility = if(!mData.isChild) View.VISIBLE else View.GONE
				itemView.member_family_item_name.text = mData.mDisplayName
				itemView.member_family_item_desc.visibility = View.VISIBLE
			}
		}
	}
}
