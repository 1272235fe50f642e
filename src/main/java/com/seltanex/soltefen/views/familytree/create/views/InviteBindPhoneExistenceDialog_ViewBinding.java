/*
 * Binds InviteBindPhoneExistenceDialog's avatar, name, phone and message views. Its two buttons
 * are wired through debouncing listeners to the dialog's onClick, which tells them apart by view
 * id. unbind clears the fields and both listeners.
 */
package com.seltanex.soltefen.views.familytree.create.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class InviteBindPhoneExistenceDialog_ViewBinding implements Unbinder {
    private InviteBindPhoneExistenceDialog target;

    private View view7f0a036a;
    private View view7f0a0835;

    public InviteBindPhoneExistenceDialog_ViewBinding(final InviteBindPhoneExistenceDialog target, View source) {
        this.target = target;

        View view;
        target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatar_iv, "field 'avatarIv'", ImageView.class);
        target.nameTV = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTV'", TextView.class);
        target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
        target.contentTV = Utils.findRequiredViewAsType(source, R.id.msg_tv, "field 'contentTV'", TextView.class);
        // The change button is both a field and a click target, so it is looked up once, cast to
        // TextView, and kept for unbinding.
        view = Utils.findRequiredView(source, R.id.change_btn, "field 'cancelBtn' and method 'onClick'");
        target.cancelBtn = Utils.castView(view, R.id.change_btn, "field 'cancelBtn'", TextView.class);
        view7f0a036a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The login button has no field; it is kept here only so its listener can be removed.
        view = Utils.findRequiredView(source, R.id.login_btn, "method 'onClick'");
        view7f0a0835 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        InviteBindPhoneExistenceDialog target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatarIv = null;
        target.nameTV = null;
        target.phoneTv = null;
        target.contentTV = null;
        target.cancelBtn = null;

        // Detaching both listeners stops the buttons from keeping the dialog alive.
        view7f0a036a.setOnClickListener(null);
        view7f0a036a = null;
        view7f0a0835.setOnClickListener(null);
        view7f0a0835 = null;
    }
}
