/*
 * Builds its launch intent from a member, passing only the member's id under "user_id", and
 * subscribes on the main thread to member deletion, member update, list click and invite-state
 * refresh events, each routed by parameter type.
 */
package com.seltanex.soltefen.views.familytree.memberlist;

import android.content.Context;
import android.content.Intent;

import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.views.common.PlainTargetActivity;
import com.seltanex.soltefen.views.familytree.events.MemberDeleteEvent;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.familytree.events.MemberListClickEvent;
import com.seltanex.soltefen.models.event.IMNotifyToRefreshInviteStateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
/**
 * A member's family list (extra "user_id").
 */
public class MemberListActivity extends PlainTargetActivity {
    public static Intent geLaunchIntent(Context context, IMember member) {
        // member must be non-null; the intent carries only the id, not the member object.
        return new Intent(context, MemberListActivity.class).putExtra("user_id", member.getMId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberDeleteEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberListClickEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IMNotifyToRefreshInviteStateEvent event) {
    }
}
