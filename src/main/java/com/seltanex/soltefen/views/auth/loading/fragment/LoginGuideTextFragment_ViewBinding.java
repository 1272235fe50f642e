/*
 * Binds the three views that LoginGuideTextFragment declares by id, after the base class has bound
 * its own. Construction looks up each required view in the source view and casts it. unbind clears
 * these fields and then lets the base class unbind.
 */
package com.seltanex.soltefen.views.auth.loading.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase_ViewBinding;

public class LoginGuideTextFragment_ViewBinding extends FragmentBase_ViewBinding {
    private LoginGuideTextFragment target;

    public LoginGuideTextFragment_ViewBinding(LoginGuideTextFragment target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup fails when the id is missing or the view has another type, and the
        // description string names the field in that error.
        target.mIV = Utils.findRequiredViewAsType(source, R.id.login_guide_title_iv, "field 'mIV'", ImageView.class);
        target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.login_guide_title, "field 'mTitleTV'", TextView.class);
        target.mContentTV = Utils.findRequiredViewAsType(source, R.id.login_guide_content, "field 'mContentTV'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginGuideTextFragment target = this.target;
        // A second unbind throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIV = null;
        target.mTitleTV = null;
        target.mContentTV = null;

        // This class's fields are cleared before the base class unbinds.
        super.unbind();
    }
}
