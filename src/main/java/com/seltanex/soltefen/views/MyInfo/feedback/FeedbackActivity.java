/*
 * launchActivity starts the feedback form for a result and puts only the "from" extra in the
 * intent.
 */
package com.seltanex.soltefen.views.MyInfo.feedback;

import android.app.Activity;
import android.content.Intent;
import com.seltanex.soltefen.views.common.PlainTargetActivity;

/**
 * Feedback (complaint) form (extras "from", "category").
 */
public class FeedbackActivity extends PlainTargetActivity {
    public static void launchActivity(Activity activity, String from, int requestCode) {
        // Needs an Activity rather than a Context, because startActivityForResult returns the
        // result to that Activity.
        activity.startActivityForResult(new Intent(activity, FeedbackActivity.class).putExtra("from", from), requestCode);
    }
}
