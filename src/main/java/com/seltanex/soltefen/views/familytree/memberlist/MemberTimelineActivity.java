package com.seltanex.soltefen.views.familytree.memberlist;

import android.content.Context;
import android.content.Intent;

import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.views.common.PlainTargetActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * The timeline of one member; the member comes as a sticky MemberTimelineEnterBean.
 */
public class MemberTimelineActivity extends PlainTargetActivity {
    public static class MemberTimelineEnterBean {
        public String memberId;
        public String fromWhere;

        public MemberTimelineEnterBean(String memberId) {
            this.memberId = memberId;
        }

        public MemberTimelineEnterBean setFromWhere(String fromWhere) {
            this.fromWhere = fromWhere;
            return this;
        }
    }

    public static void launchActivity(Context context, IMember member, String from) {
        EventBus.getDefault().postSticky(new MemberTimelineEnterBean(member == null ? null : member.getMId()).setFromWhere(from));
        context.startActivity(new Intent(context, MemberTimelineActivity.class));
    }

    @Override
    protected String describeHanded() {
        MemberTimelineEnterBean bean = EventBus.getDefault().removeStickyEvent(MemberTimelineEnterBean.class);
        return bean == null ? null : "member: " + bean.memberId + "\nfrom: " + bean.fromWhere;
    }
}
