/*
 * Screen that lists the user's earlier feedback; launchActivity starts it from any Context with no
 * extras.
 */
package com.seltanex.soltefen.views.MyInfo.feedback;

import android.content.Context;
import android.content.Intent;
import com.seltanex.soltefen.views.common.PlainTargetActivity;

/**
 * The user's earlier feedback.
 */
public class FeedbackHistoryActivity extends PlainTargetActivity {
    public static void launchActivity(Context context) {
        context.startActivity(new Intent(context, FeedbackHistoryActivity.class));
    }
}
