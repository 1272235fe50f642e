/*
 * Drives an email sign-up or sign-in screen, and also finishes a social sign-in by confirming the
 * account and setting a password. The "tag" extra picks sign-up or sign-in. If a sticky
 * DirectToSNSConfirmPage event is waiting, the screen opens on the social confirm panel for the
 * stored user. The main button either runs mailRegiOrLogin, which asks the server whether the
 * email is free and then registers or logs in, or, in set-password mode, binds a password to an
 * email. Success opens the main activity and finishes with RESULT_OK, and the fields isSignUp,
 * isSetPWDMode, SNSViaType, serverConfirmedMailIsLogin and errorTimes carry state between these
 * steps.
 */
package com.seltanex.soltefen.views.auth.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.activity.sns.SNSBaseActivity;
import com.seltanex.soltefen.client.PushUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.SpanUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.BundleHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.repository.server.model.EmailCheckModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.MyInfo.AccountSecurity.password.ResetPasswordActivity;
import com.seltanex.soltefen.views.MyInfo.feedback.FeedbackActivity;
import com.seltanex.soltefen.views.auth.loading.events.DirectToSNSConfirmPage;
import com.seltanex.soltefen.views.auth.login.widget.SignInErrorWarnDialog;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.widgets.PressTextView;
import com.seltanex.soltefen.widgets.SimpleTextWatcher;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Extends SNSBaseActivity, whose hooks are overridden below: onCreateBase supplies the layout,
 * getIntentDataInActivityBase reads the intent and initActivityBaseView builds the views. It also
 * provides inherited helpers such as the progress dialog and soft-input calls.
 */
public class LoginWithMailActivity extends SNSBaseActivity {

    @BindView(R.id.btn_mail_login)
    PressTextView mBtnLogin;

    @BindView(R.id.btn_fb_login)
    View mFBBtn;

    @BindView(R.id.login_google_btn)
    View mGoogleBtn;

    /**
     * Read-only label that shows the email in set-password mode; tapping it brings back the
     * editable email field.
     */
    @BindView(R.id.login_with_mail_form_1_email_tv2)
    TextView mForm1_email_tv2;

    @BindView(R.id.login_via_mail_title_tv)
    TextView mTitleTips;

    @BindView(R.id.login_via_mail_desc_tv)
    TextView mTvLoginEmailTip;

    @BindView(R.id.tv_privacy_agreement)
    TextView mTvPrivacyAgreement;

    @BindView(R.id.btn_forget)
    TextView mBtnForget;

    /**
     * Its visibility doubles as state: freshButtonState and changeMailAndPwdViaSNS read it to
     * decide whether the email comes from the edit text or from the read-only label.
     */
    @BindView(R.id.login_with_mail_form_1_email_root)
    ViewGroup mForm1_email_root;
    @BindView(R.id.login_with_mail_form_1_email_tv)
    TextView mForm1_email_tv;
    @BindView(R.id.login_with_mail_form_1_email_et)
    EditText mForm_email_et;
    @BindView(R.id.btnTxtEmailDelete)
    ImageButton mBtnEmailDelete;

    @BindView(R.id.login_with_mail_form_1_pwd_tv)
    TextView mForm1_pwd_tv;
    @BindView(R.id.login_with_mail_form_1_pwd_et)
    EditText mForm_pwd_et;
    @BindView(R.id.btntxtPasswordDelete)
    ImageButton mBtnPasswordDelete;
    @BindView(R.id.email_pwd_show_btn)
    ImageButton showPwdBtn;

    @BindView(R.id.login_with_mail_form_1)
    ViewGroup mForm1;

    /**
     * Social confirm panel; onBackPressed reads its visibility to decide whether back closes the
     * screen or returns to the entry form.
     */
    @BindView(R.id.login_with_mail_form_2)
    ViewGroup mSNSConfirmRoot;
    @BindView(R.id.login_with_mail_form_2_iv)
    ImageView mSNSConfirmAvatarIV;
    @BindView(R.id.login_with_mail_form_2_name_tv)
    TextView mSNSConfirmNameTV;
    @BindView(R.id.login_with_mail_form_2_email_tv)
    TextView mSNSConfirmMailTV;

    @BindView(R.id.login_via_mail_sns_root)
    ViewGroup mSNSRoot;

