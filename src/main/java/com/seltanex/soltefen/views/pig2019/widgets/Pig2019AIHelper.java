/*
 * Stores per member, in user shared preferences, the time its AI recommendations were last marked
 * read, and passes that time to THAI.Companion.recommend as a threshold.
 * getPhotoRecommendByMemberId reads the stored time on the caller's thread, then queries on a
 * minor thread; setAIReaded stores the current time, so later queries pass a newer value.
 */
package com.seltanex.soltefen.views.pig2019.widgets;

import com.belvitro.THAI;
import com.belvitro.scan.THAI_ScanType;
import com.belvitro.db.entities.THAI_ScanFile;
import com.seltanex.soltefen.base.DataCallback;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.List;

/**
 * Photos the face scan matched to a member, taken after the member's AI row was last closed.
 */
public class Pig2019AIHelper {
    private static String readKey(String memberId) {
        return "AI_READED_" + memberId;
    }

    public static void getPhotoRecommendByMemberId(String memberId, DataCallback<List<THAI_ScanFile>> callback) {
        // A null id fails at once on the caller's thread, without reading preferences.
        if (memberId == null) {
            callback.dataLoadFail();
            return;
        }
        // A member never marked read defaults to 0.
        long readTime = SharedPreferenceProvider.getInstance().getUserSPLong(readKey(memberId), 0);
        ThreadHelper.runOnMinorThread(() -> {
            List<THAI_ScanFile> files = THAI.Companion.recommend(memberId, null, null, true, readTime, THAI_ScanType.MNN);
            // Both null and empty results go to dataLoadFail, so success always carries at least
            // one file; either callback runs on the minor thread.
            if (files == null || files.isEmpty())
                callback.dataLoadFail();
            else
                callback.dataLoadSuccess(files);
        });
    }

    public static void setAIReaded(String memberId) {
        SharedPreferenceProvider.getInstance().putUserSPLong(readKey(memberId), System.currentTimeMillis());
    }
}
