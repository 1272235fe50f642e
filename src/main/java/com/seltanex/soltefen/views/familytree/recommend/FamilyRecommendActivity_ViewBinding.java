/*
 * Looks up the activity's ten view fields by id and casts them, then attaches debounced click
 * listeners to four of them: avatar, permission label, confirm and ignore. Each listener forwards
 * to the matching activity method. The four clickable views are kept so that unbind can detach
 * their listeners. unbind nulls the target's fields and may run only once.
 */
package com.seltanex.soltefen.views.familytree.recommend;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class FamilyRecommendActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second unbind sees null and throws.
     */
    private FamilyRecommendActivity target;

    /**
     * The four clickable views are kept only so unbind can remove their listeners.
     */
    private View avatarView;
    private View permissionView;
    private View confirmView;
    private View ignoreView;

    /**
     * Without an explicit root, views are searched under the window's decor view.
     */
    public FamilyRecommendActivity_ViewBinding(FamilyRecommendActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public FamilyRecommendActivity_ViewBinding(final FamilyRecommendActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent; the description string names the field and
        // method in that error.
        view = Utils.findRequiredView(source, R.id.family_recommend_avatar, "field 'mAvatarIV' and method 'clickAvatarView'");
        target.mAvatarIV = Utils.castView(view, R.id.family_recommend_avatar, "field 'mAvatarIV'", ImageView.class);
        avatarView = view;
        // The debouncing listener drops a tap that follows another too closely, so confirm or
        // ignore is not sent twice by a quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickAvatarView(clickedView);
            }
        });
        // findRequiredViewAsType does the lookup and the cast in one call, for views that need no
        // click listener.
        target.mNameTV = Utils.findRequiredViewAsType(source, R.id.family_recommend_name, "field 'mNameTV'", TextView.class);
        target.mPhoneTV = Utils.findRequiredViewAsType(source, R.id.family_recommend_phone, "field 'mPhoneTV'", TextView.class);
        target.mDescTV = Utils.findRequiredViewAsType(source, R.id.family_recommend_desc, "field 'mDescTV'", TextView.class);
        view = Utils.findRequiredView(source, R.id.family_recommend_permission_tv, "field 'mPermissionTV' and method 'clickPermissionBtn'");
        target.mPermissionTV = Utils.castView(view, R.id.family_recommend_permission_tv, "field 'mPermissionTV'", TextView.class);
        permissionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickPermissionBtn(clickedView);
            }
        });
        target.mRV = Utils.findRequiredViewAsType(source, R.id.family_recommend_rv, "field 'mRV'", RecyclerView.class);
        target.mTips = Utils.findRequiredViewAsType(source, R.id.family_recommend_tips, "field 'mTips'", TextView.class);
        target.mBottomMenu = Utils.findRequiredViewAsType(source, R.id.family_recommend_bottom_menu, "field 'mBottomMenu'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.family_recommend_invite, "field 'mConfirmBtn' and method 'clickConfirmBtn'");
        target.mConfirmBtn = Utils.castView(view, R.id.family_recommend_invite, "field 'mConfirmBtn'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickConfirmBtn(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.family_recommend_ignore, "field 'mIgnoreBtn' and method 'clickIgnoreBtn'");
        target.mIgnoreBtn = Utils.castView(view, R.id.family_recommend_ignore, "field 'mIgnoreBtn'", TextView.class);
        ignoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickIgnoreBtn(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        FamilyRecommendActivity target = this.target;
        // Guards against a second call, which would otherwise dereference views that have already
        // been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAvatarIV = null;
        target.mNameTV = null;
        target.mPhoneTV = null;
        target.mDescTV = null;
        target.mPermissionTV = null;
        target.mRV = null;
        target.mTips = null;
        target.mBottomMenu = null;
        target.mConfirmBtn = null;
        target.mIgnoreBtn = null;

        // Removing the listeners drops the anonymous classes that still reference the activity, so
        // a view that outlives unbind does not keep the activity reachable.
        avatarView.setOnClickListener(null);
        avatarView = null;
        permissionView.setOnClickListener(null);
        permissionView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
        ignoreView.setOnClickListener(null);
        ignoreView = null;
    }
}
