/*
 * Screen that receives picked media for a tag. It registers with EventBus from onCreate to
 * onDestroy, and it closes itself when a FinishPhotoGridEvent arrives on the main thread.
 */
package com.seltanex.soltefen.views.ImageTag.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seltanex.soltefen.views.ImageTag.upload.event.AddTagActivityEnterEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.EditMomentEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.FinishPhotoGridEvent;
import com.seltanex.soltefen.views.common.PlainTargetActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddTagActivity extends PlainTargetActivity {
    public static void launchActivity(Context context, AddTagActivityEnterEvent enter, long babyId) {
        // Passes only the baby id and the number of picked items; enter.list must not be null, and
        // enter.tagEntity is not put in the intent.
        context.startActivity(new Intent(context, AddTagActivity.class).putExtra("baby_id", babyId).putExtra("media_count", enter.list.size()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers after super.onCreate so the activity is set up before any event is delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no event reaches an activity that is being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EditMomentEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishPhotoGridEvent event) {
        finish();
    }
}
