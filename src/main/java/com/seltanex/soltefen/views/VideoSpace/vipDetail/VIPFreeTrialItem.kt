/*
 * Binds one ServerImage into a view holder. It scales the image view's height to the screen width,
 * loads the image source, and makes the root view open the image's open_url when tapped. onClick
 * ignores taps until setData has stored an image.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.seltanex.soltefen.R
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.helper.SwitchToUriHelper
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.repository.server.model.ServerImage

class VIPFreeTrialItem(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
    var mData: ServerImage? = null
    fun setData(data: ServerImage) {
        mData = data
        // Keeps the aspect ratio using integer math, multiplying before dividing. For example,
        // height 1000, width 750 and screen 1080 give 1000*1080/750 = 1440. A zero width skips
        // resizing, which avoids dividing by zero.
        if(mData!!.width>0)
        ViewHelper.resetLayoutParams(itemView.findViewById<ImageView>(R.id.vip_free_trial_content_iv))
            .setHeight(mData!!.height*DeviceUtils.screenWPixels/mData!!.width).requestLayout()
        // A tap on the root opens the image's open_url.
        itemView.findViewById<FrameLayout>(R.id.vip_free_trial_content_root).setOnClickListener(this)
        ImageLoaderHelper.getInstance().show(data.src, itemView.findViewById<ImageView>(R.id.vip_free_trial_content_iv))
    }

    override fun onClick(v: View?) {
        if(mData!=null)
            SwitchToUriHelper.switchTo(v?.context,mData!!.open_url,"main_webview")
    }




}
