/*
 * Process-wide singleton that sends the user from a star rating to either the store listing or the
 * feedback form.
 */
package com.seltanex.soltefen.views.MyInfo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.seltanex.soltefen.views.MyInfo.feedback.FeedbackActivity;

/**
 * Sends a rating on: more than 3 stars opens the app's store page, fewer opens the complaint
 * (feedback) screen.
 */
public class CommonRateHelper {
    private static final CommonRateHelper INSTANCE = new CommonRateHelper();

    public static CommonRateHelper getInstance() {
        return INSTANCE;
    }

    public void jumpWithRate(Activity activity, int rate, String from) {
        // The threshold is strict: 4 and 5 go to the store, and 3 or less go to feedback.
        if (rate > 3) {
            String pkg = activity.getPackageName();
            try {
                // The market: scheme needs a store app. If nothing handles it,
                // ActivityNotFoundException triggers the web URL for the same package.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
            }
        } else {
            // Request code 0, so the result returns to this activity's onActivityResult.
            FeedbackActivity.launchActivity(activity, from, 0);
        }
    }
}
