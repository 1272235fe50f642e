/*
 * Static entry points that start the post screen with its inputs as intent extras, and that record
 * the last upload time in user preferences.
 */
package com.seltanex.soltefen.views.upload.post;

import android.app.Activity;
import android.content.Intent;

import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.NMomentCreateBean;
import com.seltanex.soltefen.views.common.PlainTargetActivity;
import com.soltefen.thcommon.SharedPreferenceProvider;

/**
 * The post screen for a short video or for editing a moment.
 */
public class PostActivity extends PlainTargetActivity {
    /**
     * Started for a result with request code 309. meta must be non-null and travels as its
     * toString form, so the receiver parses that string.
     */
    public static void launch4ShortVideo(Activity activity, String projectPath, String sourcePath, String videoPath, String memberId, boolean fromEditor, NMomentCreateBean.ShortVideoMeta meta) {
        activity.startActivityForResult(new Intent(activity, PostActivity.class).putExtra("project_path", projectPath).putExtra("source_path", sourcePath)
                .putExtra("video_path", videoPath).putExtra("member_id", memberId).putExtra("from_editor", fromEditor).putExtra("meta", meta.toString()), 309);
    }

    /**
     * Started without a result; moment_id and edit are the only extras.
     */
    public static void launchEditActivity(Activity activity, String momentId, boolean edit) {
        activity.startActivity(new Intent(activity, PostActivity.class).putExtra("moment_id", momentId).putExtra("edit", edit));
    }

    /**
     * The last upload time, which the no-upload reminder (Mice2020MainPresenter) reads.
     */
    public static void recordUploadTime(NMoment moment, long time) {
        // A later call overwrites the stored value.
        SharedPreferenceProvider.getInstance().putUserSPLong("LAST_UPLOAD_TIME", time);
    }
}
