/*
 * Shows one sticker's cover image and forwards taps on the row to the listener given at bind time,
 * along with the bean bound at that moment.
 */
package com.seltanex.soltefen.views.mice2020.adapters

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean

class StickerDialogVH(item: View) : BaseViewHolder<BBResServerBean>(item) {

    var listener: StickerSelectedListener? = null

    init {
        // The click handler is set once and reads listener and mData only when tapped, so it
        // reports whatever row is bound at tap time.
        item.findViewById<ConstraintLayout>(R.id.sticker_dialog_item).setOnClickListener {
            listener?.onStickerSelected(mData)
        }
    }

    fun bindData(data: BBResServerBean?, l: StickerSelectedListener?) {
        super.bindData(data)
        listener = l

        ImageLoaderHelper.getInstance().showV2(null, data?.cover, ImageLoaderHelper.IMG_WIDTH_SMALL, itemView.findViewById<ImageView>(R.id.sticker_dialog_item_iv))
    }

}
