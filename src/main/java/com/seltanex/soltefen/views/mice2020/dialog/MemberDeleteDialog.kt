/*
 * A bottom sheet that confirms deleting or removing a family member. processData shows the
 * member's avatar, wires the confirm button and picks one of three wordings. The listener receives
 * the member and the dialog then closes itself.
 */
package com.seltanex.soltefen.views.mice2020.dialog

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.helper.StringHelper
import com.seltanex.soltefen.models.IMember
import com.seltanex.soltefen.models.base.Role
import com.seltanex.soltefen.widgets.THToast

/**
 * Three wordings. When ownerMember is given, the dialog removes the member from the family and
 * this wording takes precedence over role. Otherwise a manager gets the delete wording, and anyone
 * else the remove-baby wording. A manager confirms by typing DELETE in every mode.
 */
class MemberDeleteDialog(context: Context, val member:IMember, val ownerMember:IMember?, val listener:MemberDeleteListener?): BottomBaseDialog(context) {

    override fun setContentViewRes(): Int = R.layout.member_delete_dialog_2

    override fun processData() {
        member.showMemberAvatar(findViewById<ImageView>(R.id.member_delete_iv))
        findViewById<TextView>(R.id.member_delete_btn)?.setOnClickListener {
            // The typed text must match "DELETE" exactly, with case and no trimming; any mismatch
            // shows a hint toast and keeps the dialog open.
            if(Role.isManager(member.permissionTo)){
                if("DELETE" != findViewById<EditText>(R.id.member_delete_et)?.text.toString()){
                    THToast.show(R.string.family_member_delete_confirm_hint)
                    return@setOnClickListener
                }
            }
            // A null listener still lets the dialog dismiss, so nothing is deleted in that case.
            listener?.onMemberDelete(member)
            dismiss()
        }

        // Managers type DELETE in every mode, so the field shows for them.
        if(Role.isManager(member.permissionTo)) findViewById<EditText>(R.id.member_delete_et)?.visibility = View.VISIBLE
        if(ownerMember != null) {
            // The format receives the member's name twice, followed by the possessive form of the
            // owner's name.
            findViewById<TextView>(R.id.member_delete_tv)?.text = Global.getString(R.string.remove_family_desc, member.mDisplayName, member.mDisplayName, StringHelper.getSomebodysStr(ownerMember.mDisplayName))
            findViewById<TextView>(R.id.member_delete_btn)?.setText(R.string.remove_family)
        } else if(Role.isManager(member.permissionTo)) {
            findViewById<TextView>(R.id.member_delete_btn)?.setText(R.string.delete_baby)
            findViewById<TextView>(R.id.member_delete_tv)?.text = Global.getString(R.string.family_member_delete_confirm_text, StringHelper.getSomebodysStr(member.mDisplayName))
        }else{
            findViewById<TextView>(R.id.member_delete_btn)?.setText(R.string.remove_baby)
            // The pronoun argument follows member.isFemale.
            findViewById<TextView>(R.id.member_delete_tv)?.text = Global.getString(R.string.remove_baby_desc, member.mDisplayName, Global.getString(if(member.isFemale) R.string.cap_her else R.string.cap_his))
        }
    }

    companion object{
        /**
         * Shows the dialog and returns it, so the caller can dismiss it or attach a
         * dismissListener.
         */
        fun showIt(context: Context, member: IMember, ownerMember:IMember?, listener: MemberDeleteListener) : BottomBaseDialog {
            return MemberDeleteDialog(context, member, ownerMember, listener).apply { show() }
        }
    }

    interface MemberDeleteListener{
        fun onMemberDelete(member: IMember)
    }
}
