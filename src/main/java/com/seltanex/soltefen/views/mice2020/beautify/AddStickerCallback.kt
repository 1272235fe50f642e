/*
 * Handles the result of a sticker load. On success it adds the loaded string as a new paster
 * through the activity's paster manager, builds a GIF paster view around the returned controller,
 * and stretches that sticker over the editor's whole duration. It then wires the view's two
 * overlay buttons so that each acts one way when the activity's currentMode is 3 and another way
 * in any other mode. The activity's mSticker and mStickerController are shared state that this
 * callback replaces, and the progress dialog is hidden on every path.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.aliyun.svideo.editor.editor.PasterUIGifImpl
import com.aliyun.svideo.editor.widget.AliyunPasterWithImageView
import com.aliyun.svideo.editor.widget.BaseAliyunPasterView
import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.widgets.THToast

class AddStickerCallback constructor(private val activity: MiceBeautifyMainActivity) : DataCallback<String> {

    override fun dataLoadSuccess(t: String?, vararg info: Any?) {
        t?.apply {
            // This acts on the sticker still held in mSticker, before mSticker is replaced further
            // down.
            activity.mSticker?.editTimeCompleted()
            activity.mStickerController = activity.mPasterManager?.addPaster(this)
            // A null controller ends the load with a toast. The labeled return leaves the whole
            // method, so the hideProgressDialog call at the end does not run a second time.
            if (activity.mStickerController == null) {
                THToast.show(R.string.download_failed)
                activity.hideProgressDialog()
                return@dataLoadSuccess
            }

            val v = View.inflate(activity, R.layout.alivc_editor_view_paster_gif, null)
            // The inflated root is cast directly, so a layout whose root is not an
            // AliyunPasterWithImageView would throw here.
            val aliyunPasterWithImageView = v as AliyunPasterWithImageView
            activity.mSticker = PasterUIGifImpl(aliyunPasterWithImageView as BaseAliyunPasterView, activity.mStickerController, null, activity.mAliyunIEditor)
            activity.stickerRoot.addView(aliyunPasterWithImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The sticker starts at 0 and lasts the editor's full duration, or 0 if the editor is
            // null. For example, a duration of 15000 gives start 0 and duration 15000, and the
            // animation player gets the same range.
            activity.mStickerController?.pasterStartTime = 0L
            activity.mStickerController?.pasterDuration = activity.mAliyunIEditor?.duration?:0
            activity.mSticker?.animPlayerView?.setPlayTime(0, activity.mStickerController?.pasterDuration?:0)

            aliyunPasterWithImageView.findViewById<ImageView>(R.id.qupai_btn_edit_overlay_animation).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // In mode 3 this button cancels the sticker view's current edit. In any other
                    // mode it switches the activity into mode 3.
                    if(activity.currentMode == 3){
                        activity.stickerView?.cancelBtnClick()
                    }else{
                        activity.processSpecialEditMode(3)
                    }
                }
            })

            aliyunPasterWithImageView.findViewById<ImageView>(R.id.qupai_btn_edit_overlay_cancel).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // In mode 3 the delete goes through stickerView. Otherwise the paster is
                    // removed directly.
                    if(activity.currentMode == 3){
                        activity.stickerView?.clickDelete(null)
                    }else{
                        activity.mSticker?.removePaster()
                    }
                }

            })
        }


        // This also runs when t is null, so the dialog closes even when there is nothing to add.
        activity.hideProgressDialog()
    }

    override fun dataLoadFail(vararg info: Any?) {
        activity.hideProgressDialog()
    }
}
