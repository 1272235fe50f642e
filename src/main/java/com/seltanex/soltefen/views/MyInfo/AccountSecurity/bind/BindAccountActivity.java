package com.seltanex.soltefen.views.MyInfo.AccountSecurity.bind;

import com.seltanex.soltefen.views.common.PlainTargetActivity;

/**
 * Binds a phone or email to the account.
 */
public class BindAccountActivity extends PlainTargetActivity {}
