/*
 * Shows a one-time upload guide overlay over the main activity, and stores a shared-preference
 * flag so it is not shown again after it has been dismissed. On its first shown call, showGuide
 * inflates the view stub, caches the views and builds two animated APNG weight images; later calls
 * reuse them and only replay the fade-in. Either tap target calls hideGuide, which fades the
 * overlay out and sets the flag. The callback receives 1 when the guide is skipped or the
 * background is tapped, and 0 when the guide button is tapped.
 */
package com.seltanex.soltefen.views.mice2020.camera

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.github.penfeizhou.animation.loader.ResourceStreamLoader
import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.base.listener.THAnimatorListener
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity
import com.soltefen.thcommon.SharedPreferenceProvider

class UploadGuideController {
    private var rootView: ViewGroup? = null
    private var weightIV1:ImageView? = null
    private var weightIV2:ImageView? = null
    private var pb:ImageView? = null

    private var weight1Anim:APNGDrawable? = null
    private var weight2Anim:APNGDrawable? = null

    /**
     * Returns false and reports 1 right away once the flag is set; otherwise it shows the overlay
     * and returns true. The click listeners keep the callback from the call that inflated the
     * views.
     */
    fun showGuide(viewStub: ViewStub, mainActivity: Mice2020MainActivity, callback: BBSimpleCallback<Int>?):Boolean {
        if(SharedPreferenceProvider.getInstance().getAppSPBoolean("UPLOAD_GUIDE_FLAG", false)) {
            callback?.onCallback(1)
            return false
        }

        // A non-null rootView means the stub is already inflated, since a ViewStub can only be
        // inflated once.
        if(rootView == null) {
            viewStub.inflate()
            rootView = mainActivity.findViewById(R.id.upload_guide_root)
            weightIV1 = mainActivity.findViewById(R.id.upload_guide_iv1)
            weightIV2 = mainActivity.findViewById(R.id.upload_guide_iv2)
            pb = mainActivity.findViewById(R.id.upload_guide_pb)

            // Both bottom margins add the navigation bar height so the content sits above it, for
            // example 75dp + bar + 10dp for the second image.
            ViewHelper.resetLayoutParams(weightIV2).setBottomMargin(DeviceUtils.dpToPx(75.0) + DeviceUtils.getNavigationBarHeight(mainActivity) + DeviceUtils.dpToPx(10.0)).requestLayout()
            ViewHelper.resetLayoutParams(mainActivity.findViewById(R.id.upload_guide_btn)).setBottomMargin(DeviceUtils.dpToPx(40.0) + DeviceUtils.getNavigationBarHeight(mainActivity)).requestLayout()

            weight1Anim = APNGDrawable(ResourceStreamLoader(mainActivity, R.mipmap.upload_guide_weight_1))
            weight2Anim = APNGDrawable(ResourceStreamLoader(mainActivity, R.mipmap.upload_guide_weight_2))
            weightIV1?.setImageDrawable(weight1Anim)
            weightIV2?.setImageDrawable(weight2Anim)
            // The spinner only rotates while the upload manager reports pending tasks; otherwise
            // it is removed from layout.
            if(THUploadTaskManager.getInstance().hasUnuploadTask()) {
                pb?.startAnimation(AnimationUtils.loadAnimation(mainActivity, R.anim.rotate_center))
            }else{
                pb?.visibility = View.GONE
            }

            rootView?.setOnClickListener {
                hideGuide()
                callback?.onCallback(1)
            }
            mainActivity.findViewById<View>(R.id.upload_guide_btn)?.setOnClickListener {
                hideGuide()
                callback?.onCallback(0)
            }
        }

        weight1Anim?.start()
        weight2Anim?.start()

        // Clearing the shared animator's listeners before cancelling keeps an unfinished hideGuide
        // fade from setting the view to GONE after this fade-in.
        rootView?.alpha = 0f
        rootView?.visibility = View.VISIBLE
        rootView?.animate()?.setUpdateListener(null)
        rootView?.animate()?.setListener(null)
        rootView?.animate()?.cancel()
        rootView?.animate()?.alpha(1f)?.start()

        return true
    }

    /**
     * The flag is written at once, not when the fade ends, so any showGuide call made during the
     * fade-out already returns false.
     */
    fun hideGuide() {
        weight1Anim?.stop()
        weight2Anim?.stop()
        pb?.clearAnimation()
        rootView?.animate()?.alpha(0f)?.setListener(object : THAnimatorListener(){
            override fun onAnimationFinish(animation: Animator?) {
                super.onAnimationFinish(animation)
                rootView?.apply {
                    // The listener is removed so the view's shared animator does not carry it into
                    // the next animation.
                    this.animate()?.setUpdateListener(null)
                    this.animate()?.setListener(null)
                    this.visibility = View.GONE
                }
            }
        })?.start()
        SharedPreferenceProvider.getInstance().putAppSPBoolean("UPLOAD_GUIDE_FLAG", true)
    }

}
