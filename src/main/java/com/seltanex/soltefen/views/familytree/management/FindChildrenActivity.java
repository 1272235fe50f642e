/*
 * Two launch helpers start this activity with a "from" extra, which may be null.
 */
package com.seltanex.soltefen.views.familytree.management;

import android.content.Context;
import android.content.Intent;
import com.seltanex.soltefen.views.common.PlainTargetActivity;

/**
 * Finds children already in the app to connect with (extra "from").
 */
public class FindChildrenActivity extends PlainTargetActivity {
    public static void launchActivity(Context context) {
        // Passes null, so the "from" key is still put, holding a null value.
        launchActivity(context, null);
    }

    public static void launchActivity(Context context, String from) {
        context.startActivity(new Intent(context, FindChildrenActivity.class).putExtra("from", from));
    }
}
