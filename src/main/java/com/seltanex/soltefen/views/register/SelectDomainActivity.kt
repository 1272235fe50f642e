/*
 * Lets the user pick a web address for a member's baby from names suggested by the server, then
 * shows a page for copying and sharing the chosen address. On load, the text field is filled from
 * the baby's existing address or from its nickname or name. Every text change calls changeDomain,
 * which asks the server for available addresses and refills the list. Tapping a suggestion goes
 * through confirmDomain to submitDomain2Server, and on success toNextStep stores the address, sets
 * the activity result and either shows the share page or finishes. mSetDomainMode, chosen in
 * loadDataOnCreate, decides whether a choice is submitted at once or only after a confirm dialog,
 * and which share-page buttons appear.
 */
package com.seltanex.soltefen.views.register

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.app.GlobalData
import com.seltanex.soltefen.base.BaseDialog
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.base.dialog.THTwoDialog
import com.seltanex.soltefen.helper.SNSShareHelper
import com.seltanex.soltefen.helper.StringHelper
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils
import com.seltanex.soltefen.models.Baby
import com.seltanex.soltefen.models.IMember
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.server.factory.BabyServerFactory
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.views.invite.InviteFamilyGuideActivity
import com.seltanex.soltefen.widgets.THToast
import com.soltefen.thcommon.thread.ThreadHelper

import kotlinx.android.synthetic.main.select_domain_activity.*

import java.util.Random
import java.util.concurrent.TimeUnit

class SelectDomainActivity : BaseActivityV2() {

    /**
     * Looked up from the "user_id" extra. Null-safe calls are used on it everywhere except
     * submitDomain2Server, which asserts it non-null.
     */
    private var mMember: IMember? = null
    private var mFrom: String? = null
    /**
     * True unless the page was opened from member detail for a baby that already has an address.
     * In that mode a tapped suggestion is submitted without confirmation, and the share page shows
     * the check button instead of the second share button.
     */
    private var mSetDomainMode: Boolean = false

    /**
     * The name first placed in the field, set by initDomainNameAndRecommendName; changeDomain
     * compares typed text against it.
     */
    private var mDefaultName: String? = null

    private val isFromRegister: Boolean
        get() = "register" == mFrom

    private val isFromAddBaby: Boolean
        get() = "add_baby" == mFrom

    private val isFromMemberDetail: Boolean
        get() = "member_detail" == mFrom

    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {
        mFrom = intent.getStringExtra("from")
        mMember = MemberProvider.getInstance().getMemberById(intent.getStringExtra("user_id"))
    }

    override fun onCreateBase(): Int = R.layout.select_domain_activity

    override fun initActivityBaseView() {
        title = null
        // Any source other than register or add_baby is reported as baby_detail.
        THStatisticsUtils.recordEventOnlyToFB("baby_domain_page", "from",
                if (isFromRegister) "register" else if (isFromAddBaby) "add_baby" else "baby_detail")

        select_domain_check_btn.setOnClickListener {
            if (isFromRegister) {
                // The skip flag is a nullable Boolean, so only an explicit true skips the invite
                // guide.
                if (GlobalData.gSkipInviteInRegister != null && GlobalData.gSkipInviteInRegister!!) {
                    Global.fastLaunchPigMainActivity(this)
                } else {
                    InviteFamilyGuideActivity.launchActivity(this, mMember?.mId, null)
                }
            }
            // Reached in every flow, so the check button always closes this page.
            finish()
        }
        select_domain_scan_iv.setOnClickListener { hideSoftInput() }
        // Returning true consumes the keyboard action, so it only hides the keyboard.
        select_domain_name_et.setOnEditorActionListener { _, _, _ ->
            hideSoftInput()
            true
        }
        select_domain_rv.layoutManager = LinearLayoutManager(this)
        select_domain_rv.adapter = SelectDomainAdapter(object : SelectDomainAdapter.ItemClickListener {
            override fun onClick(domain: String?) {
                confirmDomain(domain)
            }
        })
    }

