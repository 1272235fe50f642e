/*
 * A two-action bottom menu for a photo, share and delete. Each button passes its own view id to
 * the callback and then closes the menu.
 */
package com.seltanex.soltefen.views.mice2020.dialog

import android.content.Context
import android.widget.TextView
import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BBSimpleCallback

class PhotoViewMoreMenu(context: Context, val listener: BBSimpleCallback<Int>?): BottomBaseDialog(context) {

    override fun setContentViewRes(): Int = R.layout.photo_view_more_menu

    override fun processData() {
        // The menu has no cancel button; it closes after either action.
        hideCancelBtn()

        findViewById<TextView>(R.id.photo_view_more_menu_share_btn)?.setOnClickListener {
            // The callback receives an R.id value, so callers compare it against these two button
            // ids.
            listener?.onCallback(R.id.photo_view_more_menu_share_btn)
            dismiss()
        }

        findViewById<TextView>(R.id.photo_view_more_menu_delete_btn)?.setOnClickListener {
            listener?.onCallback(R.id.photo_view_more_menu_delete_btn)
            dismiss()
        }

    }

    companion object{
        fun showIt(context: Context, listener: BBSimpleCallback<Int>) : BottomBaseDialog {
            return PhotoViewMoreMenu(context, listener).apply { show() }
        }
    }
}
