/*
 * Connects NewSelectRelationDialog's annotated fields to views found under a given root and
 * forwards close-button clicks to closeClick through a debouncing listener. The constructor does
 * the lookups, which fail if a required view is missing. unbind reverses them and may run only
 * once.
 */
package com.seltanex.soltefen.views.familytree.create.widget;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class NewSelectRelationDialog_ViewBinding implements Unbinder {
    private NewSelectRelationDialog target;

    /**
     * Kept only so unbind can detach the click listener.
     */
    private View view7f0a03dc;

    public NewSelectRelationDialog_ViewBinding(final NewSelectRelationDialog target, View source) {
        this.target = target;

        View view;
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.subTitleTv = Utils.findRequiredViewAsType(source, R.id.subtitle_tv, "field 'subTitleTv'", TextView.class);
        target.relationRv = Utils.findRequiredViewAsType(source, R.id.relation_rv, "field 'relationRv'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.close_btn, "method 'closeClick'");
        view7f0a03dc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeClick();
            }
        });
    }

    @Override
    public void unbind() {
        NewSelectRelationDialog target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.subTitleTv = null;
        target.relationRv = null;

        view7f0a03dc.setOnClickListener(null);
        view7f0a03dc = null;
    }
}
