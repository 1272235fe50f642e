/*
 * Opens the account security screen, a PlainTargetActivity, with an intent that carries no extras.
 */
package com.seltanex.soltefen.views.pig2019.user;

import android.content.Context;
import android.content.Intent;

import com.seltanex.soltefen.views.common.PlainTargetActivity;

public class AccountSecurityActivity extends PlainTargetActivity {
    /**
     * The screen gets no data from its caller.
     */
    public static void launchActivity(Context context) {
        context.startActivity(new Intent(context, AccountSecurityActivity.class));
    }
}
