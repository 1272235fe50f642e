/*
 * Binds sticker beans into sticker dialog rows and passes each holder the adapter's listener, so
 * tapping a row reports that row's bean.
 */
package com.seltanex.soltefen.views.mice2020.adapters

import android.view.View

import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BaseRecycleViewAdapter
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean

class StickerDialogAdapter : BaseRecycleViewAdapter<BBResServerBean, StickerDialogVH>() {
    var listener: StickerSelectedListener? = null

    override fun createNewViewHolder(rootView: View): StickerDialogVH {
        return StickerDialogVH(rootView)
    }

    override fun onBaseBindViewHolder(holder: StickerDialogVH, position: Int) {
        // The listener is passed on every bind, so a replaced listener takes effect for each row
        // as it is rebound.
        holder.bindData(getDataWithPosition(position), listener)
    }

    override fun setLayoutContent(): Int {
        return R.layout.sticker_dialog_item
    }
}
