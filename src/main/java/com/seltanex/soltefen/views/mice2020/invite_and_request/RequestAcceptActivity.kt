/*
 * Walks the user through a list of pending family or friend invitations, one at a time, and sends
 * an accept or reject reply for each. The list arrives as a sticky EventBus event. `index` and
 * `data` track the invitation on screen, and `loadDataOnCreate` fills the header and two adapters
 * from it. The member row and the permission pager are given the same list of baby beans, so
 * relation and permission edits made on a pager page land in the beans that
 * `reallyProcessInvitation` later reads. After a successful reply, `toNext` reloads the screen for
 * the next invitation or finishes.
 */
package com.seltanex.soltefen.views.mice2020.invite_and_request

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.app.GlobalData
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.base.BaseRecycleViewAdapter
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.helper.ResourceUtils
import com.seltanex.soltefen.helper.StringHelper
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils
import com.seltanex.soltefen.models.IMember
import com.seltanex.soltefen.models.base.Role
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.views.familytree.create.widget.NewSelectRelationDialog
import com.seltanex.soltefen.views.im.permission.RelationPermissionSettingActivity
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean
import com.seltanex.soltefen.widgets.THToast
import com.soltefen.thcommon.thread.ThreadHelper

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.request_accept_activity.*
import kotlinx.android.synthetic.main.invite_member_item.view.*
import kotlinx.android.synthetic.main.invite_permission_item.view.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

class RequestAcceptActivity: BaseActivityV2() {
    companion object {
        /**
         * The bean travels as a sticky event rather than an intent extra. It is posted before
         * `startActivity` so that it is already waiting when `getIntentDataInActivityBase` runs.
         */
        fun launchActivity(context: Context, enterBean: EnterBean) {
            val intent = Intent(context, RequestAcceptActivity::class.java)
            EventBus.getDefault().postSticky(enterBean)
            context.startActivity(intent)
        }
    }

    /**
     * Holds the whole invitation list and is assigned only when the sticky event is found.
     */
    lateinit var enterBean: EnterBean
    /**
     * Position of `data` inside `enterBean.request.family_invitations`; only `toNext` moves it
     * forward.
     */
    var index = 0
    /**
     * The invitation currently shown; `loadDataOnCreate` finishes the screen if it is null.
     */
    var data: InvitationForFamiHouse.Invitation? = null
    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {
        // `removeStickyEvent` returns the event and clears it, so a later launch without a fresh
        // post finds nothing and finishes.
        val bean: EnterBean? = EventBus.getDefault().removeStickyEvent(EnterBean::class.java)
        if(bean == null) {
            finish()
            return
        }
        enterBean = bean
        // With `index` still 0, the screen opens on the first invitation.
        data = enterBean.request.family_invitations[index]
    }

    override fun initActivityBaseView() {
        setNavBarTransparent()
        request_accept_btn.setOnClickListener { accept() }
        request_accept_cancel_btn.setOnClickListener { cancel() }
    }

    override fun loadDataOnCreate() {
        // Local copy so the mutable property can be smart-cast to non-null below.
        val data = data
        if(data == null) {
            finish()
            return
        }

        if(data.isFamily())
            setTitle(R.string.family_request)
        else
            setTitle(R.string.friend_request)

        data.user.showAvatar(request_accept_avatar_iv)
        request_accept_name_tv.text = data.user.display_name
        request_accept_desc_tv.text = data.user.email
        request_accept_desc_tv2.text = Global.getString(R.string.request_desc, data.user.display_name)

        // Swiping is disabled, so the page changes only through member-row taps, which keeps the
        // highlighted member and the visible page in step.
        request_member_vp.isUserInputEnabled = false
        // Without invitee babies there is nothing to configure per baby, and the reply falls back
        // to the invitation-level relation and permission.
        if(data.invitee_babies.isNullOrEmpty()) {
            request_member_rv.visibility = View.GONE
            request_member_vp.visibility = View.GONE
        } else {
            request_member_rv.visibility = View.VISIBLE
            request_member_vp.visibility = View.VISIBLE
            request_member_rv.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            // The callback receives the tapped row position and scrolls the pager to the same
            // index; this works because both adapters hold the same list in the same order.
            request_member_rv.adapter = MemberAdapter(object : BBSimpleCallback<Int> {
                override fun onCallback(obj: Int?) {
                    request_member_vp.setCurrentItem(obj!!, true)
                }
            })
            (request_member_rv.adapter as MemberAdapter).setData(this.data?.invitee_babies)
            request_member_rv.adapter?.notifyDataSetChanged()

            request_member_vp.adapter = PermissionAdapter()
            (request_member_vp.adapter as PermissionAdapter).setData(this.data?.invitee_babies)
            request_member_vp.adapter?.notifyDataSetChanged()
        }

        // Code 0 announces that this invitation is being shown; the success path posts 1 for
        // accept and 2 for reject. It runs again for every invitation `toNext` loads.
        EventBus.getDefault().post(RequestProcessEvent(0, this.data!!))
    }

