/*
 * Account settings screen; launchActivity starts it with no extras from any Context.
 */
package com.seltanex.soltefen.views.MyInfo;

import android.content.Context;
import android.content.Intent;
import com.seltanex.soltefen.views.common.PlainTargetActivity;

/**
 * Account settings.
 */
public class MyInfoSettingActivity extends PlainTargetActivity {
    public static void launchActivity(Context context) {
        context.startActivity(new Intent(context, MyInfoSettingActivity.class));
    }
}
