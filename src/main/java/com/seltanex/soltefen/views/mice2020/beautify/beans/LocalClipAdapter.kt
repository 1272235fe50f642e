/*
 * Shows local video clips in a list that reports one more item than its data holds, leaving a slot
 * with no clip. Binding hands each position's clip to the holder, which shows a thumbnail, check
 * view and trimmed duration for a clip, or only a button when the clip is null. Taps go from the
 * holder to the adapter's listener and update cItem.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.aliyun.svideo.recorder.bean.BBClip
import com.aliyun.svideo.recorder.bean.*
import com.aliyun.svideo.recorder.util.RecordCommon
import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BaseRecycleViewAdapter
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.widgets.RoundImageView

class LocalClipAdapter: BaseRecycleViewAdapter<BBClip, LocalClipAdapter.VH> {

    /**
     * The current clip is the first clip on construction, then whichever non-null clip was last
     * tapped. Binding does not read it, so changing it changes no view by itself.
     */
    var cItem: BBClip? = null
    var l: ItemClickListener? = null

    constructor() : super()

    /**
     * Preselects the first clip when the list is non-empty, then refreshes. Setting l after the
     * refresh still works because holders read l only when tapped.
     */
    constructor(mData: List<BBClip>?, l: ItemClickListener?) {
        setData(mData)
        if (mData?.isNotEmpty() == true)
            cItem = mData[0]
        notifyDataSetChanged()
        this.l = l
    }

    // One extra slot for the item without a clip
    override fun getItemCount(): Int {
        return super.getItemCount()+1
    }

    override fun createNewViewHolder(rootView: View): VH {
        return VH(rootView)
    }

    override fun onBaseBindViewHolder(holder: VH, position: Int) {
        holder.setPosition(position)
        holder.bindData(this, getDataWithPosition(position))
    }

    override fun setLayoutContent(): Int {
        return R.layout.local_clip_item
    }

    inner class VH : BaseViewHolder<BBClip> {
        var adapter: LocalClipAdapter? = null
        constructor(view: View) : super(view) {
            // mData is read at tap time, so the listener gets whatever item this holder was last
            // bound to; a tapped clip becomes the current one.
            itemView.findViewById<ConstraintLayout>(R.id.local_clip_item!!).setOnClickListener { mData?.let { cItem = it }; l?.onClick(mData) }
        }

        fun bindData(adapter: LocalClipAdapter?, data: BBClip?) {
            super.bindData(data)
            this.adapter = adapter
            // Null data is the slot without a clip. The thumbnail and text are cleared and the
            // button swaps with the check view, because a reused holder may still show an earlier
            // clip.
            if (data == null) {
                itemView.findViewById<RoundImageView>(R.id.local_clip_item_iv!!).setImageBitmap(null)
                itemView.findViewById<View>(R.id.local_clip_item_cb!!).visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.local_clip_item_btn!!).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.local_clip_item_tv!!).text = null
            } else {
                ImageLoaderHelper.getInstance().show(data.getLocalPath(), itemView.findViewById<RoundImageView>(R.id.local_clip_item_iv!!))
                // Shows the duration left after the cut, requested with the "MS" argument and
                // formatted to seconds.
                itemView.findViewById<TextView>(R.id.local_clip_item_tv!!).text = RecordCommon.formatToSecond(data.getDurationAfterCut("MS"))
                itemView.findViewById<View>(R.id.local_clip_item_cb!!).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.local_clip_item_btn!!).visibility = View.GONE
            }
        }
    }

    interface ItemClickListener {
        fun onClick(data: BBClip?)
    }
}
