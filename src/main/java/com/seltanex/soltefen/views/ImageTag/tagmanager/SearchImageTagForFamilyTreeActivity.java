package com.seltanex.soltefen.views.ImageTag.tagmanager;

import android.content.Context;
import android.content.Intent;

import com.seltanex.soltefen.base.BBSimpleCallback;
import com.seltanex.soltefen.views.ImageTag.tagmanager.event.SendSelectedTagEvent;
import com.seltanex.soltefen.views.common.PlainTargetActivity;
import com.seltanex.soltefen.views.mice2020.tag.MiceTagFlowView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Opened to pick a tag for a moment, or for a tag list (whose callback a pick would answer).
 */
public class SearchImageTagForFamilyTreeActivity extends PlainTargetActivity {
    public static void launchActivity(Context context, String momentId, long babyId) {
        context.startActivity(new Intent(context, SearchImageTagForFamilyTreeActivity.class).putExtra("moment_id", momentId).putExtra("baby_id", babyId));
    }

    public static void launchActivity(Context context, boolean singlePick, long babyId, BBSimpleCallback<MiceTagFlowView.MiceTag> callback) {
        context.startActivity(new Intent(context, SearchImageTagForFamilyTreeActivity.class).putExtra("single_pick", singlePick).putExtra("baby_id", babyId));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SendSelectedTagEvent event) {
    }
}
