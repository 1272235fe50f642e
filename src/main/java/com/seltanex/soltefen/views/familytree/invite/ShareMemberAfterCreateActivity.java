/*
 * Starts this activity for one member, passing only the member's id under the "user_id" extra;
 * EnterBean just wraps that member for the launcher.
 */
package com.seltanex.soltefen.views.familytree.invite;

import android.content.Context;
import android.content.Intent;

import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.views.common.PlainTargetActivity;

/**
 * Offers to share a just-added child with the family (extra "user_id").
 */
public class ShareMemberAfterCreateActivity extends PlainTargetActivity {
    public static class EnterBean {
        public final IMember member;

        public EnterBean(IMember member) {
            this.member = member;
        }
    }

    public static void launchActivity(Context context, EnterBean bean) {
        // bean and its member must be non-null, or reading the id throws a NullPointerException.
        context.startActivity(new Intent(context, ShareMemberAfterCreateActivity.class).putExtra("user_id", bean.member.getMId()));
    }
}
