/*
 * Starts the moment-position screen from any Context, with the moment id in the "moment_id" intent
 * extra; the class adds nothing else to its base activity.
 */
package com.seltanex.soltefen.views.im.views.map;

import android.content.Context;
import android.content.Intent;

import com.seltanex.soltefen.views.common.PlainTargetActivity;

public class UpdateMomentPositionActivity extends PlainTargetActivity {
    public static void launchActivity(Context context, String momentId) {
        context.startActivity(new Intent(context, UpdateMomentPositionActivity.class).putExtra("moment_id", momentId));
    }
}
