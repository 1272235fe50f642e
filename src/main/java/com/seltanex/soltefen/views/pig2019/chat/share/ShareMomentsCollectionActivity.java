/*
 * Builds and starts intents for this activity, passing the share path as the "path" extra;
 * launchActivity starts the intent that getIntent returns from the caller's context.
 */
package com.seltanex.soltefen.views.pig2019.chat.share;

import android.content.Context;
import android.content.Intent;

import com.seltanex.soltefen.views.common.PlainTargetActivity;

public class ShareMomentsCollectionActivity extends PlainTargetActivity {
    public static Intent getIntent(Context context, String sharePath) {
        return new Intent(context, ShareMomentsCollectionActivity.class).putExtra("path", sharePath);
    }

    public static void launchActivity(Context context, String sharePath) {
        context.startActivity(getIntent(context, sharePath));
    }
}
