/*
 * Shows a full-screen free-trial offer for a baby's membership, with an image carousel, one or two
 * subscription plans and a try button. The page closes itself when the member is missing or
 * already a VIP, when the server request fails, or when a purchase completes. Setup runs in hooks
 * that override the base class. The intent hook picks the baby id, the view hook lays out and
 * wires the buttons, and the load hook builds the purchase helper and requests the promotion.
 * refreshBottomProductInfo polls until billing is ready, processGoogleProductInfo matches server
 * plans to store SKUs, and showProductInfo renders them. currentProduct, set there or by
 * changeProduct, is what the try button buys, and userOptionEvent lets onPause tell a button exit
 * from any other pause.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2

import com.android.billingclient.api.SkuDetails
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.app.GlobalData
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.StringHelper
import com.seltanex.soltefen.helper.SwitchToUriHelper
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.network.THNetworkHelper
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.provider.UserProvider
import com.seltanex.soltefen.repository.server.factory.BabyServerFactory
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.repository.server.model.VideoPriceModel
import com.seltanex.soltefen.views.VideoSpace.dataModel.GooglePurchaseStateChange
import com.seltanex.soltefen.views.VideoSpace.dataModel.pojo.VipDetailStateBean
import com.seltanex.soltefen.views.VideoSpace.helper.THPurchaseHelper
import com.seltanex.soltefen.views.VideoSpace.widgets.OnGoogleConsumedCallback
import com.seltanex.soltefen.widgets.PressImageView
import com.seltanex.soltefen.widgets.SwitchPoint
import com.loopeer.shadow.ShadowView
import com.soltefen.thcommon.thread.ThreadHelper
import com.soltefen.thcommon.util.NetworkUtils

import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Currency
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VIPFreeTrialActivity : BaseActivityV2() {
    /**
     * Captured when the activity is constructed; toBuy compares against it, so a tap with no
     * product closes the page only after more than 5000 ms have passed.
     */
    private val launchTime = System.currentTimeMillis()
    /**
     * -1 means no id was given; getIntentDataInActivityBase then falls back to the baby of the
     * signed-in user's member entry.
     */
    private var babyId = -1L
    /**
     * Null until loadDataOnCreate builds it; refreshBottomProductInfo keeps polling while it is
     * null.
     */
    private var purchase: THPurchaseHelper? = null
    /**
     * The plan the try button buys; stays null until showProductInfo or changeProduct picks one
     * from serverInfo.plans.
     */
    private var currentProduct : VideoPriceModel? = null
    /**
     * Last promotion passed to showProductInfo, assigned even when that call returns early;
     * changeProduct indexes into its plans.
     */
    private var serverInfo : VipDetailStateBean? = null
    /**
     * Set by the close, terms, privacy and try handlers but not by the plan cards; onPause logs a
     * non-normal exit while it is still false.
     */
    private var userOptionEvent = false
    override fun onCreateBase(): Int {
        return R.layout.vip_free_trial_activity
    }

    override fun getPendingTransitionStyle(): AppCompatBaseActivity.PendingTransitionStyle {
        return AppCompatBaseActivity.PendingTransitionStyle.AnimFade
    }

    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {
        // The -1 default makes an absent extra and an explicit -1 behave the same.
        babyId = intent.getLongExtra("baby_id", -1)
        if (babyId == -1L) {
            babyId = MemberProvider.getInstance().getBabyIdByMemberId(UserProvider.getUserId().toString())
        }
    }

    override fun initActivityBaseView() {
        // Registered here and unregistered in onDestroy, so onEvent receives purchase state
        // changes only while this activity exists.
        EventBus.getDefault().register(this)

        THStatisticsUtils.recordEvent("vip_register_trial_page")
        if(GlobalData.probation_vip_dialog != null && !GlobalData.probation_vip_dialog.disappear) {
            //根据后台自动取关弹窗的配置来设置关闭按钮的显隐
            findViewById<PressImageView>(R.id.vip_free_trial_close_btn).visibility = View.GONE
        }

        hideActionBar()
        // The action-bar frame covers the status bar plus a standard action bar height, and the
        // close button is pushed down by the status bar height to line up with it.
        ViewHelper.resetLayoutParams(findViewById<FrameLayout>(R.id.vip_free_trial_action_bar))
                .setHeight(DeviceUtils.statusBarHeight + DeviceUtils.getActionBarHeight()).requestLayout()
        ViewHelper.resetLayoutParams(findViewById<PressImageView>(R.id.vip_free_trial_close_btn))
                .setTopMargin(DeviceUtils.statusBarHeight).requestLayout()
        // Integer arithmetic keeps the header at a 612:1125 height-to-width ratio; on a 1080 px
        // wide screen it is 612 * 1080 / 1125 = 587 px after truncation.
        val headerHeight = 612 * DeviceUtils.screenWPixels / 1125
        ViewHelper.resetLayoutParams(findViewById<ImageView>(R.id.vip_free_trial_header_iv))
                .setHeight(headerHeight).requestLayout()

        findViewById<PressImageView>(R.id.vip_free_trial_close_btn).setOnClickListener { v ->
            userOptionEvent = true
            THStatisticsUtils.recordEvent("vip_register_trial_page_close")
            toHome()
        }
        findViewById<TextView>(R.id.vip_free_trial_terms_btn).setOnClickListener { v ->
            userOptionEvent = true
            // The URL is built as web server base + "/" + the url_add string + "/terms" and opened
            // with the "main_webview" target; the privacy button below follows the same pattern.
            SwitchToUriHelper.switchTo(this,
                    THNetworkHelper.getWebServerUrl(false) + "/" + StringHelper.getString4Res(R.string.url_add) + "/terms", "main_webview")
            THStatisticsUtils.recordEventOnlyToFB("vip_free_trial_terms")
        }
        findViewById<TextView>(R.id.vip_free_trial_policy_btn).setOnClickListener { v ->
            userOptionEvent = true
            SwitchToUriHelper.switchTo(this,
                    THNetworkHelper.getWebServerUrl(false) + "/" + StringHelper.getString4Res(R.string.url_add) + "/privacy", "main_webview")
            THStatisticsUtils.recordEventOnlyToFB("vip_free_trial_privacy")
        }
        // Buys whatever plan is selected at tap time; with none selected, toBuy only closes the
        // page once the 5 s grace period has passed.
        findViewById<ShadowView>(R.id.vip_free_trial_try_btn).setOnClickListener { v ->
            userOptionEvent = true
            THStatisticsUtils.recordEvent("vip_register_trial_page_click")
            toBuy(currentProduct)
        }
        // Uses the member's display name when the baby has a member entry, otherwise the generic
        // "me" string.
        findViewById<TextView>(R.id.vip_free_trial_header_content).text = Global.getString(R.string.app_premium_content
            , (if(MemberProvider.getInstance().getMemberByBabyId(babyId)!=null) MemberProvider.getInstance().getMemberByBabyId(babyId).mDisplayName else Global.getString(R.string.me)))
        // The plan cards only change the selection and highlight, so tapping them does not count
        // as a user exit in onPause.
        findViewById<ShadowView>(R.id.vip_free_trial_p1_btn).setOnClickListener { v -> changeProduct(0) }
        findViewById<ShadowView>(R.id.vip_free_trial_p2_btn).setOnClickListener { v -> changeProduct(1) }
        // Starts with an empty period argument; showProductInfo fills in the trial period once a
        // single plan is known.
        findViewById<TextView>(R.id.vip_free_trial_try_text).text = Global.getString(R.string.start_free_trial,"")
        // The adapter starts empty; the promotion response in loadDataOnCreate supplies its
        // images.
        findViewById<ViewPager2>(R.id.vip_free_trial_rv).adapter = VIPFreeTrialAdapter(babyId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GooglePurchaseStateChange){
        // Only code 0 shows the uncancelable waiting dialog; other codes are ignored here.
        if(event.code == 0){
            showWaitingUncancelDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun loadDataOnCreate() {
        // Leaves at once, before any billing or network work starts, when the baby has no member
        // entry or is already a VIP.
        if (MemberProvider.getInstance().getMemberByBabyId(babyId) == null || MemberProvider.getInstance().getMemberByBabyId(babyId).isMVIP) {
            finish()
            return
        }
        // The helper reports a completed purchase through onGoogleConsumed and the end of billing
        // setup through onPurchaseInitFinish, which the polling in refreshBottomProductInfo waits
        // for.
        purchase = THPurchaseHelper(this,null,object :OnGoogleConsumedCallback<VideoPriceModel>{
            override fun onGoogleConsumed(babyId: Long, product: VideoPriceModel?, vararg info: Any?) {
                if(product!=null){
                    // A plan with a free trial is recorded with price 0; any other plan is
                    // recorded with its price and currency.
                    THStatisticsUtils.recordPurchase(product.mSku, if (product.hasFreeTrial()) 0f else product.price, product.currency)
                }
                // Member data is refreshed before leaving; the page closes whether the refresh
                // succeeds or fails, but the paid event is logged only on success.
                MemberProvider.getInstance().refreshFromServer("VIP_Free_trial", object : DataCallback<Any?> {
                    override fun dataLoadSuccess(obj: Any?, vararg info: Any?) {
                        THStatisticsUtils.recordEvent(null,"vip_register_trial_page_paid","months", product!!.months.toString())
                        toHome()
                    }

                    override fun dataLoadFail(vararg info: Any?) {
                        toHome()
                    }
                })
            }

            override fun onPurchaseInitFinish() {
                billingSetupEnded = true
            }
        })
        // On success the images feed the carousel and its dots, and then the plans are priced; on
        // failure the page closes, as there is nothing to offer.
        BabyServerFactory.getVIPPromotion(babyId,true,object :THDataCallback<VipDetailStateBean>{
            override fun dataLoadSuccess(code: Int, results: VipDetailStateBean) {
                (findViewById<ViewPager2>(R.id.vip_free_trial_rv).adapter as VIPFreeTrialAdapter).setData(results.images)
                // A null or empty image list gives a total of 0 dots.
                findViewById<SwitchPoint>(R.id.vip_free_trial_switch_point).setTotal(
                    if (results.images != null && !results.images.isEmpty())
                        results.images.size
                    else 0
                )

                refreshBottomProductInfo(results)
            }

            override fun dataLoadFail(errorCode: Int, error: ServerError) {
                finish()
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // Paired with the unregister in onPause, so the dots follow page changes only while the
        // activity is in the foreground.
        findViewById<ViewPager2>(R.id.vip_free_trial_rv).registerOnPageChangeCallback(vpChangeCallback)
    }

    override fun onPause() {
        super.onPause()
        findViewById<ViewPager2>(R.id.vip_free_trial_rv).unregisterOnPageChangeCallback(vpChangeCallback)
        // Any pause before one of those taps, such as leaving the app, is logged; once the flag is
        // set, later pauses log nothing.
        if(!userOptionEvent){
            THStatisticsUtils.recordEventOnlyToFB("free_trial_non_normal_exit")
        }
    }

    private fun refreshBottomProductInfo(data : VipDetailStateBean?) {
        // Without plans there is nothing to price, so no polling starts.
        if(data ==null || data.plans==null || data.plans.isEmpty()){
            return
        }
        // Products are shown only after both the purchase helper exists and Google billing is
        // initialised. Until then this re-runs every 500 ms through
        // refreshBottomProductInfoDelayed, and stops once billing setup ended without success.
        if(purchase==null){
            if(!isDestroyed){
                refreshBottomProductInfoDelayed(data)
            }
            return
        }
        if(!purchase!!.initGoogleSuccess){
            //google服务未初始化成功，先从缓存取商品数据，优先显示。同时延迟刷新数据
            if(!loadFromCache){
                // The flag makes the cache query run at most once across all retries; its result
                // can render the plans before a live query does.
                loadFromCache =true
                purchase?.queryProductInfoFromCache(data.productSKU,processGoogleProductInfo(data))
            }
            // Retries go on until billing setup ends; if setup ended without success, only the
            // cached product data is ever shown.
            if(!billingSetupEnded && !isDestroyed){
                refreshBottomProductInfoDelayed(data)
            }
            return
        }
        //直接从goolge服务取
        purchase?.queryProductInfo(false, data.productSKU,processGoogleProductInfo(data))
    }
    /**
     * Guards the one-time cache query in refreshBottomProductInfo.
     */
    private var loadFromCache = false
    /** Set when billing setup has ended, whether or not it succeeded. */
    private var billingSetupEnded = false

    private fun refreshBottomProductInfoDelayed(data: VipDetailStateBean) {
        // Each retry re-enters refreshBottomProductInfo with the same data, which decides again
        // whether to reschedule.
        ThreadHelper.postUIThreadDelayed({
            refreshBottomProductInfo(data)
        }, 500, TimeUnit.MILLISECONDS)
    }

    /**
     * The callback attaches store details to each server plan whose google_product_id equals a
     * SKU, taking the first match; unmatched plans are left untouched, and showProductInfo renders
     * nothing if any plan lacks gProduct.
     */
    private fun processGoogleProductInfo(data: VipDetailStateBean?): DataCallback<List<SkuDetails>> {
        return object : DataCallback<List<SkuDetails>> {
            override fun dataLoadSuccess(obj: List<SkuDetails>?, vararg info: Any?) {
                // A null or empty result leaves the screen unchanged, and failures are ignored as
                // well.
                if (obj != null && !obj.isEmpty()) {
                    for(plans in data!!.plans){
                        loop@for(sku in obj){
                            if(sku.sku==plans.google_product_id){
                                plans.setSkuDetail(sku)
                                break@loop
                            }
                        }
                    }
                    showProductInfo(data)
                }
            }

            override fun dataLoadFail(vararg info: Any?) {
            }
        }
    }

    /**
     * Moves the dot indicator to the carousel's selected page.
     */
    private val vpChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            findViewById<SwitchPoint>(R.id.vip_free_trial_switch_point).setSelection(position)
        }
    }
    private fun showProductInfo(data : VipDetailStateBean?){
        serverInfo = data
        // A plan the store does not know cannot be priced or bought, so nothing is shown.
        if(data==null || !data.hasPlans() || data.plans.any { it.gProduct == null })return
        if(serverInfo!!.plans.size==1){//只有一个基础项目，显示格式类似以前
            // With a single plan, both plan cards are hidden and the description line under the
            // try button carries the price.
            findViewById<ShadowView>(R.id.vip_free_trial_p1_btn).visibility = View.GONE
            findViewById<ShadowView>(R.id.vip_free_trial_p2_btn).visibility = View.GONE
            findViewById<TextView>(R.id.vip_free_trial_try_desc).visibility = View.VISIBLE
            currentProduct = serverInfo!!.plans[0]
            findViewById<TextView>(R.id.vip_free_trial_try_text).text = Global.getString(R.string.start_free_trial,
                StringHelper.getFreeTrialPeriodStr(currentProduct!!.gProduct.freeTrialPeriod))
            val currency = if (TextUtils.isEmpty(currentProduct!!.gProduct.priceCurrencyCode))
                    Currency.getInstance(Locale.getDefault())
                else Currency.getInstance(currentProduct!!.gProduct.priceCurrencyCode)
            // The per-month display price is used for the server hint and for the yearly and
            // quarterly texts; the final branch shows the store price instead.
            val price = currentProduct!!.displayPricePreMonth

            val textHint = if(data!=null && data.probation_message!=null) data.probation_message.hint else null
            if(!TextUtils.isEmpty(textHint)){
                // A server-supplied hint takes priority; its %{money} placeholder is replaced
                // case-sensitively, so "Then %{money}/mo" with a price of "4.99" becomes "Then
                // 4.99/mo".
                findViewById<TextView>(R.id.vip_free_trial_try_desc).text = textHint!!.replace("%{money}",price!!, false)
            }
            else if ("P1Y" == currentProduct!!.gProduct.subscriptionPeriod) {
                findViewById<TextView>(R.id.vip_free_trial_try_desc).text = Global.getString(R.string.vip_product_price_desc3,
                price + " " + Global.getString(R.string.per_month))
            } else if ("P3M" == currentProduct!!.gProduct.subscriptionPeriod) {
                findViewById<TextView>(R.id.vip_free_trial_try_desc).text = Global.getString(R.string.vip_product_price_desc2,
                price + " " + Global.getString(R.string.per_month))
            } else {
                findViewById<TextView>(R.id.vip_free_trial_try_desc).text = Global.getString(R.string.vip_product_price_desc,
                        currentProduct!!.gProduct.price + " " + Global.getString(R.string.per_month))
            }
            return
        }
        // The two-card layout reads plans 0 and 1 directly, so this path expects at least two
        // plans.
        findViewById<ShadowView>(R.id.vip_free_trial_p1_btn).visibility = View.VISIBLE
        findViewById<ShadowView>(R.id.vip_free_trial_p2_btn).visibility = View.VISIBLE
        findViewById<TextView>(R.id.vip_free_trial_try_desc).visibility = View.GONE
        findViewById<TextView>(R.id.vip_free_trial_p1_bv).visibility = View.GONE
        findViewById<TextView>(R.id.vip_free_trial_p2_bv).visibility = View.GONE
        // Each card gets half of the screen width less 56 dp; at 1080 px wide and 3x density (56
        // dp = 168 px), each card is (1080 - 168) / 2 = 456 px.
        val discountMargin = DeviceUtils.dpToPx(56.0)
        ViewHelper.resetLayoutParams(findViewById<ConstraintLayout>(R.id.vip_free_trial_p1_frame))
            .setWidth((DeviceUtils.screenWPixels - discountMargin)/2).requestLayout()
        ViewHelper.resetLayoutParams(findViewById<ConstraintLayout>(R.id.vip_free_trial_p2_frame))
            .setWidth((DeviceUtils.screenWPixels - discountMargin)/2).requestLayout()
        // The recommend flags set the first selection and show the badges. If both are set, plan 1
        // ends up selected because changeProduct(1) runs last. If neither is set, currentProduct
        // keeps its earlier value, which is null on the first render.
        if(serverInfo!!.plans[0].recommend){
            changeProduct(0)
            findViewById<TextView>(R.id.vip_free_trial_p1_bv).visibility = View.VISIBLE
        }else{
            findViewById<ConstraintLayout>(R.id.vip_free_trial_p1_frame).setBackgroundColor(Color.WHITE)
        }
        if(serverInfo!!.plans[1].recommend){
            changeProduct(1)
            findViewById<TextView>(R.id.vip_free_trial_p2_bv).visibility = View.VISIBLE
        }else{
            findViewById<ConstraintLayout>(R.id.vip_free_trial_p2_frame).setBackgroundColor(Color.WHITE)
        }
        findViewById<TextView>(R.id.vip_free_trial_p1_price).text = serverInfo!!.plans[0].displayPricePreMonth
        findViewById<TextView>(R.id.vip_free_trial_p2_price).text = serverInfo!!.plans[1].displayPricePreMonth
        // An empty description hides its view, so that card shows no description line.
        if(TextUtils.isEmpty(serverInfo!!.plans[0].displayDesc)){
            findViewById<TextView>(R.id.vip_free_trial_p1_desc).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.vip_free_trial_p1_desc).text = serverInfo!!.plans[0].displayDesc
            findViewById<TextView>(R.id.vip_free_trial_p1_desc).visibility = View.VISIBLE
        }
        if(TextUtils.isEmpty(serverInfo!!.plans[1].displayDesc)){
            findViewById<TextView>(R.id.vip_free_trial_p2_desc).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.vip_free_trial_p2_desc).text = serverInfo!!.plans[1].displayDesc
            findViewById<TextView>(R.id.vip_free_trial_p2_desc).visibility = View.VISIBLE
        }
    }

    /**
     * Maps ISO 8601 periods to localized per-period strings; an empty input gives "", and an
     * unknown code loses only its first character, so "P2W" becomes "2W".
     */
    @Deprecated("Get subscription interval")
    private fun getSubPeriodStr(subscriptionPeriod: String): String {
        var result: String? = null
        if(!TextUtils.isEmpty(subscriptionPeriod))
            when(subscriptionPeriod) {
                "P1M" -> result = Global.getString(R.string.per_month)
                "P1W" -> result = Global.getString(R.string.per_week)
                "P1Y" -> result = Global.getString(R.string.per_year)
                "P6M" -> result = Global.getString(R.string.per_half_year)
                "P3M" -> result = Global.getString(R.string.per_quarter)
                else -> {
                    result = subscriptionPeriod.substring(1)
                }
            }
        return if (result == null) "" else result
    }

    /**
     * Formats with at most two decimals, rounding toward negative infinity and without grouping,
     * so 1234.567 gives "1234.56" and -1.234 gives "-1.24"; the decimal symbol follows the default
     * locale.
     */
    fun getDot2Format(value: Double): String {
        val df = DecimalFormat()
        df.maximumFractionDigits = 2
        df.groupingSize = 0
        df.roundingMode = RoundingMode.FLOOR
        return df.format(value)
    }

    /**
     * Without the call to super, the back key never closes the page; it closes only through toHome
     * or the finish calls in loadDataOnCreate.
     */
    override fun onBackPressed() {
        //不允许
    }

    fun toBuy(product: VideoPriceModel?){
        //支付
        if(product!=null){
            // Starts the store purchase; completion comes back through the onGoogleConsumed
            // callback built in loadDataOnCreate.
            purchase?.googlePay(babyId, product, null)
        }
        else{//未找到对应的商品，关闭页面
            // For example, a tap 3 s after launch with no product does nothing, while a tap at 6 s
            // closes the page.
            if(System.currentTimeMillis()-launchTime>5000){
                //启动超过5秒容错一下，防止卡页面
                toHome()
            }
        }
    }

    fun changeProduct(index: Int) {
        // A missing or out-of-range plan leaves both the selection and the highlight unchanged.
        if(serverInfo==null || serverInfo!!.plans ==null || serverInfo!!.plans.isEmpty() || index>=serverInfo!!.plans.size)return
        currentProduct = serverInfo!!.plans[index]
        // Any index other than 0 highlights the second card, since only two cards exist; the
        // selected card gets the hollow black outline and the other gets a white background.
        if(index!=0){
            findViewById<ConstraintLayout>(R.id.vip_free_trial_p2_frame).setBackgroundResource(R.drawable.hollow_black_r10)
            findViewById<ConstraintLayout>(R.id.vip_free_trial_p1_frame).setBackgroundColor(Color.WHITE)
        }else{
            findViewById<ConstraintLayout>(R.id.vip_free_trial_p1_frame).setBackgroundResource(R.drawable.hollow_black_r10)
            findViewById<ConstraintLayout>(R.id.vip_free_trial_p2_frame).setBackgroundColor(Color.WHITE)
        }
    }

    /**
     * Every exit after a close tap or a purchase goes through here, and it only finishes this
     * activity.
     */
    fun toHome(){
        finish()
    }

    companion object {
        /**
         * A null babyId leaves out the extra, so the activity falls back to the signed-in user's
         * baby.
         */
        fun getIntent(context: Context, babyId: Long?, fromWhere: String): Intent {
            val intent = Intent(context, VIPFreeTrialActivity::class.java)
            intent.putExtra("from", fromWhere)
            if (babyId != null) {
                intent.putExtra("baby_id", babyId)
            }
            return intent
        }

        fun launchActivity(context: Context, babyId: Long?, fromWhere: String) {
            // Does nothing without a network connection and skips a known member who is already a
            // VIP; a null babyId always launches, and loadDataOnCreate checks the member again.
            if (NetworkUtils.isNetAvailable()) {
                if (babyId != null) {
                    val member = MemberProvider.getInstance().getMemberByBabyId(babyId)
                    // 已是会员则不再展示试用页
                    if (member != null && member.isMVIP) {
                        return
                    }
                }
                context.startActivity(getIntent(context, babyId, fromWhere))
            }
        }
    }
}
