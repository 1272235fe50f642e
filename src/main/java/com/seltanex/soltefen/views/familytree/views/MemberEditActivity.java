/*
 * Member editing page; it listens for MemberUpdateEvent on the main thread, and its handler leaves
 * the page as it is.
 */
package com.seltanex.soltefen.views.familytree.views;

import com.seltanex.soltefen.views.common.PlainTargetActivity;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
/**
 * Edits a member.
 */
public class MemberEditActivity extends PlainTargetActivity {
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) {
    }
}
