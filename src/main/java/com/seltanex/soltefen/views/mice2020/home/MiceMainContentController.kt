/*
 * Switches the home screen between a timeline tab, a tag tab and a camera view by showing, hiding
 * and sliding two tab containers inside one content root that covers the camera. setCurrentVPIndex
 * reads the last shown index from the activity, creates or reuses the tab's fragment and runs
 * slide and fade animations. It then updates the bottom menu and saves the index under
 * "home_last_tab_index". The camera view is resumed when the content root is about to be hidden,
 * and paused 800 ms after a tab becomes visible; the isResumingCamera flag stops a late pause from
 * undoing a fresh resume.
 */
package com.seltanex.soltefen.views.mice2020.home

import android.animation.Animator
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.listener.THAnimatorListener
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.views.ImageTag.upload.event.RefreshAndToTopEvent
import com.seltanex.soltefen.views.mice2020.tag.MiceTagFragment
import com.seltanex.soltefen.views.pig2019.timeline.MiceTimelineFragment
import com.soltefen.thcommon.SharedPreferenceProvider
import com.soltefen.thcommon.thread.ThreadHelper
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class MiceMainContentController(activity: Mice2020MainActivity) {

    var activity: Mice2020MainActivity = activity
    /**
     * Time of the last tap on, or switch to, tab 0, used to detect a double tap; it is set to 0
     * after a double tap fires so that a third quick tap does not fire again.
     */
    private var latestClickMenuTime = 0L
    /**
     * Milliseconds for every slide and fade in this class.
     */
    private val TRANS_ANIM_DURATION = 300L

    /**
     * Covers the camera view while a tab is shown; hiding it reveals the camera.
     */
    private var mFragmentRoot: FrameLayout?
    private var timelineFragment: MiceTimelineFragment? = null
    private var tab1Root: FrameLayout?
    private var tagFragment: MiceTagFragment? = null
    private var tab2Root: FrameLayout?

    // 0 = timeline tab, 2 = tag tab, 1 = camera (content root hidden)
    val currentVPIndex: Int
        get() {
            // Any other combination, including a hidden root or a missing container, reads as 1.
            return if (mFragmentRoot?.visibility == View.VISIBLE &&
                tab1Root?.visibility == View.VISIBLE) {
                0
            } else if (mFragmentRoot?.visibility == View.VISIBLE &&
                tab2Root?.visibility == View.VISIBLE) {
                2
            } else {
                1
            }
        }

    /**
     * Mirrors the content root. Reading gives GONE when the root is null, and writing then does
     * nothing.
     */
    var visibility: Int
        get() = if (mFragmentRoot != null) mFragmentRoot!!.visibility else View.GONE
        set(visibility) {
            if (mFragmentRoot != null) mFragmentRoot!!.visibility = visibility
        }

    fun setCurrentVPIndex(index: Int, showAnim: Boolean) {
        // The previous index comes from the activity's defaultSwitchVP, not from currentVPIndex,
        // so the two can differ if the activity's value is stale.
        val lastShowIndex = activity.defaultSwitchVP
        if (lastShowIndex == index) {
            //connect refresh and to top function
            if (lastShowIndex == 0) {
                // Example: taps at 1000 ms and 1300 ms differ by 300, which is under 500, so the
                // event is posted. The stored time then becomes 1300, having been reset to 0
                // first.
                if (System.currentTimeMillis() - latestClickMenuTime < 500) {
                    EventBus.getDefault().post(RefreshAndToTopEvent())
                    latestClickMenuTime = 0
                }
                latestClickMenuTime = System.currentTimeMillis()
            }
            return
        }
        // The index is saved both here and at the end of the method.
        SharedPreferenceProvider.getInstance().putUserSPInt(
            "home_last_tab_index",
            index
        )
        //connect refresh and to top function
        latestClickMenuTime = System.currentTimeMillis()
        // Stops animations left over from an earlier switch, and drops their listeners first, so
        // their finish callbacks cannot hide a root or container this switch is about to show.
        clearAnim()
        if (index == 0) {
            activity.setStatusBarDarkTheme()
            activity.mTimelineMsgTips.visibility = View.GONE
            // Each fragment is added once into its tab container (a restored one is reused); later
            // switches only toggle visibility.
            if (timelineFragment == null)
                timelineFragment = activity.supportFragmentManager.findFragmentById(R.id.mice_2020_main_tab1) as? MiceTimelineFragment
            if (timelineFragment == null) {
                timelineFragment = MiceTimelineFragment.newInstance()
                activity.supportFragmentManager.beginTransaction().add(
                    R.id.mice_2020_main_tab1,
                    timelineFragment!!
                ).commit()
            }
            visibility = View.VISIBLE
            if (showAnim) {
                if (tab1Root != null) {
                    tab1Root!!.visibility = View.VISIBLE
                }
                if (tab1Root != null) {
                    // Coming from the camera, the tab fades in from transparent; coming from the
                    // other tab, it only slides.
                    tab1Root!!.alpha = if (lastShowIndex == 1) 0f else 1f
                }
                if (tab1Root != null) {
                    // The timeline tab starts one screen width to the left and slides right into
                    // place.
                    tab1Root!!.translationX = -DeviceUtils.screenWPixels.toFloat()
                }
                tab1Root!!.animate().alpha(1f).translationX(0f)
                    .setDuration(TRANS_ANIM_DURATION)
                    .setInterpolator(DecelerateInterpolator())
                    .setListener(object : THAnimatorListener() {
                        override fun onAnimationFinish(animation: Animator) {
                            super.onAnimationFinish(animation)
                            // ViewPropertyAnimator keeps its listener for later animate() calls on
                            // the same view, so it is cleared here to keep this callback from
                            // firing on the next animation.
                            tab1Root!!.animate().setUpdateListener(null)
                            tab1Root!!.animate().setListener(null)
                            tab1Root!!.animate().cancel()
                            // The camera is paused only once the tab fully covers it.
                            delayPauseCamera()
                        }
                    }).start()
                // From tab 2, the tag tab slides out to the right at the same time and is hidden
                // when it finishes. From anywhere else, it is hidden at once.
                if (lastShowIndex == 2) {
                    tab2Root!!.translationX = 0f
                    tab2Root!!.animate().translationX(DeviceUtils.screenWPixels.toFloat())
                        .setDuration(TRANS_ANIM_DURATION)
                        .setInterpolator(DecelerateInterpolator())
                        .setListener(object : THAnimatorListener() {
                            override fun onAnimationFinish(animation: Animator) {
                                super.onAnimationFinish(animation)
                                if (tab2Root != null) {
                                    tab2Root!!.visibility = View.GONE
                                }
                                tab2Root!!.animate().setUpdateListener(null)
                                tab2Root!!.animate().setListener(null)
                                tab2Root!!.animate().cancel()
                            }
                        }).start()
                } else {
                    if (tab2Root != null) {
                        tab2Root!!.visibility = View.GONE
                    }
                }
            } else {
                if (tab1Root != null) {
                    tab1Root!!.alpha = 1f
                }
                if (tab1Root != null) {
                    tab1Root!!.visibility = View.VISIBLE
                }
                if (tab2Root != null) {
                    tab2Root!!.visibility = View.GONE
                }
                // Without animation the tab covers the camera immediately, so the delayed pause is
                // scheduled right away.
                delayPauseCamera()
            }
        } else if (index != 2) {
            // Any index other than 0 or 2 is treated as the camera. The camera resumes before the
            // cover moves, so it is already running when it is revealed.
            resumeCamera()
            activity.setStatusBarLightColor()
            if (showAnim) {
                // The outgoing tab slides off the screen edge it came from, fading as it goes. If
                // the previous index was neither 0 nor 2, the root is hidden at once and no
                // animation runs.
                var anim: ViewPropertyAnimator? = null
                when (lastShowIndex) {
                    0 -> if (tab1Root != null) {
                        anim = tab1Root!!.animate().translationX(
                            -DeviceUtils.screenWPixels.toFloat()
                        )
                    }
                    2 -> if (tab2Root != null) {
                        anim = tab2Root!!.animate().translationX(
                            DeviceUtils.screenWPixels.toFloat()
                        )
                    }
                    else -> if (mFragmentRoot != null) {
                        mFragmentRoot!!.visibility = View.GONE
                    }
                }
                if (anim != null) {
                    // The alpha fade joins the translation already set on the same animator, so
                    // both run together for 300 ms.
                    anim.alpha(0f)
                        .setDuration(TRANS_ANIM_DURATION)
                        .setInterpolator(AccelerateInterpolator())
                        .setListener(object : THAnimatorListener() {
                            override fun onAnimationFinish(animation: Animator) {
                                super.onAnimationFinish(animation)
                                clearAnim()
                                // The content root is hidden only after the slide ends, so the
                                // camera appears once the tab has left.
                                mFragmentRoot!!.visibility = View.GONE
                            }
                        }).start()
                }
            } else {
                mFragmentRoot!!.visibility = View.GONE
            }
        } else {
            activity.setStatusBarDarkTheme()
            if (tagFragment == null)
                // The tag fragment is reused from the fragment manager when one already sits in
                // tab2. Otherwise it is created and added once.
                tagFragment = activity.supportFragmentManager.findFragmentById(R.id.mice_2020_main_tab2) as? MiceTagFragment
            if (tagFragment == null) {
                tagFragment = MiceTagFragment.newInstance(null)
                activity.supportFragmentManager.beginTransaction().add(
                    R.id.mice_2020_main_tab2,
                    tagFragment!!
                ).commit()
            }
            visibility = View.VISIBLE
            if (showAnim) {
                if (tab2Root != null) {
                    tab2Root!!.visibility = View.VISIBLE
                }
                if (tab2Root != null) {
                    tab2Root!!.alpha = if (lastShowIndex == 1) 0f else 1f
                }
                if (tab2Root != null) {
                    // The tag tab starts one screen width to the right and slides left into place,
                    // the mirror of the timeline tab.
                    tab2Root!!.translationX = DeviceUtils.screenWPixels.toFloat()
                }
                tab2Root!!.animate().alpha(1f).translationX(0f)
                    .setDuration(TRANS_ANIM_DURATION)
                    .setInterpolator(DecelerateInterpolator())
                    .setListener(object : THAnimatorListener() {
                        override fun onAnimationFinish(animation: Animator) {
                            super.onAnimationFinish(animation)
                            tab2Root!!.animate().setUpdateListener(null)
                            tab2Root!!.animate().setListener(null)
                            tab2Root!!.animate().cancel()
                            delayPauseCamera()
                        }
                    }).start()
                // From tab 0, the timeline tab slides out to the left and is hidden when it
                // finishes. From anywhere else, it is hidden at once.
                if (lastShowIndex == 0) {
                    tab1Root!!.translationX = 0f
                    tab1Root!!.animate().translationX(
                        -DeviceUtils.screenWPixels.toFloat()
                    )
                        .setDuration(TRANS_ANIM_DURATION)
                        .setInterpolator(DecelerateInterpolator())
                        .setListener(object : THAnimatorListener() {
                            override fun onAnimationFinish(animation: Animator) {
                                super.onAnimationFinish(animation)
                                if (tab1Root != null) {
                                    tab1Root!!.visibility = View.GONE
                                }
                                tab1Root!!.animate().setUpdateListener(null)
                                tab1Root!!.animate().setListener(null)
                                tab1Root!!.animate().cancel()
                            }
                        }).start()
                } else {
                    if (tab1Root != null) {
                        tab1Root!!.visibility = View.GONE
                    }
                }
            } else {
                if (tab2Root != null) {
                    tab2Root!!.alpha = 1f
                }
                if (tab2Root != null) {
                    tab2Root!!.visibility = View.VISIBLE
                }
                if (tab1Root != null) {
                    tab1Root!!.visibility = View.GONE
                }
                delayPauseCamera()
            }
        }
        // The bottom menu is refreshed for every switch, but not when the index is unchanged,
        // because that case returns early.
        activity.bottomMenuController?.refreshBottomMenuState(index, true)
        SharedPreferenceProvider.getInstance().putUserSPInt(
            "home_last_tab_index",
            index
        )
    }

    private fun delayPauseCamera() {
        ThreadHelper.postUIThreadDelayed(object : Runnable {
            override fun run() {
                // Pausing needs the root still visible and no resume in the last 500 ms. Example:
                // a tab finishes appearing at 300 ms, so the pause runs at 1100 ms; a switch to
                // the camera at 900 ms keeps the flag set until 1400 ms, and the pause is skipped.
                if (mFragmentRoot != null && mFragmentRoot!!.visibility == View.VISIBLE &&
                    !isResumingCamera
                ) activity.mCV.onPause()
            }
        }, 800, TimeUnit.MILLISECONDS)
    }

    private var isResumingCamera = false
    private fun resumeCamera() {
        // The flag guards against any delayed pause that lands inside the next 500 ms.
        isResumingCamera = true
        activity.mCV.onResume()
        ThreadHelper.postUIThreadDelayed(object : Runnable {
            override fun run() {
                isResumingCamera = false
            }
        }, 500, TimeUnit.MILLISECONDS)
    }

    private fun clearAnim() {
        // Listeners are removed before cancel, so a cancelled animation does not report to them.
        // Both containers are dereferenced with !!, so this needs them to exist.
        tab1Root!!.animate().setUpdateListener(null)
        tab1Root!!.animate().setListener(null)
        tab1Root!!.animate().cancel()
        tab2Root!!.animate().setUpdateListener(null)
        tab2Root!!.animate().setListener(null)
        tab2Root!!.animate().cancel()
    }

    init {
        this.activity = activity
        (activity.mVPVS.inflate())
        // The content root and both tab containers are looked up once, after the inflate call
        // above, and later calls rely on these references.
        mFragmentRoot = this.activity.findViewById(R.id.mice_2020_main_content)
        tab1Root = this.activity.findViewById(R.id.mice_2020_main_tab1)
        tab2Root = this.activity.findViewById(R.id.mice_2020_main_tab2)
    }
}
