/*
 * A bottom sheet with one confirm button that calls onTagDelete and then dismisses; the base
 * class's cancel button stays visible.
 */
package com.seltanex.soltefen.views.mice2020.dialog

import android.content.Context
import android.widget.TextView
import com.seltanex.soltefen.R

class TagDeleteDialog(context: Context, val listener: TagDeleteListener?): BottomBaseDialog(context) {

    override fun setContentViewRes(): Int = R.layout.tag_delete_dialog

    override fun processData() {
        findViewById<TextView>(R.id.tag_delete_btn)?.setOnClickListener {
            listener?.onTagDelete()
            dismiss()
        }
    }

    companion object{
        /**
         * Shows the dialog at once and returns it, so the caller can close it or attach a
         * dismissListener.
         */
        fun showIt(context: Context, listener: TagDeleteListener) : BottomBaseDialog {
            return TagDeleteDialog(context, listener).apply { show() }
        }
    }

    interface TagDeleteListener{
        fun onTagDelete()
    }
}
