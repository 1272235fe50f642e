package com.seltanex.soltefen.views.common;

import android.content.Context;
import android.content.Intent;

/**
 * Plays a video link; here it shows the link it was handed.
 */
public class THVideoPlayActivity extends PlainTargetActivity {
    public static void play(Context context, String url, String title) {
        context.startActivity(new Intent(context, THVideoPlayActivity.class).putExtra("url", url).putExtra("title", title));
    }
}
