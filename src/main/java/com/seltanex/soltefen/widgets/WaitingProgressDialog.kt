/*
 * Shows a modal, non-cancelable waiting dialog around a ProgressWheel. showIt creates and shows
 * the dialog, and progress forwards to the wheel once initView has found it.
 */
package com.seltanex.soltefen.widgets

import android.app.Dialog
import android.view.View

import androidx.fragment.app.FragmentManager

import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BaseDialog

class WaitingProgressDialog : BaseDialog() {

    companion object {
        fun showIt(fm: FragmentManager): WaitingProgressDialog {
            val dialog = WaitingProgressDialog()
            dialog.show(fm)
            return dialog
        }
    }

    /**
     * Null until initView runs.
     */
    var pb: ProgressWheel? = null

    override fun getLayoutInflate(): Int {
        return R.layout.waiting_progress_dialog
    }

    override fun initView(view: View) {
        super.initView(view)
        pb = view.findViewById<ProgressWheel>(R.id.pgb)
    }

    override fun removeDimAmount(): Boolean {
        return false
    }

    override fun customSetting(dialog: Dialog?) {
        super.customSetting(dialog)
        // Back press and outside touches do not dismiss the dialog, so the caller must dismiss it.
        isCancelable = false
    }

    var progress: Int
        get() {
            // Before the view exists, the getter returns 0 and the setter does nothing.
            return if(pb != null) pb!!.progress else 0
        }
        set(progress) {
            pb?.progress = progress
        }

}
