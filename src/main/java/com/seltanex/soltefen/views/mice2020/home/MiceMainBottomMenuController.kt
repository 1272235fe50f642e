/*
 * Runs the main screen's three-tab bottom menu. It inflates the menu from the activity's stub,
 * sends clicks from five views through one handler to the activity's setCurrentVPIndex, and moves
 * the views between two states: a full menu for tabs 0 and 2, and a collapsed menu for tab 1,
 * where the camera button grows and rises. refreshBottomMenuState applies a tab and stores it in
 * activity.defaultSwitchVP, which the next call compares against. A single ValueAnimator running
 * from 0 to 1 is shared by every transition and cleared before each one, so only the latest
 * direction moves the views. Heights and offsets include the navigation bar height so the menu
 * sits above it.
 */
package com.seltanex.soltefen.views.mice2020.home

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.constraintlayout.widget.Guideline

import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.SolteFenApplication
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.ResourceUtils
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.views.im.helper.ConversationCache
import com.soltefen.thcommon.thread.ThreadHelper

/**
 * Create at most once per activity, because init inflates activity.bottomMenuVS, and a ViewStub
 * can be inflated only once.
 */
class MiceMainBottomMenuController(activity:Mice2020MainActivity) {
    var activity:Mice2020MainActivity = activity
    private var mMenuRoot:ViewGroup? = null
    private var mMenuBG:View? = null
    private var mTimelineBtn:View? = null
    private var mTimelineBtnTV:TextView? = null
    private var mTimelinePB:View? = null
    private var mCameraBtn:View? = null
    private var mTagBtn:View? = null
    private var mTagBtnTV:TextView? = null
    /**
     * Read first in init, where both the guideline and the background height depend on it.
     */
    private val mNavHeight:Int by lazy { DeviceUtils.getNavigationBarHeight(this.activity) }
    private var mNavGuideline:Guideline? = null

    /**
     * Background height plus the navigation bar. With a 150px value from dpToPx(75.0) and a 48px
     * bar, this is 198px, and the same value is used as the translationY that pushes the
     * background fully below the screen.
     */
    var BOTTOM_BG_HEIGHT = 0
    var RED_TIPS_DEFAULT_MARGIN = 0
    /**
     * Set to true at the end of init, so only the first menu click after construction is deferred.
     */
    private var isFirstClick = false
    val BOTTOM_BTN_DEFAULT_MARGIN:Int
    val BOTTOM_BTN_RISE_DISTENCE:Int
    /**
     * Reused for both directions; each refresh removes its old listeners before adding a new one.
     */
    private var valueAnimator = ValueAnimator.ofFloat(0f, 1f)

