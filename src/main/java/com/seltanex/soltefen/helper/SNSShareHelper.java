/*
 * Sends text or a picture to other apps through the system chooser. Text goes straight into an
 * ACTION_SEND intent. A picture is first fetched into Glide's cache on a worker thread and copied
 * to a named .jpg file in the cache folder. It is then offered by URI with read permission, and
 * the chooser opens on the UI thread.
 */
package com.seltanex.soltefen.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.widgets.THToast;

import java.io.File;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.IOHelper;

/**
 * Hands text or a picture to other apps through the system share sheet.
 */
public class SNSShareHelper {

    public static void shareTextToSystem(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // A null title leaves the chooser's heading to the system.
        context.startActivity(Intent.createChooser(intent, null));
    }

    /** Fetches the picture, then offers it to other apps. */
    public static void shareToOtherApp(Activity activity, String picture) {
        // The callback arrives on the worker thread that getBmpFileInCache uses.
        ImageLoaderHelper.getInstance().getBmpFileInCache(picture, new DataCallback<File>() {
            @Override
            public void dataLoadSuccess(File cached, Object... extras) {
                // Glide's cache file has no extension; a named copy lets other apps see a JPEG.
                File shared = new File(IOHelper.getCacheFolder(), "share_" + System.currentTimeMillis() + ".jpg");
                try {
                    FileUtils.copyFile(cached, shared);
                } catch (java.io.IOException e) {
                    // A failed copy reuses the fetch-failure path and shows the same hint.
                    dataLoadFail();
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                        .putExtra(Intent.EXTRA_STREAM, FileUtils.getFileUri(shared.getAbsolutePath()))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // startActivity is posted to the UI thread because this callback runs on the
                // worker thread.
                activity.runOnUiThread(() -> activity.startActivity(Intent.createChooser(intent, null)));
            }

            @Override
            public void dataLoadFail(Object... extras) {
                THToast.show(R.string.net_network_no_hint);
            }
        });
    }
}
