package com.seltanex.soltefen.views.invite;

import android.content.Context;
import android.content.Intent;
import com.seltanex.soltefen.views.common.PlainTargetActivity;

/**
 * Invites family after a baby was added at sign-up (extras "user_id", "from").
 */
public class InviteFamilyGuideActivity extends PlainTargetActivity {
    public static void launchActivity(Context context, String memberId, String from) {
        context.startActivity(new Intent(context, InviteFamilyGuideActivity.class).putExtra("user_id", memberId).putExtra("from", from));
    }
}
