/*
 * Shows a list of ServerImage items in a RecyclerView, with one VIPFreeTrialItem per image.
 * setData replaces the whole list and triggers a full rebind. onCreateViewHolder inflates the item
 * layout, and onBindViewHolder passes the image at each position to its holder.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.seltanex.soltefen.R
import com.seltanex.soltefen.repository.server.model.ServerImage

class VIPFreeTrialAdapter(var babyId:Long):RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setData is first called, and getItemCount reports 0 until then, so binding
     * never reads a null list.
     */
    private var data: List<ServerImage>? = null
    fun setData(d: List<ServerImage>) {
        data = d
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (data==null) 0 else data!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder as VIPFreeTrialItem
        item.setData(data!![position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.vip_free_trial_content, parent, false)
            // Replaces the inflated layout params so each item fills its parent in both
            // directions.
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
           return  VIPFreeTrialItem(view)
    }
}
