/*
 * Starts the download screen for a set of moment ids, passed as an Intent extra.
 */
package com.seltanex.soltefen.moment;

import android.content.Context;
import android.content.Intent;

import com.seltanex.soltefen.views.common.PlainTargetActivity;

import java.util.ArrayList;
import java.util.Set;

public class NMomentDownloadActivity extends PlainTargetActivity {
    public static void startMomentDownloadActivity(Context context, Set<String> momentIds) {
        // The set is copied into an ArrayList because the extra needs that type; the list follows
        // the set's iteration order.
        context.startActivity(new Intent(context, NMomentDownloadActivity.class).putStringArrayListExtra("moment_ids", new ArrayList<>(momentIds)));
    }
}