    /**
     * Returns the peer's own permission when it is non-empty, otherwise a default by invitation
     * type, e.g. a family invitation with an empty `peer_permission` gives "can_upload" and a
     * friend one gives "can_view".
     */
    private fun getPermission(): String {
        return if(TextUtils.isEmpty(data?.peer_permission)) {
            if(data?.isFamily() == true)
                "can_upload"
            else
                "can_view"
        } else
            data!!.peer_permission
    }

    private fun accept() {
        reallyProcessInvitation(true, data)
    }

    private fun cancel() {
        reallyProcessInvitation(false, data)
    }

    /**
     * Relationship checks run only on accept; a rejection is sent straight away.
     */
    private fun reallyProcessInvitation(isAccept: Boolean, invitation: InvitationForFamiHouse.Invitation?) {
        if(isAccept) {
            // With no babies, a single relation for the whole invitation is required, read from
            // `data`, which is the object `accept` passes in.
            if(invitation?.invitee_babies.isNullOrEmpty()) {
                if(TextUtils.isEmpty(data?.relation)) {
                    THToast.show(R.string.must_choose_relatioinship)
                    return
                }
            } else {
                // Only the first baby missing a relation is reported; the tip stays visible for
                // one second and nothing is sent.
                for(b in invitation?.invitee_babies!!) {
                    if(TextUtils.isEmpty(b?.relation)) {
                        request_member_tips.text = Global.getString(R.string.relationship_required, b.name)
                        request_member_tips.visibility = View.VISIBLE
                        ThreadHelper.postUIThreadDelayed({
                            request_member_tips.visibility = View.INVISIBLE
                        }, 1, TimeUnit.SECONDS)
                        return
                    }
                }
            }
        }

        // The progress dialog is hidden again either by `toNext` on success or by `dataLoadFail`.
        showDataLoadProgressDialog()

        // Each baby carries its id as a string, its own permission or else the invitation default,
        // and its relation or else an empty string, which can only reach the server on a
        // rejection.
        val babies = arrayListOf<RequestAcceptObj.Baby>()
        if(!invitation?.invitee_babies.isNullOrEmpty()) {
            invitation?.invitee_babies!!.forEach { p ->
                babies.add(RequestAcceptObj.Baby(p.id.toString(),
                p.permission ?: getPermission(),
                p.relation ?: ""))
            }
        }
        // With babies, the invitation-level relation and permission are null and the per-baby
        // entries carry them. Otherwise, e.g. an accepted friend invitation with relation set and
        // no `peer_permission`, it sends that relation, "can_view", "accepted" and an empty baby
        // list.
        var request = RequestAcceptObj(
            RequestAcceptObj.Invitation(
            if(!babies.isNullOrEmpty() || invitation == null) null else invitation.relation,
            if(!babies.isNullOrEmpty() || invitation == null) null else getPermission(),
            if(isAccept) "accepted" else "rejected",
                babies)
        )

        // Logs "ace" for accept and "ign" for reject.
        THStatisticsUtils.recordEventOnlyToFB("A_family_req_ace", "type", if(isAccept) "ace" else "ign")
        // A null invitation is sent with id 0.
        FamilyServerFactory.replyFollowRequestNew2(invitation?.id?:0L, request, object : THDataCallback<ResponseBody> {
            override fun dataLoadSuccess(code: Int, responseBody: ResponseBody?) {
                // Drops the answered invitation, matched by id, from every list in
                // `GlobalData.bbRequest`. The `break` right after `remove` stops iterating that
                // list before the removal is iterated past, so at most one entry per list goes.
                if(GlobalData.bbRequest != null && GlobalData.bbRequest.keys != null) {
                    for(key in GlobalData.bbRequest.keys) {
                        if(GlobalData.bbRequest[key] != null) {
                            for(inv in GlobalData.bbRequest[key]!!) {
                                if(invitation != null && inv.id == invitation.id) {
                                    GlobalData.bbRequest[key]?.remove(inv)
                                    break
                                }
                            }
                        }
                    }
                }
                EventBus.getDefault().post(RequestProcessEvent(if(isAccept) 1 else 2, data!!))
                if(isAccept) {
                    // Note this walks `invitation.babies`, not `invitee_babies`, registering each
                    // id for timeline sorting only on accept.
                    if(invitation?.babies != null)
                        for (b in invitation.babies) {
                            MemberProvider.getInstance().addServerTimelineSort("" + b.id.toString())
                        }
                }
                // `toNext` also hides the progress dialog.
                toNext()
            }

            override fun dataLoadFail(code: Int, serverError: ServerError) {
                // On failure `data` and `index` stay unchanged, so the same invitation remains on
                // screen and can be answered again.
                hideProgressDialog()
            }
        })
    }

