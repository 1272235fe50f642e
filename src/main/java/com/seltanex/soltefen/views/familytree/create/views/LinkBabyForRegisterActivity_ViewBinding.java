/*
 * Binds LinkBabyForRegisterActivity's title, list and message views from a view tree. The enter
 * button is routed through a debouncing listener to the activity's onClick. unbind clears the
 * three fields and the button listener, and refuses to run a second time.
 */
package com.seltanex.soltefen.views.familytree.create.views;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class LinkBabyForRegisterActivity_ViewBinding implements Unbinder {
    private LinkBabyForRegisterActivity target;

    private View view7f0a0308;

    public LinkBabyForRegisterActivity_ViewBinding(LinkBabyForRegisterActivity target) {
        // The one-argument form searches from the activity's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public LinkBabyForRegisterActivity_ViewBinding(final LinkBabyForRegisterActivity target, View source) {
        this.target = target;

        View view;
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tips_tv, "field 'titleTv'", TextView.class);
        target.rvBaby = Utils.findRequiredViewAsType(source, R.id.rv_baby, "field 'rvBaby'", RecyclerView.class);
        target.msgTv = Utils.findRequiredViewAsType(source, R.id.message_tips_tv, "field 'msgTv'", TextView.class);
        // The enter button has no field; it is kept only to detach its listener later.
        view = Utils.findRequiredView(source, R.id.btn_enter, "method 'onClick'");
        view7f0a0308 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LinkBabyForRegisterActivity target = this.target;
        // Throws on a second unbind instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.rvBaby = null;
        target.msgTv = null;

        // Dropping the listener releases the activity from the button.
        view7f0a0308.setOnClickListener(null);
        view7f0a0308 = null;
    }
}
