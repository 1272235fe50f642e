/*
 * Runs the account-deletion screen: the user picks a reason from a hintable spinner, which reveals
 * a second question and slides the bottom zone into place. The user then types either their
 * password or, for accounts without one, the literal word DELETE. afterTextChanged keeps the
 * delete button enabled only while that input is acceptable, and the button sends the typed text
 * to UserServerFactory.deleteAccount. On success the session is cleared through Global.logout and
 * the task restarts at LoadingActivity; on failure only the progress dialog is dismissed. The
 * chosen reason is logged to statistics as soon as the request is sent, without waiting for its
 * result.
 */
package com.seltanex.soltefen.views.MyInfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.repository.provider.UserProvider
import com.seltanex.soltefen.repository.server.factory.UserServerFactory
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.views.auth.loading.LoadingActivity
import com.seltanex.soltefen.widgets.PressTextView

import okhttp3.ResponseBody

import pyxis.uzuki.live.hintablespinner.HintableSpinner

class DeleteAccountActivity : BaseActivityV2(), TextWatcher {
    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) = Unit

    override fun onCreateBase(): Int = R.layout.delete_account_activity

    override fun initActivityBaseView() {
        // The activity itself is the TextWatcher, so every edit of the second answer runs
        // afterTextChanged, which re-evaluates whether the delete button is enabled.
        findViewById<EditText>(R.id.delete_account_q2_et).addTextChangedListener(this)
        findViewById<PressTextView>(R.id.delete_account_btn).setOnClickListener {
            deleteAccountToServer()
        }
    }

    override fun loadDataOnCreate() {
        // The subtitle string is formatted with the user's display name and then parsed as HTML,
        // so markup in the resource is rendered as styling.
        findViewById<TextView>(R.id.delete_account_subtitle_tv).text = Html.fromHtml(Global.getString(R.string.delete_account_subtitle, UserProvider.getUser().display_name))

        // Tapping the arrow image opens the spinner's dropdown just as tapping the spinner itself
        // would.
        findViewById<ImageView>(R.id.delete_account_spinner_arrow).setOnClickListener {
            findViewById<HintableSpinner>(R.id.delete_account_spinner).performClick()
        }
        findViewById<HintableSpinner>(R.id.delete_account_spinner).onItemSelectedListener = object : HintableSpinner.OnItemSelectedListener {
            override fun onItemSelected(isNothingSelected: Boolean, v: View?, pos: Int, content: String?) {
                // The hint row reports isNothingSelected; returning early means only a real reason
                // reveals the next step.
                if (isNothingSelected) {
                    return
                }
                checkAndRunNextStepAnim()
            }
        }
        findViewById<HintableSpinner>(R.id.delete_account_spinner).addDropdownList(
                Global.getString(R.string.delete_account_a1_1),
                Global.getString(R.string.delete_account_a1_2),
                Global.getString(R.string.delete_account_a1_3),
                Global.getString(R.string.delete_account_a1_4),
                Global.getString(R.string.delete_account_a1_5),
                Global.getString(R.string.delete_account_a1_6),
                Global.getString(R.string.delete_account_a1_7),
                Global.getString(R.string.delete_account_a1_8))
    }

    fun checkAndRunNextStepAnim() {
        // The divider's INVISIBLE state marks the second step as not yet shown, so this block runs
        // once; after the first real selection the divider is VISIBLE, and picking another reason
        // changes nothing here.
        if (findViewById<View>(R.id.delete_account_q2_divider).visibility == View.INVISIBLE) {
            // Alpha is zeroed before each view becomes visible, so the view starts transparent and
            // fades in instead of flashing at full opacity.
            findViewById<TextView>(R.id.delete_account_q2_title_tv).alpha = 0f
            findViewById<TextView>(R.id.delete_account_q2_title_tv).visibility = View.VISIBLE

            findViewById<EditText>(R.id.delete_account_q2_et).alpha = 0f
            findViewById<EditText>(R.id.delete_account_q2_et).visibility = View.VISIBLE

            findViewById<View>(R.id.delete_account_q2_divider).alpha = 0f
            findViewById<View>(R.id.delete_account_q2_divider).visibility = View.VISIBLE

            // Anim
            findViewById<TextView>(R.id.delete_account_q2_title_tv).animate()
                    .alpha(1f).start()
            findViewById<EditText>(R.id.delete_account_q2_et).animate()
                    .alpha(1f).start()
            findViewById<View>(R.id.delete_account_q2_divider).animate()
                    .alpha(1f).start()
            // Translating the bottom zone to 0 moves it back to its laid-out position, whatever
            // offset it had before.
            findViewById<LinearLayout>(R.id.delete_account_bottom_zone).animate()
                    .translationY(0f).start()

            // Accounts without a password get a different question and a plain-text field, because
            // they must type DELETE instead of a hidden password.
            if (!UserProvider.getUser().havePassword()) {
                findViewById<TextView>(R.id.delete_account_q2_title_tv).text = Global.getString(R.string.delete_account_q3)
                findViewById<EditText>(R.id.delete_account_q2_et).inputType = InputType.TYPE_CLASS_TEXT
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // For password accounts any non-empty text enables the button; whether the password is
        // right is decided by the server, not by this check.
        if (findViewById<EditText>(R.id.delete_account_q2_et).length() > 0
                && UserProvider.getUser().havePassword()) {
            findViewById<PressTextView>(R.id.delete_account_btn).isEnabled = true
            findViewById<PressTextView>(R.id.delete_account_btn).alpha = 1f
        }
        else if (findViewById<EditText>(R.id.delete_account_q2_et).length() > 0
                && "DELETE" == findViewById<EditText>(R.id.delete_account_q2_et).text.toString()) {
            findViewById<PressTextView>(R.id.delete_account_btn).isEnabled = true
            findViewById<PressTextView>(R.id.delete_account_btn).alpha = 1f
        }
        else {
            // The disabled state is also shown visually by dimming the button to 40% opacity.
            findViewById<PressTextView>(R.id.delete_account_btn).isEnabled = false
            findViewById<PressTextView>(R.id.delete_account_btn).alpha = 0.4f
        }
    }

    private fun deleteAccountToServer() {
        showDataLoadProgressDialog()
        // The raw text of the answer field is sent as is, whether it holds a password or the word
        // DELETE.
        UserServerFactory.deleteAccount(findViewById<EditText>(R.id.delete_account_q2_et).text.toString(), object : THDataCallback<ResponseBody> {
            override fun dataLoadSuccess(code: Int, t: ResponseBody?) {
                hideProgressDialog()
                Global.logout(this@DeleteAccountActivity)
                var intent = LoadingActivity.getLaunchIntent(this@DeleteAccountActivity)
                // NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back
                // cannot return to screens of the logged-out user.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                finish()
            }

            override fun dataLoadFail(code: Int, serverError: ServerError?) {
                // On failure the user stays on this screen with the input untouched, and no
                // message is shown here.
                hideProgressDialog()
            }
        })
        // This runs right after the request is issued, so the reason is recorded even if the
        // deletion later fails; the value is null when no item is selected.
        THStatisticsUtils.recordEventOnlyToFB("delete_account_reason",
                "reason", findViewById<HintableSpinner>(R.id.delete_account_spinner).selectedItem?.toString())
    }

    companion object {
        fun getLaunchIntent(context: Context) = Intent(context, DeleteAccountActivity::class.java)

        fun launchActivity(context: Context) {
            context.startActivity(DeleteAccountActivity.getLaunchIntent(context))
        }
    }
}
