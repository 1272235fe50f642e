package com.seltanex.soltefen.base.activity;

import android.database.Cursor;
import android.provider.MediaStore;

import com.belvitro.THAI;
import com.belvitro.db.entities.THAI_ScanFile;

import kotlin.jvm.internal.Ref;
import rx.SingleSubscriber;

/**
 * Runs the AI test scan over the cursor's pictures (already on its first row) with the activity's
 * engine, adding each picture with a face to the activity's list; index counts the pictures done.
 * Stops when the activity stops the scan.
 */
public class PhotoScanSubscriber extends SingleSubscriber<Cursor> {
    private final AITestActivity activity;
    private final Cursor cursor;
    private final Ref.IntRef index;

    public PhotoScanSubscriber(AITestActivity activity, Cursor cursor, Ref.IntRef index) {
        this.activity = activity;
        this.cursor = cursor;
        this.index = index;
    }

    @Override
    public void onSuccess(Cursor c) {
        if (cursor == null) {
            activity.runOnUiThread(activity::stop);
            return;
        }
        int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (cursor.getCount() > 0) {
            do {
                String path = cursor.getString(dataColumn);
                for (THAI_ScanFile face : THAI.Companion.getFaceInfoNoCache(path, activity.getAiType())) {
                    if (face.face_count > 0) {
                        activity.getList().add(path);
                        break;
                    }
                }
                index.element++;
                activity.runOnUiThread(new AITestScanProgressRunnable(activity, index, cursor));
            } while (activity.isProcessing() && cursor.moveToNext());
        }
        activity.runOnUiThread(() -> {
            if (activity.isProcessing()) activity.stop();
            cursor.close();
        });
    }

    @Override
    public void onError(Throwable error) {
        activity.runOnUiThread(() -> {
            activity.stop();
            if (cursor != null) cursor.close();
        });
    }
}
