/*
 * Connects a FeedAlbumSocialAdapterSocialVH to its layout using ButterKnife. The constructor looks
 * up six required views by id and stores them in the holder's fields. It then attaches debounced
 * click listeners to the like and comment buttons, and these call back into the holder. unbind
 * undoes this exactly once: it nulls the fields and detaches both listeners, and a second call
 * throws.
 */
package com.seltanex.soltefen.views.album.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class FeedAlbumSocialAdapterSocialVH_ViewBinding implements Unbinder {
    private FeedAlbumSocialAdapterSocialVH target;

    /**
     * Holds the like button only so unbind can detach its listener; the next field does the same
     * for the comment button.
     */
    private View view7f0a021a;
    private View view7f0a0216;

    public FeedAlbumSocialAdapterSocialVH_ViewBinding(final FeedAlbumSocialAdapterSocialVH target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has a different type, and
        // the quoted text names the field in that error.
        target.mSocialBar = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_social_bar, "field 'mSocialBar'", ViewGroup.class);
        target.mSocialBarLeftDivider = Utils.findRequiredViewAsType(source, R.id.album_social_adapter_social_bar_left_divider, "field 'mSocialBarLeftDivider'", ViewGroup.class);
        target.mLikeIV = Utils.findRequiredViewAsType(source, R.id.babybook_social_like_iv, "field 'mLikeIV'", ImageView.class);
        target.mLikeTV = Utils.findRequiredViewAsType(source, R.id.babybook_social_like_count_tv, "field 'mLikeTV'", TextView.class);
        target.mCmtTV = Utils.findRequiredViewAsType(source, R.id.babybook_social_cmt_count_tv, "field 'mCmtTV'", TextView.class);
        target.layoutShareBtn = Utils.findRequiredViewAsType(source, R.id.babybook_social_shareBtn, "field 'layoutShareBtn'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.babybook_social_likeBtn, "method 'clickLikeBtn'");
        view7f0a021a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickLikeBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.babybook_social_cmtBtn, "method 'clickCmtBtn'");
        view7f0a0216 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Unlike the like handler, the comment handler is passed the view that was
                // clicked.
                target.clickCmtBtn(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        FeedAlbumSocialAdapterSocialVH target = this.target;
        // target is cleared before the fields, so any later unbind call stops at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSocialBar = null;
        target.mSocialBarLeftDivider = null;
        target.mLikeIV = null;
        target.mLikeTV = null;
        target.mCmtTV = null;
        target.layoutShareBtn = null;

        view7f0a021a.setOnClickListener(null);
        view7f0a021a = null;
        view7f0a0216.setOnClickListener(null);
        view7f0a0216 = null;
    }
}
