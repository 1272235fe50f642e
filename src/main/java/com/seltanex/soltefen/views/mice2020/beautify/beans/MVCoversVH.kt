/*
 * Binds one MV cover cell and handles its taps. Position 0 is the "no MV" cell with an icon. Other
 * positions show the cover, a check view when the cell is the adapter's currentMV, and a progress
 * bar while the adapter holds an unfinished download for its eid. A tap toggles the adapter's
 * selection, which re-binds the list through the currentMV setter, then reports the result to
 * itemSelectedLoaderHelper and records a statistics event.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout

import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils
import com.seltanex.soltefen.widgets.RoundImageView

class MVCoversVH(view: View): BaseViewHolder<BBMVServerBean>(view) {

    var adapter: MVCoversAdapter? = null
    fun bindData(adapter: MVCoversAdapter, data: BBMVServerBean?) {
        super.bindData(data)
        this.adapter = adapter
        // mPosition must be set first, as the adapter does with setPosition. Cell 0 keeps its
        // check view visible on its own background and hides the cover and the bar.
        if (mPosition == 0) {
            itemView.findViewById<View>(R.id.mv_covers_cb!!).setBackgroundResource(R.drawable.white_50_r5)
            itemView.findViewById<View>(R.id.mv_covers_cb!!).visibility = View.VISIBLE
            itemView.findViewById<RoundImageView>(R.id.mv_covers_iv!!).setImageBitmap(null)
            itemView.findViewById<RoundImageView>(R.id.mv_covers_iv!!).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.mv_covers_icon!!).visibility = View.VISIBLE
            itemView.findViewById<FrameLayout>(R.id.mv_covers_pb_root!!).visibility = View.GONE
        } else {
            if (adapter.currentMV == data) {
                itemView.findViewById<View>(R.id.mv_covers_cb!!).visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the check view's layout space.
                itemView.findViewById<View>(R.id.mv_covers_cb!!).visibility = View.INVISIBLE
            }
            itemView.findViewById<RoundImageView>(R.id.mv_covers_iv!!).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.mv_covers_cb!!).setBackgroundResource(R.drawable.app_main_r6)
            ImageLoaderHelper.getInstance().showV2(null, data?.getCover(), ImageLoaderHelper.IMG_WIDTH_SMALL, itemView.findViewById<RoundImageView>(R.id.mv_covers_iv!!))
            itemView.findViewById<ImageView>(R.id.mv_covers_icon!!).visibility = View.GONE
            // A missing entry defaults to 1.0 and so hides the bar. Positions after 0 must bind a
            // non-null bean because of data!!.
            if (!adapter.downloadingState.isNullOrEmpty() && ((adapter.downloadingState!![data!!.eid]
                        ?: 1.0f) < 1.0f)) {
                // The progress is scaled by 100 and truncated, so 0.357 sets the bar to 35.
                itemView.findViewById<ProgressBar>(R.id.mv_covers_pb).progress = (adapter.downloadingState!![data.eid]!! * 100).toInt()
                itemView.findViewById<FrameLayout>(R.id.mv_covers_pb_root!!).visibility = View.VISIBLE
            } else {
                itemView.findViewById<FrameLayout>(R.id.mv_covers_pb_root!!).visibility = View.GONE
            }
        }

        // A new listener is set on each bind, and it compares with mData when tapped, not when
        // bound.
        itemView.findViewById<ConstraintLayout>(R.id.mv_covers_root).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tapping the selected cell deselects it, and tapping any other cell selects it.
                // Cell 0 binds null, so tapping it always leaves currentMV null.
                adapter.currentMV = if (adapter.currentMV == mData) {
                    itemView.findViewById<View>(R.id.mv_covers_cb!!).visibility = View.GONE
                    null
                } else {
                    itemView.findViewById<View>(R.id.mv_covers_cb!!).visibility = View.VISIBLE
                    mData
                }
                adapter.itemSelectedLoaderHelper?.dataLoadSuccess(adapter.currentMV)
                THStatisticsUtils.recordEvent("camera_edit_add_mv")
            }
        })
    }
}
