/*
 * Shows a list of TagTheme entries as a paging RollPagerView of images, each opening its link when
 * tapped. Both constructors inflate the layout and attach the click handler before any data
 * exists. setData stores the list and installs a fresh SimpleLoopAdapter. The adapter's page
 * count, its image lookup and the click handler all read the same themes field, so a pager
 * position always maps to the theme at that index. When exactly one theme is given, the page hint
 * is removed.
 */
package com.seltanex.soltefen.views.milestone.view

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.jude.rollviewpager.OnItemClickListener
import com.jude.rollviewpager.RollPagerView
import com.jude.rollviewpager.adapter.StaticPagerAdapter
import com.seltanex.soltefen.R
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.helper.SwitchToUriHelper
import com.seltanex.soltefen.views.milestone.bean.TagTheme

class LoopBanner : RelativeLayout {

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrRes: AttributeSet) : super(context, attrRes) {
        initView()
    }

    private var loopView : RollPagerView? = null
    private var themes : List<TagTheme>? = null

    fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.view_loop_banner, this)
        loopView = view.findViewById<RollPagerView>(R.id.view_pager)
        loopView?.setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(position: Int) {
                // A null list leaves theme null, so the tap does nothing.
                val theme = themes?.let {
                    it[position]
                }
                val openUrl = theme?.theme_open_url
                // Empty or missing open URLs are skipped, so a theme can be shown as an image
                // only.
                if(!TextUtils.isEmpty(openUrl)) {
                    SwitchToUriHelper.openSafeWebView(context, Uri.parse(openUrl));
                }
            }
        })
    }

    fun setData(themes : List<TagTheme>?) {
        this.themes = themes
        // A new adapter is set on every call so the pager recounts its pages from the list just
        // stored.
        loopView?.setAdapter(SimpleLoopAdapter())
        themes?.let {
            // An empty list keeps the hint, and so does a null list; only a single slide hides it.
            if(1 == it.size) {
                loopView?.setHintView(null)
            }
        }
    }

    private inner class SimpleLoopAdapter : StaticPagerAdapter() {

        override fun getView(container: ViewGroup?, position: Int): View {
            val imageView = ImageView(container?.context)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // A null list gives a null URL, which is passed to the image loader as is.
            val imageUrl : String? = themes?.let {
                it[position]
            }?.theme_image_url
            ImageLoaderHelper.getInstance().show(imageUrl, imageView)
            return imageView
        }

        /**
         * A null list yields zero pages.
         */
        override fun getCount(): Int = themes?.let {
            it.size
        } ?: 0

    }
}
