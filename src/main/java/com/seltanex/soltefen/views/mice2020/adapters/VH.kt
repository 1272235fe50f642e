/*
 * Binds one row of a video resource picker, which is either the leading "none" entry or a
 * resource's cover, name, selection mark and download progress. The selection lives in the owning
 * VideoResAdapter. A tap toggles its currentRes, refreshes every row and reports the new choice to
 * the adapter's listener. Progress is read from the adapter's downloadingState map on each bind,
 * so a change only shows once the adapter redraws its rows.
 */
package com.seltanex.soltefen.views.mice2020.adapters

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.helper.ResourceUtils
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean
import com.seltanex.soltefen.widgets.RoundImageView

class VH(item:View) : BaseViewHolder<BBResServerBean>(item) {

    var resAdapter:VideoResAdapter? = null

    init {
        item.findViewById<LinearLayout>(R.id.filter_item_root).setOnClickListener {
            // Tapping the selected resource again clears the selection, and tapping any other row
            // selects it, so the listener may receive null.
            if(resAdapter?.currentRes == mData)
                resAdapter?.currentRes = null
            else
                resAdapter?.currentRes = mData

            // All rows are rebound so that the previously selected row also loses its mark.
            resAdapter?.notifyDataSetChanged()
            resAdapter?.listener?.onResSelected(resAdapter?.currentRes)
        }
    }

    fun bindData(data: BBResServerBean?, adapter: VideoResAdapter) {
        super.bindData(data)
        resAdapter = adapter
        // Tags the bean with the adapter's category and overwrites any earlier value.
        data?.l_category = resAdapter?.category

        val curAdapter = resAdapter
        // With the none button on, row 0 shows the none entry. It is marked selected only while
        // nothing is chosen, and it never shows progress.
        if (curAdapter != null && curAdapter.showNoneBtn && mPosition == 0) {
            itemView.findViewById<RoundImageView>(R.id.filter_item_iv).setImageResource(R.drawable.no_effect)
            itemView.findViewById<TextView>(R.id.filter_item_tv).text = Global.getString(R.string.none)

            if(curAdapter.currentRes == null) {
                itemView.findViewById<View>(R.id.filter_item_cb).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.filter_item_tv).setTextColor(ResourceUtils.getColorResource(R.color.mice_main_color))
            } else {
                itemView.findViewById<View>(R.id.filter_item_cb).visibility = View.INVISIBLE
                itemView.findViewById<TextView>(R.id.filter_item_tv).setTextColor(ResourceUtils.getColorResource(R.color.white))
            }

            itemView.findViewById<ProgressBar>(R.id.filter_item_pb).visibility = View.GONE
            itemView.findViewById<View>(R.id.filter_item_pbbg).visibility = View.GONE
        } else {
            ImageLoaderHelper.getInstance().showV2(null, data?.cover, ImageLoaderHelper.IMG_WIDTH_SMALL, itemView.findViewById<RoundImageView>(R.id.filter_item_iv))
            itemView.findViewById<TextView>(R.id.filter_item_tv).text = data?.name

            // Selection is matched by fId rather than object identity, so a different bean with
            // the same fId still shows as selected.
            if (curAdapter?.currentRes?.fId == mData.fId) {
                itemView.findViewById<View>(R.id.filter_item_cb).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.filter_item_tv).setTextColor(ResourceUtils.getColorResource(R.color.mice_main_color))
            } else {
                itemView.findViewById<View>(R.id.filter_item_cb).visibility = View.INVISIBLE
                itemView.findViewById<TextView>(R.id.filter_item_tv).setTextColor(ResourceUtils.getColorResource(R.color.white))
            }

            var progress = curAdapter?.downloadingState?.get(mData.fId)
        // Only values below 1 are drawn, because addDownloadTask removes an entry instead of
        // storing 1 or more, so a finished download hides the bar. For example, 0.37 draws
        // progress 37.
        if(progress != null && progress!! < 1) {
            // A negative progress fills the secondary bar instead of the primary one
            if(progress!! < 0) {
                itemView.findViewById<ProgressBar>(R.id.filter_item_pb).secondaryProgress = 100
                itemView.findViewById<ProgressBar>(R.id.filter_item_pb).progress = 0
            } else {
                itemView.findViewById<ProgressBar>(R.id.filter_item_pb).secondaryProgress = 0
                itemView.findViewById<ProgressBar>(R.id.filter_item_pb).progress = (progress!! * 100).toInt()
            }
            itemView.findViewById<ProgressBar>(R.id.filter_item_pb).visibility = View.VISIBLE
            itemView.findViewById<View>(R.id.filter_item_pbbg).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ProgressBar>(R.id.filter_item_pb).visibility = View.GONE
            itemView.findViewById<View>(R.id.filter_item_pbbg).visibility = View.GONE
        }
        }
    }
}
