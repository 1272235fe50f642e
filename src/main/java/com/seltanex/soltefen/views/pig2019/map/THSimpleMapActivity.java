/*
 * Builds, without starting it, an intent for this activity that carries the given moment ids
 * string under the "ids" extra; the caller starts it.
 */
package com.seltanex.soltefen.views.pig2019.map;

import android.content.Context;
import android.content.Intent;

import com.seltanex.soltefen.views.common.PlainTargetActivity;

public class THSimpleMapActivity extends PlainTargetActivity {
    public static Intent getLaunchActivity(Context context, String momentIds) {
        return new Intent(context, THSimpleMapActivity.class).putExtra("ids", momentIds);
    }
}
