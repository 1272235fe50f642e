/*
 * Starts the upload queue screen from any caller's Context with a plain explicit Intent, adding no
 * extras or flags.
 */
package com.seltanex.soltefen.helper;

import android.content.Context;
import android.content.Intent;

import com.seltanex.soltefen.views.upload.queue.mvp.NewUploadQueueActivity;

/**
 * Opens screens that several places link to.
 */
public class IntentHelper {

    public static void startUploadQueueActivity(Context context) {
        context.startActivity(new Intent(context, NewUploadQueueActivity.class));
    }
}
