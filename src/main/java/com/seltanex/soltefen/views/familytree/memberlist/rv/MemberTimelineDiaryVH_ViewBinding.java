/*
 * Wires MemberTimelineDiaryVH's fields and its root click to views in the item layout, after the
 * base binding has wired the shared header and footer. Every lookup is required, so a layout
 * missing one of these ids fails at construction. unbind reverses this: it clears the fields and
 * the click listener, then the base bindings, and a second call throws.
 */
package com.seltanex.soltefen.views.familytree.memberlist.rv;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MemberTimelineDiaryVH_ViewBinding extends MemberTimelineEventVH_ViewBinding {
    private MemberTimelineDiaryVH target;

    private View rootView;

    public MemberTimelineDiaryVH_ViewBinding(final MemberTimelineDiaryVH target, View source) {
        super(target, source);

        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.member_timeline_diary_content_top_title, "field 'mTitle'", TextView.class);
        target.mContentRoot = Utils.findRequiredViewAsType(source, R.id.member_timeline_diary_content_view, "field 'mContentRoot'", LinearLayout.class);
        target.mMoreBtn = Utils.findRequiredView(source, R.id.member_timeline_diary_more_btn, "field 'mMoreBtn'");

        rootView = Utils.findRequiredView(source, R.id.member_timeline_diary_root, "method 'clickRoot'");
        // The debouncing listener drops repeat clicks that arrive before it re-enables, then
        // forwards the click to clickRoot(View).
        rootView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickRoot(v);
            }
        });
    }

    @Override
    public void unbind() {
        MemberTimelineDiaryVH target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target before anything else is what makes a repeated unbind fail at the check
        // above.
        this.target = null;

        target.mTitle = null;
        target.mContentRoot = null;
        target.mMoreBtn = null;

        rootView.setOnClickListener(null);
        rootView = null;

        super.unbind();
    }
}
