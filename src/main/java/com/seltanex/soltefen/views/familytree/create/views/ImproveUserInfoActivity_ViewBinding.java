/*
 * Binds ImproveUserInfoActivity's name field and submit button from a view tree. Button taps are
 * routed through a debouncing listener to the activity's onClick, and unbind releases those
 * references.
 */
package com.seltanex.soltefen.views.familytree.create.views;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ImproveUserInfoActivity_ViewBinding implements Unbinder {
    private ImproveUserInfoActivity target;

    private View view7f0a0694;

    public ImproveUserInfoActivity_ViewBinding(ImproveUserInfoActivity target) {
        // Uses the activity's decor view as the root for lookups.
        this(target, target.getWindow().getDecorView());
    }

    public ImproveUserInfoActivity_ViewBinding(final ImproveUserInfoActivity target, View source) {
        this.target = target;

        View view;
        target.mET = Utils.findRequiredViewAsType(source, R.id.improve_user_name_tv, "field 'mET'", EditText.class);
        view = Utils.findRequiredView(source, R.id.improve_user_btn, "field 'mBtn' and method 'onClick'");
        target.mBtn = view;
        view7f0a0694 = view;
        // Debouncing drops rapid repeat taps, so one tap sends one update request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ImproveUserInfoActivity target = this.target;
        // A second unbind throws rather than silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mET = null;
        target.mBtn = null;

        // Removes the listener so the button no longer holds the activity.
        view7f0a0694.setOnClickListener(null);
        view7f0a0694 = null;
    }
}