    @Override
    public int onCreateBase() {
        return R.layout.activity_login_with_mail;
    }

    /**
     * True only when the screen was opened by the sticky confirm event; back then always leaves
     * the activity.
     */
    private boolean isDirectToConfirmSNS = false;
    /**
     * Defaults to sign-up when the launching intent carries no "tag" extra.
     */
    private boolean isSignUp = true;
    /**
     * Compared against "EMAIL" in regiOrLoginHandler to choose the email or social branch;
     * mailRegiOrLogin sets it back to "EMAIL" before each request.
     */
    private String SNSViaType = "EMAIL";

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // The "tag" extra is written by launchActivity.
        isSignUp = getIntent().getBooleanExtra("tag", true);
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    protected void initActivityBaseView() {
        hideActionBarShadow();
        setNavBarColorRes(R.color.white);
        setTitle(null);

        // showEnterPage resets the whole form first; the sign-in branch below then adds the
        // password hint on top of that state.
        showEnterPage();

        if(isSignUp){
            THStatisticsUtils.recordEventOnlyToFB("signup_page");
        }
        else{
            mForm_pwd_et.setHint(R.string.prompt_input_password);
            mForm1_email_tv.setVisibility(View.INVISIBLE);
            mForm1_pwd_tv.setVisibility(View.INVISIBLE);
            mBtnForget.setVisibility(View.VISIBLE);
            THStatisticsUtils.recordEventOnlyToFB("signin_page");
        }
        // Wires each clear button and makes the keyboard's enter key on either field act as a
        // press of the main button.
        ViewHelper.setBtnDelete(mForm_email_et, mBtnEmailDelete);
        ViewHelper.setBtnDelete(mForm_pwd_et, mBtnPasswordDelete);
        ViewHelper.bindEnterToButton(mForm_email_et, mBtnLogin);
        ViewHelper.bindEnterToButton(mForm_pwd_et, mBtnLogin);

        mForm_email_et.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the field has text, and every edit re-checks
                // whether the main button may be enabled.
                if(s.length() == 0){
                    mBtnEmailDelete.setVisibility(View.GONE);
                }else {
                    mBtnEmailDelete.setVisibility(View.VISIBLE);
                }
                freshButtonState();
            }
        });

        mForm_pwd_et.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 0){
                    mBtnPasswordDelete.setVisibility(View.GONE);
                }else{
                    mBtnPasswordDelete.setVisibility(View.VISIBLE);
                }
                freshButtonState();
            }
        });

        showPwdBtn.setOnClickListener(v -> refreshPwdState());
        initSpannable();

        // removeStickyEvent returns the removed event or null, so the redirect happens once and
        // the event is consumed for later launches.
        if(EventBus.getDefault().removeStickyEvent(DirectToSNSConfirmPage.class) != null){
            isDirectToConfirmSNS = true;
            User u = UserProvider.getUser();
            // Falls back to SNSViaType when the stored user has no sign-up type, and to the phone
            // when the email is empty. showSNSConfirmPage treats any type other than "facebook" as
            // Google.
            showSNSConfirmPage(u.sign_up_type != null ? u.sign_up_type : SNSViaType, u.getName(), TextUtils.isEmpty(u.email) ? u.phone : u.email, u.getAvatar());
        }
        mForm_email_et.requestFocus();
        showSoftInput();
    }

    /**
     * Set by toSetPWDPage and cleared by showEnterPage. While true, the main button reads Done and
     * calls changeMailAndPwdViaSNS instead of mailRegiOrLogin.
     */
    private boolean isSetPWDMode = false;
    private void freshButtonState(){
        // Spaces are removed before validation; both checks get false, as they do in every call in
        // this class.
        String email = mForm_email_et.getText().toString().replaceAll(" ","");
        String pwd = mForm_pwd_et.getText().toString().replaceAll(" ","");
        // In set-password mode with the email shown only as a label, a valid password is enough.
        // In every other case both email and password must pass, including set-password mode with
        // the editable field visible.
        if(isSetPWDMode && mForm1_email_root.getVisibility() != View.VISIBLE && ViewHelper.checkPasswordAndToast(pwd, false)){
            mBtnLogin.setEnabled(true);
        }
        else if(ViewHelper.checkEmailAndToast(email, false) && ViewHelper.checkPasswordAndToast(pwd, false)){
            mBtnLogin.setEnabled(true);
        }
        else {
            mBtnLogin.setEnabled(false);
        }
        // The label is chosen apart from the enabled state, so it also replaces the waiting text
        // after restoreBtnStateAndToast.
        if(isSetPWDMode){
            mBtnLogin.setText(R.string.btn_done);
        }
        else {
            if(isSignUp) {
                mBtnLogin.setText(R.string.create_a_new_account);
            }else{
                mBtnLogin.setText(Global.getString(R.string.btn_register_email_loagin));
            }
        }
    }

    private void refreshPwdState() {
        // The tag_first tag holds whether the password is shown; a missing tag counts as hidden,
        // so the first tap reveals it.
        if (showPwdBtn.getTag(R.id.tag_first) != null && (boolean) showPwdBtn.getTag(R.id.tag_first)) {
            showPwdBtn.setTag(R.id.tag_first, false);
            showPwdBtn.setImageResource(R.drawable.pwd_secret);
            mForm_pwd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            showPwdBtn.setTag(R.id.tag_first, true);
            showPwdBtn.setImageResource(R.drawable.pwd_visiable);
            mForm_pwd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Moves the cursor to the end after the transformation swap.
        mForm_pwd_et.setSelection(mForm_pwd_et.length());
    }

    /**
     * Builds the agreement text with two links, base URL + "/" + url_add string + "/privacy" and
     * the same with "/terms", both from the web server URL with false passed.
     */
    private void initSpannable(){
        mTvPrivacyAgreement.setText(
                new SpanUtils()
                        .setUrlColor(ResourceUtils.getColorResource(R.color.hint))
                        .setUrlBold(true)
                        .append(ResourceUtils.getString(R.string.login_policy_desc))
                        .append(ResourceUtils.getString(R.string.label_register_email_register_privacy2))
                        .setUrl(THNetworkHelper.getWebServerUrl(false) + "/" + StringHelper.getString4Res(R.string.url_add) + "/privacy")
                        .append(ResourceUtils.getString(R.string.label_register_email_register_privacy3))
                        .append(ResourceUtils.getString(R.string.label_register_email_register_privacy4))
                        .setUrl(THNetworkHelper.getWebServerUrl(false) + "/" + StringHelper.getString4Res(R.string.url_add) + "/terms")
                        .append(ResourceUtils.getString(R.string.label_register_email_register_privacy5))
                        .create()
        );
        mTvPrivacyAgreement.setHighlightColor(ResourceUtils.getColorResource(R.color.transparent));
        // LinkMovementMethod makes the link spans clickable; the transparent highlight hides the
        // press color on tap.
        mTvPrivacyAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.login_mail_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.need_help){
            // Opens feedback with source "login" and request code 101; the menu item is still
            // passed to super.
            FeedbackActivity.launchActivity(this, "login", 101);
        }
        return super.onOptionsItemSelected(item);
    }

    private void tipsLatestLoginType(){
    }

    /**
     * Shared result handler for both registerWithEmail and login started in mailRegiOrLogin.
     */
    private THDataCallback<AuthUserModel> regiOrLoginHandler = new THDataCallback<AuthUserModel>() {
        @Override
        public void dataLoadSuccess(int requestCode, AuthUserModel user) {
            hideProgressDialog();
            PushUtils.initPushService();
            boolean isRegister = user.is_registration;
            // For email, the earlier account check decides whether this is a registration
            if("EMAIL".equals(SNSViaType) && !serverConfirmedMailIsLogin){
                // The override is written back to the model and to GlobalData.gIsUserRegister, so
                // later code sees the same answer as the statistics below.
                user.is_registration = true;
                GlobalData.gIsUserRegister = true;
                isRegister = true;
            }
            if (isRegister) {
                // A registration stores TMP_IS_REGISTER and starts background sync on a minor
                // thread; a login stores SKIP_CREATE_BABY_IN_REGISTER_LOGIC instead.
                SharedPreferenceProvider.getInstance().putUserSPBoolean("TMP_IS_REGISTER", true);
                ThreadHelper.runOnMinorThread(new BackgroundLoadDataRunnable());
            } else {
                SharedPreferenceProvider.getInstance().putUserSPBoolean("SKIP_CREATE_BABY_IN_REGISTER_LOGIC", true);
            }

            // For example, a new email account records type "sign_up" with method "EMAIL".
            THStatisticsUtils.recordEventOnlyToFB("sign_up_in", new BundleHelper("type", isRegister ? "sign_up" : "sign_in", "method", SNSViaType)
                    .getBundle());

            if("EMAIL".equals(SNSViaType)){
                // The argument is true for a new account, because serverConfirmedMailIsLogin is
                // false only after the availability check found the email free.
                THStatisticsUtils.userLoginOrRegister(!serverConfirmedMailIsLogin, "email");
            }else{
                postAuthStatistics("oauth_authorized", SNSViaType, isRegister ? "register" : "login", null);
                // A social registration started from sign-in stops on the confirm panel. Otherwise
                // a social user without a password is sent to set-password mode. Both return
                // before the home launch.
                if(isRegister && !isSignUp) {
                    showSNSConfirmPage(SNSViaType, user.user.getName(), TextUtils.isEmpty(user.user.email) ? user.user.phone : user.user.email, user.user.getAvatar());
                    return;
                }else{
                    if(!user.user.havePassword()){
                        toSetPWDPage(user.user.email);
                        return;
                    }
                }
            }

            // A pending connect id is first resolved through preAccepted. Success and failure both
            // go home, so a failed invitation lookup never blocks sign-in.
            if (!TextUtils.isEmpty(GlobalData.gConnectId)) {
                FamilyServerFactory.preAccepted(GlobalData.gConnectId, new THDataCallback<InvitationForFamiHouse>() {
                    @Override
                    public void dataLoadSuccess(int id, InvitationForFamiHouse jsonObject) {
                        // Invitations are stored only when the response and its list are non-null.
                        if (jsonObject != null && jsonObject.family_invitations != null)
                            GlobalData.g_member_application_loading = jsonObject.family_invitations;
                        toHome();
                    }

                    @Override
                    public void dataLoadFail(int errorCode, ServerError error) {
                        toHome();
                    }

                });
            } else {
                toHome();
            }
        }

        // Launches the main screen, then sets RESULT_OK for the caller's startActivityForResult
        // (request 100) before finishing.
        private void toHome(){
            Global.fastLaunchPigMainActivity(LoginWithMailActivity.this);
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void dataLoadFail(int errorCode, ServerError error) {
            // A null tip means no toast here; this only hides the dialog and refreshes the button.
            restoreBtnStateAndToast(null);

            if("EMAIL".equals(SNSViaType)) {
                // The failure reason falls back to "server_error" when the server sent no error
                // object.
                postAuthStatistics("login_fail", SNSViaType, serverConfirmedMailIsLogin ? "login" : "register", error != null ?  error.error : "server_error");
            }else{
                postAuthStatistics("oauth_failed", SNSViaType, null, error != null ? error.error : "server_error");
            }

            // Show a warning dialog after every third failed attempt
            if(!isRestricted()){
                errorTimes ++;
                // errorTimes is never reset in this class, so counting runs for the activity's
                // lifetime: failures 3, 6 and 9 show the dialog, and failures while isRestricted()
                // is true are not counted.
                if(errorTimes % 3 == 0) {
                    SignInErrorWarnDialog.showDialog(getSupportFragmentManager());
                }
            }
        }
    };

    @OnClick({R.id.btn_forget, R.id.btn_mail_login, R.id.login_with_mail_form_1_email_tv2, R.id.login_with_mail_form_2_btn, R.id.btn_fb_login, R.id.login_google_btn})
    void onClick(View v){
        // Runs for every bound click, including the Facebook and Google buttons, which have no
        // case below and reach only this call.
        checkInviteCode();

        switch (v.getId()) {
            case R.id.btn_forget:
                resetPassword();
                break;
            case R.id.login_with_mail_form_1_email_tv2:
                // Leaves set-password mode on but swaps the label for the editable field, so
                // changeMailAndPwdViaSNS then reads and trims the edit text.
                mForm1_email_tv2.setVisibility(View.GONE);
                mForm1_email_root.setVisibility(View.VISIBLE);
                mForm1_email_tv.setVisibility(View.VISIBLE);
                mForm1_pwd_tv.setVisibility(View.VISIBLE);
                THStatisticsUtils.recordEventOnlyToFB("signup_password_edit_email");
                break;
            case R.id.login_with_mail_form_2_btn:
                // Carries the email shown on the confirm panel into set-password mode before
                // hiding the panel.
                toSetPWDPage(mSNSConfirmMailTV.getText().toString());
                mSNSConfirmRoot.setVisibility(View.GONE);
                THStatisticsUtils.recordEventOnlyToFB("signin_third_confirm_create");
                break;
            case R.id.btn_mail_login:
                // One button serves both modes; isSetPWDMode picks the request.
                if(isSetPWDMode){
                    changeMailAndPwdViaSNS();
                }else {
                    mailRegiOrLogin();
                }
                break;
            default:
                break;
        }
    }

    private void showEnterPage(){
        // Returns to the plain entry form from either the confirm panel or set-password mode.
        isSetPWDMode = false;
        mSNSConfirmRoot.setVisibility(View.GONE);
        mTvLoginEmailTip.setVisibility(View.GONE);
        mTvPrivacyAgreement.setVisibility(View.VISIBLE);
        mSNSRoot.setVisibility(View.VISIBLE);

        mForm1_email_tv2.setVisibility(View.GONE);
        mForm1_email_root.setVisibility(View.VISIBLE);
        // Clearing both fields fires their watchers, which hide the clear buttons and disable the
        // main button.
        mForm_email_et.setText(null);
        mForm_pwd_et.setText(null);

        if(isSignUp){
            mTitleTips.setText(Global.getString(R.string.btn_register_email_register));
            mBtnLogin.setText(R.string.create_a_new_account);
            mForm1_email_tv.setVisibility(View.VISIBLE);
            mForm1_pwd_tv.setVisibility(View.VISIBLE);
        }else{
            mTitleTips.setText(Global.getString(R.string.btn_register_email_loagin));
            mForm1_email_tv.setVisibility(View.INVISIBLE);
            mForm1_pwd_tv.setVisibility(View.INVISIBLE);
            mBtnLogin.setText(Global.getString(R.string.btn_register_email_loagin));
            mBtnForget.setVisibility(View.VISIBLE);
        }
    }

    private void showSNSConfirmPage(String snsType, String name, String email, String avatar){
        // Any type other than "facebook" gets the Google title and icon.
        boolean isFB = ("facebook".equals(snsType));
        if(isFB){
            mTitleTips.setText(Global.getString(R.string.sign_with_fb, Global.getString(R.string.btn_register_email_loagin)));
        }else{
            mTitleTips.setText(Global.getString(R.string.sign_with_google, Global.getString(R.string.btn_register_email_loagin)));
        }
        mTvLoginEmailTip.setText(R.string.sns_confirm_desc);
        mTvLoginEmailTip.setVisibility(View.VISIBLE);
        mSNSConfirmRoot.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.login_with_mail_form_2_iv1)).setImageResource(isFB ? R.drawable.fb_small_circle : R.drawable.google_small_circle);
        // The avatar loads only when non-empty; otherwise the image view keeps what it showed
        // before.
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoaderHelper.getInstance().showCircle(avatar, mSNSConfirmAvatarIV);
        }
        mSNSConfirmNameTV.setText(name);
        // Without an email the description changes and the mail line is hidden; the mail view's
        // text is left as it was.
        if(TextUtils.isEmpty(email)) {
            mTvLoginEmailTip.setText(Global.getString(R.string.sns_confirm_desc2, isFB ? "Facebook" : "Google"));
            mSNSConfirmMailTV.setVisibility(View.GONE);
        }else {
            mSNSConfirmMailTV.setText(email);
            mSNSConfirmMailTV.setVisibility(View.VISIBLE);
        }
        THStatisticsUtils.recordEventOnlyToFB("signin_third_confirm_page");
    }

    private void toSetPWDPage(String email){
        // With an empty email the editable field stays and the title becomes create_account;
        // changeMailAndPwdViaSNS compares this title to pick its statistics event.
        isSetPWDMode = true;

        if(TextUtils.isEmpty(email)) {
            mTitleTips.setText(R.string.create_account);
            THStatisticsUtils.recordEventOnlyToFB("signup_create_account");
        }else{
            mForm1_email_tv2.setText(email);
            mForm1_email_tv2.setVisibility(View.VISIBLE);
            mForm1_email_root.setVisibility(View.GONE);
            mForm1_email_tv.setVisibility(View.GONE);
            mForm1_pwd_tv.setVisibility(View.INVISIBLE);
            mTitleTips.setText(R.string.set_password);
            THStatisticsUtils.recordEventOnlyToFB("signup_set_password");
        }

        // Email flows and social flows with an email get crate_account_desc; a social flow without
        // an email gets crate_account_desc2.
        if("EMAIL".equals(SNSViaType)) {
            mTvLoginEmailTip.setText(R.string.crate_account_desc);
        }else{
            if(TextUtils.isEmpty(email)) {
                mTvLoginEmailTip.setText(R.string.crate_account_desc2);
            }else{
                mTvLoginEmailTip.setText(R.string.crate_account_desc);
            }
        }
        mTvLoginEmailTip.setVisibility(View.VISIBLE);

        mBtnLogin.setText(R.string.btn_done);
        // Hides forget-password, the agreement and the social row, which apply only to the entry
        // form.
        mBtnForget.setVisibility(View.GONE);
        mTvPrivacyAgreement.setVisibility(View.GONE);
        mSNSRoot.setVisibility(View.GONE);
    }

    private void resetPassword() {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        // The typed email is forwarded only when the field is non-empty, with "from" set to
        // "register".
        intent.putExtra("from", "register");

        if (!TextUtils.isEmpty(mForm_email_et.getText())) {
            intent.putExtra("email", mForm_email_et.getText().toString());
        }

        startActivity(intent);
        THStatisticsUtils.recordEventOnlyToFB("signin_forgot_password");
    }

    @Override
    public void onBackPressed() {
        // && binds tighter than ||. Back closes the screen if it was opened by the sticky event,
        // or if neither the confirm panel nor set-password mode is showing; otherwise it returns
        // to the entry form.
        if(isDirectToConfirmSNS || mSNSConfirmRoot.getVisibility() != View.VISIBLE && !isSetPWDMode){
            super.onBackPressed();
        }else{
            showEnterPage();
        }
    }

    private void changeMailAndPwdViaSNS(){
        String email;
        // The email comes from the edit text with spaces removed, or from the read-only label when
        // the edit row is hidden.
        if (mForm1_email_root.getVisibility() == View.VISIBLE) {
            email = mForm_email_et.getText().toString().replaceAll(" ","");
        } else {
            email = mForm1_email_tv2.getText().toString();
        }
        if (!StringHelper.isEmail(email)) {
            THToast.show(R.string.prompt_email_empty_enter);
            return;
        }

        String pwd = mForm_pwd_et.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            THToast.show(R.string.prompt_current_password_empty);
            ViewHelper.setEmailDrawable(mForm_pwd_et, false);
            return;
        }
        int pwdLen = pwd.length();
        // Accepted lengths are 6 to 128 inclusive: 5 characters is too short, 128 passes and 129
        // is too long.
        if (pwdLen < 6) {
            THToast.show(getString(R.string.prompt_password_too_short, 6));
            return;
        }
        if (pwdLen > 128) {
            THToast.show(getString(R.string.prompt_password_too_long, 128));
            return;
        }
        hideSoftInput();
        ViewHelper.setButtonWaitingState(mBtnLogin);
        showDataLoadProgressDialog();
        // A create_account title means set-password mode was entered without an email.
        if(Global.getString(R.string.create_account).equals(mTitleTips.getText())) {
            THStatisticsUtils.recordEventOnlyToFB("signup_create_account_done");
        }
        else {
            THStatisticsUtils.recordEventOnlyToFB("signup_password_done");
        }
        UserServerFactory.bindPassword(email, pwd, new THDataCallback<User>() {
            @Override
            public void dataLoadSuccess(int requestCode, User user) {
                // Stores the returned user and leaves the same way as toHome, but without the
                // invitation lookup.
                UserProvider.setUser(user);
                Global.fastLaunchPigMainActivity(LoginWithMailActivity.this);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError error) {
                // The fallback toast appears only when the error is missing or has no message;
                // with a server message nothing is shown here.
                restoreBtnStateAndToast(error != null && !TextUtils.isEmpty(error.error) ? null : Global.getString(R.string.prompt_follow_fail));
            }
        });
    }

    private int errorTimes = 0;
    /**
     * Set from the availability check: true means the email already has an account and login is
     * sent, false means registration.
     */
    private boolean serverConfirmedMailIsLogin = false;
    private void mailRegiOrLogin() {
        // Only leading and trailing whitespace is trimmed here, while freshButtonState and
        // changeMailAndPwdViaSNS strip every space.
        final String email = mForm_email_et.getText().toString().trim();
        if (!StringHelper.isEmail(email)) {
            THToast.show(R.string.prompt_email_empty_enter);
            return;
        }

        String pwd = mForm_pwd_et.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            THToast.show(R.string.prompt_current_password_empty);
            ViewHelper.setEmailDrawable(mForm_pwd_et, false);
            return;
        }
        int pwdLen = pwd.length();
        if (pwdLen < 6) {
            THToast.show(getString(R.string.prompt_password_too_short, 6));
            return;
        }
        if (pwdLen > 128) {
            THToast.show(getString(R.string.prompt_password_too_long, 128));
            return;
        }
        hideSoftInput();
        ViewHelper.setButtonWaitingState(mBtnLogin);
        showDataLoadProgressDialog();
        if(isSignUp) {
            THStatisticsUtils.recordEventOnlyToFB("signup_create");
        }
        else {
            THStatisticsUtils.recordEventOnlyToFB("signin_page_signin");
        }
        final String password = pwd;

        // Reset so regiOrLoginHandler takes its email branch for this request.
        SNSViaType = "EMAIL";
        UserServerFactory.checkLogin(email, null, new THDataCallback<EmailCheckModel>() {
            @Override
            public void dataLoadSuccess(int requestCode, EmailCheckModel result) {
                // result.result true means the email is free. Sign-up with a taken email or
                // sign-in with a free one stops with a toast; the other two cases register or log
                // in.
                if(isSignUp && !result.result) {
                    restoreBtnStateAndToast(Global.getString(R.string.account_already_exist));
                }else if(!isSignUp && result.result){
                    restoreBtnStateAndToast(Global.getString(R.string.account_not_exist));
                }
                else if(result.result){
                    serverConfirmedMailIsLogin = false;
                    // Forwards the "invition" extra passed on by launchActivity, along with the
                    // push token.
                    UserServerFactory.registerWithEmail(email, password, getIntent().getStringExtra("invition"), PushUtils.getToke(), regiOrLoginHandler);
                }
                else{
                    serverConfirmedMailIsLogin = true;
                    UserServerFactory.login(email, null, password, getIntent().getStringExtra("invition"), null, PushUtils.getToke(), regiOrLoginHandler);
                }
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError error) {
                restoreBtnStateAndToast(error != null && !TextUtils.isEmpty(error.error) ? null : Global.getString(R.string.prompt_follow_fail));
            }
        });
    }

    private void restoreBtnStateAndToast(String tipStr){
        // Always hides the dialog and recomputes the button, which undoes setButtonWaitingState
        // whether or not a tip is shown.
        hideProgressDialog();
        if (!TextUtils.isEmpty(tipStr)) {
            THToast.show(tipStr);
        }
        freshButtonState();
    }

    /**
     * @param isSignUp true-注册；false-登录
     */
    public static void launchActivity(Activity activity, boolean isSignUp){
        // Copies "invition" from the calling activity's intent and starts with request code 100,
        // so the caller receives RESULT_OK after a successful sign-in.
        Intent i = new Intent(activity, LoginWithMailActivity.class);
        i.putExtra("invition", activity.getIntent().getStringExtra("invition"));
        i.putExtra("tag", isSignUp);
        activity.startActivityForResult(i, 100);
    }

    /**
     * Started on a minor thread only after a registration. It records the login time, then fetches
     * and uploads photo sync marks, in that order.
     */
    public static class BackgroundLoadDataRunnable implements Runnable {
        @Override
        public void run() {
            Global.setLastLoginTime(System.currentTimeMillis());
            NormalServerFactory.getPhotoSyncMarks();
            NormalServerFactory.uploadPhotoSyncMarks();
        }
    }
}
