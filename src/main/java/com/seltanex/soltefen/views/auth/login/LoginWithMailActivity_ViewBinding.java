package com.seltanex.soltefen.views.auth.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.widgets.PressTextView;

/**
 * Binds the email form, the SNS confirm page and the six click targets of onClick.
 */
public class LoginWithMailActivity_ViewBinding implements Unbinder {
  private LoginWithMailActivity target;
  private View viewBtnForget;
  private View viewBtnMailLogin;
  private View viewLoginWithMailForm1EmailTv2;
  private View viewLoginWithMailForm2Btn;
  private View viewBtnFbLogin;
  private View viewLoginGoogleBtn;

  public LoginWithMailActivity_ViewBinding(LoginWithMailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginWithMailActivity_ViewBinding(final LoginWithMailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_mail_login, "field 'mBtnLogin' and method 'onClick'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_mail_login, "field 'mBtnLogin'", PressTextView.class);
    viewBtnMailLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fb_login, "field 'mFBBtn' and method 'onClick'");
    target.mFBBtn = view;
    viewBtnFbLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_google_btn, "field 'mGoogleBtn' and method 'onClick'");
    target.mGoogleBtn = view;
    viewLoginGoogleBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_with_mail_form_1_email_tv2, "field 'mForm1_email_tv2' and method 'onClick'");
    target.mForm1_email_tv2 = Utils.castView(view, R.id.login_with_mail_form_1_email_tv2, "field 'mForm1_email_tv2'", TextView.class);
    viewLoginWithMailForm1EmailTv2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitleTips = Utils.findRequiredViewAsType(source, R.id.login_via_mail_title_tv, "field 'mTitleTips'", TextView.class);
    target.mTvLoginEmailTip = Utils.findRequiredViewAsType(source, R.id.login_via_mail_desc_tv, "field 'mTvLoginEmailTip'", TextView.class);
    target.mTvPrivacyAgreement = Utils.findRequiredViewAsType(source, R.id.tv_privacy_agreement, "field 'mTvPrivacyAgreement'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_forget, "field 'mBtnForget' and method 'onClick'");
    target.mBtnForget = Utils.castView(view, R.id.btn_forget, "field 'mBtnForget'", TextView.class);
    viewBtnForget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mForm1_email_root = Utils.findRequiredViewAsType(source, R.id.login_with_mail_form_1_email_root, "field 'mForm1_email_root'", ViewGroup.class);
    target.mForm1_email_tv = Utils.findRequiredViewAsType(source, R.id.login_with_mail_form_1_email_tv, "field 'mForm1_email_tv'", TextView.class);
    target.mForm_email_et = Utils.findRequiredViewAsType(source, R.id.login_with_mail_form_1_email_et, "field 'mForm_email_et'", EditText.class);
    target.mBtnEmailDelete = Utils.findRequiredViewAsType(source, R.id.btnTxtEmailDelete, "field 'mBtnEmailDelete'", ImageButton.class);
    target.mForm1_pwd_tv = Utils.findRequiredViewAsType(source, R.id.login_with_mail_form_1_pwd_tv, "field 'mForm1_pwd_tv'", TextView.class);
    target.mForm_pwd_et = Utils.findRequiredViewAsType(source, R.id.login_with_mail_form_1_pwd_et, "field 'mForm_pwd_et'", EditText.class);
    target.mBtnPasswordDelete = Utils.findRequiredViewAsType(source, R.id.btntxtPasswordDelete, "field 'mBtnPasswordDelete'", ImageButton.class);
    target.showPwdBtn = Utils.findRequiredViewAsType(source, R.id.email_pwd_show_btn, "field 'showPwdBtn'", ImageButton.class);
    target.mForm1 = Utils.findRequiredViewAsType(source, R.id.login_with_mail_form_1, "field 'mForm1'", ViewGroup.class);
    target.mSNSConfirmRoot = Utils.findRequiredViewAsType(source, R.id.login_with_mail_form_2, "field 'mSNSConfirmRoot'", ViewGroup.class);
    target.mSNSConfirmAvatarIV = Utils.findRequiredViewAsType(source, R.id.login_with_mail_form_2_iv, "field 'mSNSConfirmAvatarIV'", ImageView.class);
    target.mSNSConfirmNameTV = Utils.findRequiredViewAsType(source, R.id.login_with_mail_form_2_name_tv, "field 'mSNSConfirmNameTV'", TextView.class);
    target.mSNSConfirmMailTV = Utils.findRequiredViewAsType(source, R.id.login_with_mail_form_2_email_tv, "field 'mSNSConfirmMailTV'", TextView.class);
    target.mSNSRoot = Utils.findRequiredViewAsType(source, R.id.login_via_mail_sns_root, "field 'mSNSRoot'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.login_with_mail_form_2_btn, "method 'onClick'");
    viewLoginWithMailForm2Btn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginWithMailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnLogin = null;
    target.mFBBtn = null;
    target.mGoogleBtn = null;
    target.mForm1_email_tv2 = null;
    target.mTitleTips = null;
    target.mTvLoginEmailTip = null;
    target.mTvPrivacyAgreement = null;
    target.mBtnForget = null;
    target.mForm1_email_root = null;
    target.mForm1_email_tv = null;
    target.mForm_email_et = null;
    target.mBtnEmailDelete = null;
    target.mForm1_pwd_tv = null;
    target.mForm_pwd_et = null;
    target.mBtnPasswordDelete = null;
    target.showPwdBtn = null;
    target.mForm1 = null;
    target.mSNSConfirmRoot = null;
    target.mSNSConfirmAvatarIV = null;
    target.mSNSConfirmNameTV = null;
    target.mSNSConfirmMailTV = null;
    target.mSNSRoot = null;

    viewBtnForget.setOnClickListener(null);
    viewBtnForget = null;
    viewBtnMailLogin.setOnClickListener(null);
    viewBtnMailLogin = null;
    viewLoginWithMailForm1EmailTv2.setOnClickListener(null);
    viewLoginWithMailForm1EmailTv2 = null;
    viewLoginWithMailForm2Btn.setOnClickListener(null);
    viewLoginWithMailForm2Btn = null;
    viewBtnFbLogin.setOnClickListener(null);
    viewBtnFbLogin = null;
    viewLoginGoogleBtn.setOnClickListener(null);
    viewLoginGoogleBtn = null;
  }
}
