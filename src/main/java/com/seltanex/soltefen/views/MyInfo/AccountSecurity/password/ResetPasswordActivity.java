package com.seltanex.soltefen.views.MyInfo.AccountSecurity.password;

import com.seltanex.soltefen.views.common.PlainTargetActivity;

/**
 * Password reset by email (extras "from", "email").
 */
public class ResetPasswordActivity extends PlainTargetActivity {}
