/*
 * Plain class with two main-thread subscribers, one for SendSelectedTagEvent, which
 * SearchImageTagForFamilyTreeActivity posts on a moment pick, and one for DelAllMomentInTagEvent.
 * Both bodies are empty.
 */
package com.seltanex.soltefen.views.ImageTag.tagmanager;

import com.seltanex.soltefen.views.ImageTag.tagmanager.event.SendSelectedTagEvent;
import com.seltanex.soltefen.views.milestone.event.DelAllMomentInTagEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagOperateHelper {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SendSelectedTagEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DelAllMomentInTagEvent event) {
    }
}