    init {
        // Must run before the findViewById calls below, because those views only exist after
        // inflation.
        activity.bottomMenuVS.inflate()
        mMenuRoot = activity.findViewById(R.id.mice_2020_bottom_menu_root)
        mMenuBG = activity.findViewById(R.id.mice_2020_bottom_menu_bg)
        mTimelineBtn = activity.findViewById(R.id.main_bottom_menu_tab1_ic)
        mTimelineBtnTV = activity.findViewById(R.id.main_bottom_menu_tab1_tv)
        mTimelinePB = activity.findViewById(R.id.mice_2020_main_loading_pb)
        mCameraBtn = activity.findViewById(R.id.main_bottom_menu_tab2)
        mTagBtn = activity.findViewById(R.id.main_bottom_menu_tab3_ic)
        mTagBtnTV = activity.findViewById(R.id.main_bottom_menu_tab3_tv)

        // The icon and label of each side tab have separate listeners, but all of them call
        // clickMenuBtn, which maps both views of a tab to the same index.
        mTimelineBtn!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                clickMenuBtn(v!!)
            }
        })
        mTimelineBtnTV!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                clickMenuBtn(v!!)
            }
        })
        mCameraBtn!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                clickMenuBtn(v!!)
            }
        })
        mTagBtn!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                clickMenuBtn(v!!)
            }
        })
        mTagBtnTV!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                clickMenuBtn(v!!)
            }
        })

        // Setting the guideline end to the navigation bar height keeps the menu content above the
        // bar.
        mNavGuideline = activity.findViewById(R.id.main_bottom_menu_center_guideline_nav_gl);
        mNavGuideline?.apply {
            setGuidelineEnd(mNavHeight)
        }

        BOTTOM_BG_HEIGHT = DeviceUtils.dpToPx(75.0) + mNavHeight
        ViewHelper.resetLayoutParams(mMenuBG).setHeight(BOTTOM_BG_HEIGHT).requestLayout()
        // The background starts translated down by its full height, which is the collapsed,
        // camera-tab look, until a tab is applied.
        mMenuBG?.translationY = BOTTOM_BG_HEIGHT.toFloat()
        RED_TIPS_DEFAULT_MARGIN = DeviceUtils.dpToPx(75.0) + mNavHeight

        // Without the necessary permission, the camera button is placed at its fully risen
        // camera-tab position right away.
        if(activity.mCV.isNoNecessaryPermission) {
            setCameraBtnPosition(1f)
        }

        isFirstClick = true
        // Menu state is 40dp minus the 20dp rise, giving a 20dp button margin; collapsed state
        // keeps the full 40dp.
        BOTTOM_BTN_DEFAULT_MARGIN = DeviceUtils.dpToPx(40.0)
        BOTTOM_BTN_RISE_DISTENCE = DeviceUtils.dpToPx(20.0)
    }

    fun clickMenuBtn(v:View) {
        // Any view that is not a side-tab icon or label, in practice the camera button, maps to
        // tab 1.
        val index:Int = when(v.id) {
            R.id.main_bottom_menu_tab1_ic, R.id.main_bottom_menu_tab1_tv -> 0
            R.id.main_bottom_menu_tab3_ic, R.id.main_bottom_menu_tab3_tv -> 2
            else -> 1
        }
        // The first click is handed to ThreadHelper.runOnIdle rather than switching the pager
        // directly; later clicks switch at once.
        if(isFirstClick) {
            isFirstClick = false
            ThreadHelper.runOnIdle(object :Runnable{
                override fun run() {

                    activity.setCurrentVPIndex(index, true)
                }
            })
        } else
            activity.setCurrentVPIndex(index, true)

        // Logs the tab as timeline, camera or tag from the index; babyId is passed as null when no
        // member is selected.
        THStatisticsUtils.recordEvent(MemberProvider.getInstance().currentSelectedMember?.babyId, "tab_item_tap", "type", if(index == 0) "timeline" else if(index == 1) "camera" else "tag")
    }

    // value runs from 0 (menu tab) to 1 (camera tab)
    private fun setCameraBtnPosition(value:Float) {
        // The record button shows only at exactly 1, and the menu camera button only below 1, so
        // at the end of a transition exactly one of the two is visible.
        activity.mCV.mVideoRecordView.mControlView?.aliyunRecordBtn?.visibility = (if(value < 1) View.GONE else View.VISIBLE)
        mCameraBtn?.visibility = if(value < 1) View.VISIBLE else View.GONE
        // Grows from 1x at value 0 to 1.32x at value 1.
        mCameraBtn?.scaleX = 1f + value * 0.32f
        mCameraBtn?.scaleY = 1f + value * 0.32f
        // Bottom margin goes from 30dp at 0 to 137dp at 1. For example, 0.5 gives 30 + 53.5 =
        // 83.5dp.
        ViewHelper.resetLayoutParams(mCameraBtn).setBottomMargin(DeviceUtils.dpToPx(30 + 107.0 * value)).requestLayout()
        // Without the permission, the button stays visible at every value and fades from alpha 1
        // at 0 to 0.3 at 1.
        if(activity.mCV.isNoNecessaryPermission){
            mCameraBtn?.alpha = (0.3 + 0.7 * (1 - (value))).toFloat()
            mCameraBtn?.visibility = View.VISIBLE
        }
    }

    fun refreshBottomMenuState(tabIndex:Int, showAnim:Boolean) {
        // Does nothing if the menu views were never found.
        if(mMenuRoot == null) return
        // Reselecting the current tab skips all animation; on tab 1 with the permission granted,
        // it only makes sure the menu camera button is hidden.
        if(activity.defaultSwitchVP == tabIndex) {
            if(tabIndex == 1) {
                if(!activity.mCV.isNoNecessaryPermission){
                    if(mCameraBtn?.visibility == View.VISIBLE)
                        mCameraBtn?.visibility = View.GONE
                }
            }
            return
        }
        // The previous tab decides whether the reverse animation is attached; -1 is handled in the
        // non-animated branch below like coming from tab 1.
        val lastIndex = activity.defaultSwitchVP
        activity.defaultSwitchVP = tabIndex

        // Removes listeners left from the previous transition so two directions never drive the
        // same views together.
        valueAnimator.removeAllUpdateListeners()
        valueAnimator.removeAllListeners()
        valueAnimator.cancel()

        // Any real tab change hides both the upload animation view and the spinner.
        activity.uploadAnimView.visibility = View.GONE
        hideUploadingPB()

        mTimelineBtn!!.isSelected = false
        mTagBtn!!.isSelected = false
        // Tab 1 leaves the label colours as they were.
        when(tabIndex) {
            0 -> {
                ConversationCache.refreshKnowMstCount()
                mTimelineBtn!!.isSelected = true
                mTimelineBtnTV!!.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray))
                mTagBtnTV!!.setTextColor(ResourceUtils.getColorResource(R.color.hint))
            }
            2 -> {
                mTagBtn!!.isSelected = true
                mTimelineBtnTV!!.setTextColor(ResourceUtils.getColorResource(R.color.hint))
                mTagBtnTV!!.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray))
            }
        }

        if(tabIndex == 0 || tabIndex == 2) {
            mCameraBtn!!.alpha = 1f
            mCameraBtn!!.visibility = View.VISIBLE
            // The animation is attached only when coming from tab 1. Between tabs 0 and 2 the
            // animator still starts but has no update listener, so nothing moves.
            if(lastIndex == 1) {
                valueAnimator?.addUpdateListener(object :ValueAnimator.AnimatorUpdateListener{
                    override fun onAnimationUpdate(animation: ValueAnimator?) {
                        val value = animation?.animatedValue as Float
                        // Reverse direction: at value 0.5 the background is half hidden and the
                        // button margins are 40 - 10 = 30dp, reaching the full menu at value 1.
                        mMenuBG?.translationY = BOTTOM_BG_HEIGHT * (1-value)
                        mTagBtnTV?.alpha = value
                        mTimelineBtnTV?.alpha = value
                        ViewHelper.resetLayoutParams(mTagBtn).setBottomMargin((BOTTOM_BTN_DEFAULT_MARGIN - BOTTOM_BTN_RISE_DISTENCE * value).toInt()).requestLayout()
                        ViewHelper.resetLayoutParams(mTimelineBtn).setBottomMargin((BOTTOM_BTN_DEFAULT_MARGIN - BOTTOM_BTN_RISE_DISTENCE * value).toInt()).requestLayout()
                        ViewHelper.resetLayoutParams(activity.mTimelineMsgTips).setBottomMargin((RED_TIPS_DEFAULT_MARGIN - BOTTOM_BTN_RISE_DISTENCE * value).toInt()).requestLayout()
                        setCameraBtnPosition(1 - value)
                    }
                })
            }

        } else {
            mCameraBtn!!.visibility = View.GONE

            // Runs every time tab 1 is entered, before any animation starts.
            activity.mCV.queryNecessaryPermission()
            if(showAnim) {
                // Forward direction: value 0 is the full menu and value 1 is the collapsed camera
                // state.
                valueAnimator?.addUpdateListener(object :ValueAnimator.AnimatorUpdateListener{
                    override fun onAnimationUpdate(animation: ValueAnimator?) {
                        val value = animation?.animatedValue as Float
                        mMenuBG?.translationY = BOTTOM_BG_HEIGHT * value
                        mTagBtnTV?.alpha = (1 - value)
                        mTimelineBtnTV?.alpha = (1 - value)
                        ViewHelper.resetLayoutParams(mTagBtn).setBottomMargin((BOTTOM_BTN_DEFAULT_MARGIN - BOTTOM_BTN_RISE_DISTENCE * (1-value)).toInt()).requestLayout()
                        ViewHelper.resetLayoutParams(mTimelineBtn).setBottomMargin((BOTTOM_BTN_DEFAULT_MARGIN - BOTTOM_BTN_RISE_DISTENCE * (1-value)).toInt()).requestLayout()
                        ViewHelper.resetLayoutParams(activity.mTimelineMsgTips).setBottomMargin((RED_TIPS_DEFAULT_MARGIN - BOTTOM_BTN_RISE_DISTENCE * (1-value)).toInt()).requestLayout()
                        setCameraBtnPosition(value)
                    }
                })
            }
        }

        // With no animation, the branches below apply the end state of the chosen direction
        // directly.
        if(showAnim) {
            valueAnimator?.start()
        } else {
            if(tabIndex == 0 || tabIndex == 2) {
                mCameraBtn!!.alpha = 1f
                mCameraBtn!!.visibility = View.VISIBLE
                mMenuBG?.translationY = 0f
                // Labels and margins are reset only when leaving tab 1 or the -1 start state; when
                // switching between 0 and 2 they are already in place.
                if(lastIndex == 1 || lastIndex == -1) {
                    mTagBtnTV?.alpha = 1f
                    mTimelineBtnTV?.alpha = 1f
                    ViewHelper.resetLayoutParams(mTagBtn).setBottomMargin((BOTTOM_BTN_DEFAULT_MARGIN - BOTTOM_BTN_RISE_DISTENCE * 1).toInt()).requestLayout()
                    ViewHelper.resetLayoutParams(mTimelineBtn).setBottomMargin((BOTTOM_BTN_DEFAULT_MARGIN - BOTTOM_BTN_RISE_DISTENCE * 1).toInt()).requestLayout()
                    ViewHelper.resetLayoutParams(activity.mTimelineMsgTips).setBottomMargin((RED_TIPS_DEFAULT_MARGIN - BOTTOM_BTN_RISE_DISTENCE * 1).toInt()).requestLayout()
                    setCameraBtnPosition(0f)
                }
            } else {
                // Collapsed end state: background hidden, labels transparent, button margins back
                // to the full 40dp, camera button fully risen.
                mMenuBG?.translationY = BOTTOM_BG_HEIGHT.toFloat()
                mTagBtnTV?.alpha = 0f
                mTimelineBtnTV?.alpha = 0f
                ViewHelper.resetLayoutParams(mTagBtn).setBottomMargin((BOTTOM_BTN_DEFAULT_MARGIN - BOTTOM_BTN_RISE_DISTENCE * 0).toInt()).requestLayout()
                ViewHelper.resetLayoutParams(mTimelineBtn).setBottomMargin((BOTTOM_BTN_DEFAULT_MARGIN - BOTTOM_BTN_RISE_DISTENCE * 0).toInt()).requestLayout()
                ViewHelper.resetLayoutParams(activity.mTimelineMsgTips).setBottomMargin((RED_TIPS_DEFAULT_MARGIN - BOTTOM_BTN_RISE_DISTENCE * 0).toInt()).requestLayout()
                setCameraBtnPosition(1f)
            }
        }
    }

    /**
     * Reads as GONE when the root view was not found.
     */
    var visibility:Int
        get() = mMenuRoot?.visibility ?: View.GONE
        set(visibility) {
        mMenuRoot?.visibility = visibility
        // Hiding the menu also hides the timeline red tips; showing it refreshes the unread count
        // instead of showing the tips directly.
        if(visibility != View.VISIBLE)
            activity.mTimelineMsgTips.visibility = visibility
        else
            activity.refreshUnreadMsgCount()
    }

    fun showUploadingPB() {
        // The rotation is loaded with the application context and started before the spinner
        // becomes visible.
        mTimelinePB?.startAnimation(AnimationUtils.loadAnimation(SolteFenApplication.getInstance(), R.anim.rotate_center))
        mTimelinePB?.visibility = View.VISIBLE
    }

    fun hideUploadingPB() {
        // The animation is cleared before the view is hidden.
        mTimelinePB?.clearAnimation()
        mTimelinePB?.visibility = View.GONE
    }
}
