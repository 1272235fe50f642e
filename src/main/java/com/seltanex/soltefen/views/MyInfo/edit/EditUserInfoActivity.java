/*
 * Screen for editing the user's own info; launchActivity starts it with no extras.
 */
package com.seltanex.soltefen.views.MyInfo.edit;

import android.content.Context;
import android.content.Intent;
import com.seltanex.soltefen.views.common.PlainTargetActivity;

/**
 * Edits the user's own info.
 */
public class EditUserInfoActivity extends PlainTargetActivity {
    public static void launchActivity(Context context) {
        context.startActivity(new Intent(context, EditUserInfoActivity.class));
    }
}
