package com.seltanex.soltefen.views.auth.correlation;

import android.content.Context;
import android.content.Intent;
import com.seltanex.soltefen.views.common.PlainTargetActivity;

/**
 * Adds family or relatives (extras "flag", "from").
 */
public class AddFamilyOrFriendsActivity extends PlainTargetActivity {
    public static void launchActivity(Context context, boolean flag, String from) {
        context.startActivity(new Intent(context, AddFamilyOrFriendsActivity.class).putExtra("flag", flag).putExtra("from", from));
    }
}
