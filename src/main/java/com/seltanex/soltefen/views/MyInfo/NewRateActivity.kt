/*
 * Shows a five-star rating screen: tapping a star sets a score from 1 to 5, animates the stars up
 * to that score and reveals a confirm button whose label depends on whether the score is above 3.
 * Confirming logs the score with the caller-supplied "from" tag, posts the rated events, passes
 * the score to CommonRateHelper and sets the marked state to true. Skipping posts the same events
 * but sets the state to false. Both paths then finish the activity.
 */
package com.seltanex.soltefen.views.MyInfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView

import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils
import com.seltanex.soltefen.repository.server.factory.UserServerFactory
import com.seltanex.soltefen.views.MyInfo.event.DismissRateHintEvent
import com.seltanex.soltefen.views.MyInfo.event.UserRatedEvent
import com.seltanex.soltefen.widgets.PressImageView
import com.seltanex.soltefen.widgets.PressTextView

import org.greenrobot.eventbus.EventBus

class NewRateActivity : BaseActivityV2() {

    var rate = 0
    /**
     * Holds the five star views in order, so index i is the star for score i+1; it stays null
     * until initActivityBaseView fills it.
     */
    var stars : Array<ImageView>? = null
    /**
     * Source tag taken from the "from" extra; it is logged with each event and decides whether
     * skipping is offered.
     */
    var fromWhere : String? = null

    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {
    }

    override fun onCreateBase(): Int = R.layout.new_rate_activity

    override fun initActivityBaseView() {
        findViewById<PressTextView>(R.id.new_rate_confirm_btn).setOnClickListener { clickConfirmBtn() }
        findViewById<PressTextView>(R.id.new_rate_skip_btn).setOnClickListener { clickSkipBtn() }
        findViewById<PressImageView>(R.id.new_rate_back).setOnClickListener { onBackPressed() }
        // Pushes the back button down by the status bar height, since loadDataOnCreate makes the
        // status bar transparent and content draws beneath it.
        ViewHelper.resetLayoutParams(findViewById<PressImageView>(R.id.new_rate_back)).setTopMargin(DeviceUtils.statusBarHeight).requestLayout()

        stars = arrayOf(findViewById(R.id.new_rate_star1), findViewById(R.id.new_rate_star2), findViewById(R.id.new_rate_star3), findViewById(R.id.new_rate_star4), findViewById(R.id.new_rate_star5))
        for (star in stars!!) {
            star.setOnClickListener{ v: View -> clickStar(v) }
        }
        // loadDataOnCreate reads this value, so it relies on this method having run first.
        fromWhere = intent.getStringExtra("from")
    }

    override fun loadDataOnCreate() {
        hideActionBar()
        setStatusBarDarkTheme()
        setStatusBarTransparentWithoutNavBar()

        THStatisticsUtils.recordEventOnlyToFB("enter_rating_page", "from", fromWhere)

        // Callers that pass this tag get no skip button, which leaves confirm or back as the only
        // exits.
        if ("feedback_with_new_user" == fromWhere) {
            findViewById<PressTextView>(R.id.new_rate_skip_btn).visibility = View.GONE
        }
    }

    fun clickStar(v : View) {
        // A click from any other id leaves the previous score unchanged.
        when (v.id) {
            R.id.new_rate_star1 -> rate = 1
            R.id.new_rate_star2 -> rate = 2
            R.id.new_rate_star3 -> rate = 3
            R.id.new_rate_star4 -> rate = 4
            R.id.new_rate_star5 -> rate = 5
        }

        // Scores 4 and 5 get the go_to_rate label; scores 1 to 3 get the other one.
        findViewById<PressTextView>(R.id.new_rate_confirm_btn).setText(if(rate > 3) R.string.go_to_rate else R.string.go_to_tucao)
        findViewById<PressTextView>(R.id.new_rate_confirm_btn).visibility = View.VISIBLE
        // For a score of 3, stars 0 to 2 animate and stars 3 and 4 reset to the unselected image.
        for(i in 0..4) {
            if (i < rate) {
                starAnim(i, stars!![i])
            } else {
                stars!![i].setImageResource(R.drawable.rate_star_unselected)
            }
        }
    }

    fun starAnim(index: Int, v: ImageView) {
        v.animate().cancel()
        var animation = AnimationUtils.loadAnimation(this, R.anim.scale_and_back)
        // Each star's start is delayed by its index times 50 ms, so for a score of 3 the stars
        // start at 0, 50 and 100 ms, one after another.
        v.postDelayed({
            v.startAnimation(animation)
        },  index * 50L)
    }

    fun clickConfirmBtn() {
        var bundle = Bundle()
        bundle.putInt("count", rate)
        bundle.putString("from", fromWhere)
        THStatisticsUtils.recordEventOnlyToFB("rate_submit", bundle)

        EventBus.getDefault().post(UserRatedEvent())
        // Sticky posting keeps the event in EventBus, so subscribers that register later still
        // receive it.
        EventBus.getDefault().postSticky(DismissRateHintEvent())
        // The score and source are handed to CommonRateHelper.jumpWithRate before this screen
        // finishes.
        CommonRateHelper.getInstance().jumpWithRate(this, rate, fromWhere)

        UserServerFactory.setMarkedState(true);

        finish()
    }

    fun clickSkipBtn() {
        THStatisticsUtils.recordEventOnlyToFB("rate_skip", "from", fromWhere)

        EventBus.getDefault().post(UserRatedEvent())
        EventBus.getDefault().postSticky(DismissRateHintEvent())

        // Skipping posts the same two events as confirming; only the logged event and the marked
        // state differ.
        UserServerFactory.setMarkedState(false);

        finish()
    }

    companion object {
        fun getIntent(context: Context, fromWhere: String): Intent {
            val intent = Intent(context, NewRateActivity::class.java)
            // The extra key must match the "from" key read in initActivityBaseView.
            intent.putExtra("from", fromWhere)
            return intent
        }

        fun launchActivity(context: Context, fromWhere: String) {
            context.startActivity(getIntent(context, fromWhere))
        }
    }
}
