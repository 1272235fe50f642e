/*
 * Base for the bottom sheet dialogs. The constructor sets a shared frame layout. onCreate then
 * inflates the subclass layout into its content area, wires the cancel button through
 * clickListener, and calls processData, so subclasses can find their own views there. Dismissal is
 * forwarded to dismissListener.
 */
package com.seltanex.soltefen.views.mice2020.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.seltanex.soltefen.R
import com.seltanex.soltefen.helper.ResourceUtils

abstract class  BottomBaseDialog(context: Context) : BottomSheetDialog(context) {
    var dismissListener:BottomDialogDismissListener? = null

    var cancelBtn: View? = null
    var clickListener: BottomDialogClickListener? = null

    init {
        setContentView(R.layout.bottom_base_dialog)
        // The default handler sends the cancel button to onCancelBtnClick; replacing clickListener
        // drops that unless the new handler does it.
        clickListener = object : BottomDialogClickListener{
            override fun onViewClick(v: View?) {
                when(v?.id) {
                    R.id.bottom_base_btn -> onCancelBtnClick()
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            setNavigationBarColor(ResourceUtils.getColorResource(R.color.black))
        }

        // The subclass layout must be inflated before processData runs, or its views will not be
        // found.
        LayoutInflater.from(context).inflate(setContentViewRes(), findViewById(R.id.bottom_base_content) as ViewGroup?)
        cancelBtn = findViewById<View>(R.id.bottom_base_btn)
        cancelBtn?.setOnClickListener { clickListener?.onViewClick(it) }
        processData()
        // dismissListener is read when the dialog closes, so it can still be set after show().
        setOnDismissListener { dialog -> dismissListener?.onDialogDismiss() }
    }

    abstract fun setContentViewRes():Int

    abstract fun processData()

    open fun onCancelBtnClick(){
        dismiss()
    }

    fun hideCancelBtn(){
        cancelBtn?.visibility = View.GONE
    }

    interface BottomDialogDismissListener {
        fun onDialogDismiss()
    }

    interface BottomDialogClickListener {
        fun onViewClick(v: View?)
    }
}
