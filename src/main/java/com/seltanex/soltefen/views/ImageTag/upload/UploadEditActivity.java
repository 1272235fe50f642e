/*
 * Activity on the shared PlainTargetActivity base that subscribes, on the main thread, to
 * member-reselect and moment-edit events. EventBus delivers them only while the activity is
 * registered.
 */
package com.seltanex.soltefen.views.ImageTag.upload;

import com.seltanex.soltefen.views.ImageTag.upload.event.EditMomentEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.MemberReselectEvent;
import com.seltanex.soltefen.views.common.PlainTargetActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UploadEditActivity extends PlainTargetActivity {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberReselectEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EditMomentEvent event) {
    }
}
