/*
 * Packs a member and a relation into an EnterBean and turns it into the launch Intent for this
 * screen: the member's id goes into "user_id" and the relation into "relation".
 */
package com.seltanex.soltefen.views.invite;

import android.content.Context;
import android.content.Intent;

import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.views.common.PlainTargetActivity;

/**
 * Invites someone into a member's family under a relation (extras "user_id", "relation").
 */
public class InviteMemberActivity extends PlainTargetActivity {
    public static class EnterBean {
        public final IMember member;
        public final String relation;

        public EnterBean(IMember member, String relation) {
            this.member = member;
            this.relation = relation;
        }
    }

    public static class Companion {
        public static void launchActivity(Context context, EnterBean bean) {
            // A null member gives a null "user_id" extra instead of failing; the relation is
            // passed as given, null included.
            context.startActivity(new Intent(context, InviteMemberActivity.class)
                    .putExtra("user_id", bean.member == null ? null : bean.member.getMId()).putExtra("relation", bean.relation));
        }
    }
}