    private fun toNext() {
        hideProgressDialog()
        // For example, with 3 invitations, `index` 0 moves to 1 and the screen reloads, while at
        // `index` 2 the test 3 < 3 fails and the activity finishes. A null list counts as size 0.
        if(index + 1 < enterBean.request.family_invitations?.size?:0) {
            data = enterBean.request.family_invitations!![++index]
            // Re-running setup replaces both adapters with fresh ones holding the next
            // invitation's babies.
            loadDataOnCreate()
        } else
            finish()
    }

    override fun onCreateBase(): Int {
        return R.layout.request_accept_activity
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A permission result with RESULT_OK sets the permission on the member currently highlighted. The
        // pager is then redrawn to show the new role.
        if(requestCode == RelationPermissionSettingActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            (request_member_rv.adapter as MemberAdapter).currentMember?.
            permission = data?.getStringExtra("permission")
            request_member_vp.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Horizontal row of invited babies. `currentMember` is the highlighted bean, which
     * `onActivityResult` updates, and `clickListener` receives the tapped position.
     */
    inner class MemberAdapter(val clickListener: BBSimpleCallback<Int>) : BaseRecycleViewAdapter<InviteBabyPermissionBean, MemberAdapter.VH>() {
        val selected = arrayListOf<InviteBabyPermissionBean>()
        var currentMember: InviteBabyPermissionBean? = null

        override fun setData(data: MutableList<InviteBabyPermissionBean>?) {
            super.setData(data)
            // A null or empty list leaves no member highlighted.
            currentMember = if(data.isNullOrEmpty()) null else data[0]
        }

        override fun onBaseBindViewHolder(holder: VH, position: Int) {
            holder.setPosition(position)
            holder.bindData(this, getDataWithPosition(position))
        }

        override fun createNewViewHolder(rootView: View): VH {
            return VH(rootView)
        }

        override fun setLayoutContent(): Int {
            return R.layout.invite_member_item
        }

        inner class VH : BaseViewHolder<InviteBabyPermissionBean> {
            /**
             * Set on each bind so the click listener created in the constructor can reach the
             * adapter.
             */
            var adapter: MemberAdapter? = null

            constructor(rootView: View) : super(rootView) {
                // Selecting a member highlights it and moves the permission pager to its page
                rootView.findViewById<View>(R.id.invite_member_item).setOnClickListener {
                    // Highlights the tapped bean, redraws every row so only it has the yellow
                    // ring, then reports the position to move the pager.
                    adapter?.currentMember = mData
                    adapter?.notifyDataSetChanged()
                    adapter?.clickListener?.onCallback(adapterPosition)
                }
                rootView.findViewById<View>(R.id.invite_member_item_cb).visibility = View.GONE
            }

            fun bindData(adapter: MemberAdapter, data: InviteBabyPermissionBean?) {
                super.bindData(data)
                this.adapter = adapter
                ImageLoaderHelper.getInstance().showCircle(data?.profile_picture, itemView.invite_member_item_iv)
                itemView.invite_member_item_tv.text = data?.name
                itemView.invite_member_item_cb.isSelected = adapter?.selected?.contains(data)?:false
                // Bean identity decides the yellow ring, so exactly the `currentMember` row is
                // ringed.
                if(adapter?.currentMember == data)
                    itemView.invite_member_item_avatar.setBackgroundResource(R.drawable.circle_yellow)
                else
                    itemView.invite_member_item_avatar.background = null
            }
        }
    }

    /**
     * One pager page per baby, holding relation and album-permission controls. Its edits are
     * written into the shared beans.
     */
    inner class PermissionAdapter : BaseRecycleViewAdapter<InviteBabyPermissionBean, PermissionAdapter.VH>() {
        override fun createNewViewHolder(rootView: View): VH {
            return VH(rootView)
        }

        override fun onBaseBindViewHolder(holder: VH, position: Int) {
            holder.setPosition(position)
            holder.bindData(this, getDataWithPosition(position))
        }

        override fun setLayoutContent(): Int {
            return R.layout.invite_permission_item
        }

        inner class VH : BaseViewHolder<InviteBabyPermissionBean> {
            private var adapter: PermissionAdapter? = null
            constructor(rootView: View) : super(rootView) {
                // The listeners read `mData` at click time, so they act on whichever bean was
                // bound last.
                rootView.invite_member_relation_btn.setOnClickListener {
                    inviteMemberRelationClick(mData?.relation)
                }
                rootView.invite_member_permission_btn.setOnClickListener {
                    inviteMemberPermissionClick()
                }
            }

            fun bindData(adapter: PermissionAdapter, data: InviteBabyPermissionBean?) {
                super.bindData(data)
                this.adapter = adapter
                refreshRelationship(data?.relation)
                if(data != null) {
                    // The default is written into the bean itself. So the reply carries the
                    // invitation's default for any baby whose page was bound without a permission.
                    if(data.permission == null)
                        data.permission = getPermission()
                }
                // Role and description are both derived from the permission string, which the step
                // above guarantees is non-null for a non-null bean.
                itemView.invite_member_permission_title.text = Global.getString(R.string.album_permission_to, data?.name)
                itemView.invite_member_relation_title.text = Global.getString(R.string.relation_2sb, data?.name)
                itemView.invite_member_album_permission_tv1.text = Role.getRole(data?.permission)
                itemView.invite_member_album_permission_tv2.text = Role.getPermissionDescWithRole(data?.permission, data?.name)
            }

            /**
             * An empty relation shows the placeholder in hint colour, and a set one shows the
             * localized name. The value is also written back into the bean, so both the dialog and
             * binding keep the bean in step with the button.
             */
            fun refreshRelationship(r: String?) {
                if(TextUtils.isEmpty(r)) {
                    itemView.invite_member_relation_btn.text = Global.getString(R.string.dlg_relationship2)
                    itemView.invite_member_relation_btn.setTextColor(ResourceUtils.getColorResource(R.color.hint))
                } else {
                    itemView.invite_member_relation_btn.text = StringHelper.getMemberInternationalizingRelation(null, null, r)
                    itemView.invite_member_relation_btn.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray))
                }
                mData?.relation = r
            }

            /**
             * The dialog opens preselected on the bean's current relation; a selection updates the
             * button and the bean.
             */
            fun inviteMemberRelationClick(defaultRelation: String?) {
                NewSelectRelationDialog.showDialog(
                    (itemView.context as AppCompatActivity).supportFragmentManager,
                    Global.getString(R.string.relationi2Sb, mData?.name),
                    null,
                    Global.getString(R.string.set_relationship),
                    null,
                    defaultRelation,
                    false,
                    object : NewSelectRelationDialog.OnRelationSelectedListener {
                        override fun onSelected(relationship: String) {
                            refreshRelationship(relationship)
                            mData?.relation = relationship
                        }
                    })
            }

            /**
             * Looks up the baby as a member to pass whether it is an admin. The chosen permission
             * returns through `onActivityResult` and is applied to `currentMember`, which matches
             * this page because paging follows the highlighted row.
             */
            fun inviteMemberPermissionClick() {
                var member = MemberProvider.getInstance()
                    .getMemberById(mData?.id?.toString())
                RelationPermissionSettingActivity.launchActivity(
                    itemView.context as AppCompatActivity,
                    mData?.permission,
                    member != null && member.isAdmin()
                )
            }
        }
    }

    /**
     * Carries the invitation list through the sticky event.
     */
    class EnterBean(val request: InvitationForFamiHouse)
}