    override fun loadDataOnCreate() {
        select_domain_name_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Each edit sends a server request. The listener is added before
                // initDomainNameAndRecommendName, so the prefilled name also triggers the first
                // suggestion load.
                changeDomain(select_domain_name_et.text.toString())
            }
        })

        // A baby that already has an address, opened from member detail, starts on the share page
        // with confirmation required before any change.
        if (isFromMemberDetail && !TextUtils.isEmpty(mMember?.baby?.address)) {
            mSetDomainMode = false
            showSharePage()
        } else {
            mSetDomainMode = true
            select_domain_desc_tv.text = Global.getString(R.string.set_domain_desc, mMember?.mDisplayName, mMember?.baby?.hisOrHer(false))
            if (!isFromMemberDetail)
                // The back button is hidden for the register and add-baby flows; onBackPressed
                // also ignores back during registration.
                hideBackBtn()
        }
        initDomainNameAndRecommendName()
        // When nothing could be prefilled, focus and the keyboard are requested after a 500 ms
        // delay so the layout can settle first.
        if (select_domain_name_et.length() < 1) {
            ThreadHelper.postUIThreadDelayed(Runnable {
                select_domain_name_et.requestFocus()
                showSoftInput(select_domain_name_et)
            }, 500, TimeUnit.MILLISECONDS)
        }
    }

    private fun initDomainNameAndRecommendName() {
        if (isFromMemberDetail) {
            // Keeps only the text before the first dot of the existing address, the same split the
            // third share button uses.
            this.mDefaultName = mMember?.baby?.address?.split(".")?.get(0)
        }
        // Falls back to the nickname, then the name, lowercased with spaces removed.
        if (TextUtils.isEmpty(mDefaultName)) {
            mDefaultName = mMember?.baby?.nickname?.toLowerCase()?.replace(" ", "")
            if (TextUtils.isEmpty(mDefaultName))
                mDefaultName = mMember?.baby?.name?.toLowerCase()?.replace(" ", "")
            // Short names get a zero-padded random number appended
            if (!TextUtils.isEmpty(mDefaultName) && mDefaultName!!.length < 3) {
                // nextInt(99999) gives 0 to 99998, and "%5d" pads with spaces that become zeros,
                // so "jo" with 42 becomes "jo00042".
                mDefaultName += Random().nextInt(99999).run { String.format("%5d", this).replace(" ", "0") }
            }
            // Checked after padding; a name with anything other than letters or digits is dropped,
            // leaving the field empty.
            if (!TextUtils.isEmpty(mDefaultName) && !StringHelper.isOnlyEnOrNum(mDefaultName)) {
                mDefaultName = null
            }
        }
        select_domain_name_et.setText(mDefaultName)
    }

    private fun getRecommendDomainUrl(name: String?) {
        // Sends the name with the baby's birthday. An empty or null result clears the list, while
        // a failure leaves the current list unchanged.
        BabyServerFactory.availableAddresses(name, mMember?.baby?.birthdayString, object : THDataCallback<Array<String>> {
            override fun dataLoadSuccess(code: Int, t: Array<String>?) {
                if (t.isNullOrEmpty())
                    resetDomainRV(null)
                else
                    resetDomainRV(t.asList())
            }

            override fun dataLoadFail(code: Int, error: ServerError?) {}
        })
    }

    fun changeDomain(domainName: String) {
        val domainNameChanged = domainName.replace(" ", "")
        // Text of at least 3 letters or digits that differs from the default is queried without
        // its spaces. Otherwise the query uses the stripped text, or the baby's name when the field
        // is empty.
        if (!TextUtils.isEmpty(domainNameChanged) && domainNameChanged.length >= 3 && StringHelper.isOnlyEnOrNum(domainNameChanged) && domainNameChanged != mDefaultName) {
            getRecommendDomainUrl(domainNameChanged)
        } else {
            // With an empty field the baby's raw name is sent, without the lowercasing and space
            // removal used for the prefill.
            getRecommendDomainUrl(if (TextUtils.isEmpty(domainNameChanged)) mMember?.baby?.name else domainNameChanged)
        }
    }

    fun resetDomainRV(domains: List<String>?) {
        (select_domain_rv.adapter!! as SelectDomainAdapter).mData = domains
        select_domain_rv.adapter?.notifyDataSetChanged()
    }

    fun showSharePage() {
        hideSoftInput()
        // In confirm mode the texts name the member and an existing address; in set mode only the
        // generic title changes.
        if (!mSetDomainMode) {
            select_domain_title_tv.text = Global.getString(R.string.set_domain_title2, mMember?.mDisplayName)
            select_domain_desc_tv.text = Global.getString(R.string.set_domain_desc2, mMember?.mDisplayName, mMember?.baby?.hisOrHer(false))
        } else {
            select_domain_title_tv.text = Global.getString(R.string.set_domain_title)
        }
        select_domain_tips.text = Global.getString(R.string.set_domain_tips2)
        select_domain_desc_tv.visibility = View.VISIBLE
        select_domain_share_btn2.visibility = if (mSetDomainMode) View.GONE else View.VISIBLE
        select_domain_check_btn.visibility = if (mSetDomainMode) View.VISIBLE else View.GONE
        select_domain_share_root.visibility = View.VISIBLE
        select_domain_share_btn1.text = mMember?.baby?.address
        // Copies the address to the clipboard with a toast, then opens the system share sheet with
        // the same text.
        select_domain_share_btn1.setOnClickListener {
            val domain = select_domain_share_btn1.text.toString()
            (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)?.apply {
                setPrimaryClip(ClipData.newPlainText("my_domain", domain))
                THToast.show(R.string.copyToClipboardDone)
            }
            SNSShareHelper.shareTextToSystem(this, domain)
        }
        select_domain_share_btn2.setOnClickListener { select_domain_share_btn1.performClick() }
        // Returns to editing with the current address prefix in the field and the caret at its
        // end; the setText also triggers a suggestion request through the watcher.
        select_domain_share_btn3.setOnClickListener {
            select_domain_title_tv.text = Global.getString(R.string.set_domain_title3)
            select_domain_desc_tv.visibility = View.GONE
            select_domain_name_et.setText(mMember?.baby?.address?.split(".")?.get(0))
            select_domain_share_root.visibility = View.GONE
            select_domain_name_et.requestFocus()
            select_domain_name_et.setSelection(select_domain_name_et.text.length)
        }
    }

    private fun confirmDomain(domain: String?) {
        THStatisticsUtils.recordEventOnlyToFB("baby_domain_choose")
        // Set mode submits at once; otherwise the baby already has an address, so replacing it
        // first needs a confirm dialog.
        if (mSetDomainMode) {
            submitDomain2Server(domain)
        } else {
            THTwoDialog.Builder().setTitle(domain).setContent(Global.getString(R.string.set_domain_confirm_dialog, mMember?.mDisplayName))
                    .setRightBtnTxt(Global.getString(R.string.btn_confirm))
                    .setConfirmClickListener(object : BaseDialog.DialogBtnClickListener {
                        override fun onBtnClicked(v: View) {
                            submitDomain2Server(domain)
                        }
                    }).show(supportFragmentManager)
        }
    }

    private fun submitDomain2Server(domain: String?) {
        // The progress dialog is hidden on failure here and on success inside toNextStep.
        showDataLoadProgressDialog()
        BabyServerFactory.updateAddress(mMember!!.babyId, domain, object : THDataCallback<Baby?> {
            override fun dataLoadSuccess(code: Int, t: Baby?) {
                toNextStep(t?.address)
            }

            override fun dataLoadFail(code: Int, error: ServerError?) {
                hideProgressDialog()
            }
        })
        // Recorded as soon as the request is sent, before the server answers.
        THStatisticsUtils.recordEventOnlyToFB("baby_domain_done", "from",
                if (isFromRegister) "register" else if (isFromAddBaby) "add_baby" else "baby_detail")
    }

    private fun toNextStep(newDomain: String?) {
        hideProgressDialog()
        // If the server returns no address, the baby is not updated and no result is set, but the
        // page still advances.
        newDomain?.let {
            mMember?.baby?.address = it
            val data = Intent().apply {
                putExtra("caption", it)
            }
            setResult(Activity.RESULT_OK, data)
        }
        // A first successful choice made while the share page is hidden reveals it; a submission
        // while it is showing closes the activity.
        if (select_domain_share_root.visibility == View.GONE) {
            showSharePage()
        } else {
            finish()
        }
    }

    /**
     * During registration back is ignored entirely. Elsewhere, leaving the editor for a baby that
     * has an address returns to the share page before the activity can close.
     */
    override fun onBackPressed() {
        if (!isFromRegister) {
            if (select_domain_share_root.visibility == View.GONE && !TextUtils.isEmpty(mMember?.baby?.address)) {
                showSharePage()
            } else {
                super.onBackPressed()
            }
        }
    }

    companion object {
        fun getLaunchIntent(context: Context, fromWhere: String, memberId: String): Intent = Intent(context, SelectDomainActivity::class.java).apply {
            putExtra("from", fromWhere)
            putExtra("user_id", memberId)
        }

        fun launchActivity(context: Context, fromWhere: String, memberId: String) {
            if (context is Activity)
                // Activities receive the chosen address back under request code 301 in the
                // "caption" extra; other contexts start it without expecting a result.
                context.startActivityForResult(getLaunchIntent(context, fromWhere, memberId), 301)
            else
                context.startActivity(getLaunchIntent(context, fromWhere, memberId))
        }
    }
}
