/*
 * Connects one MemberVH row's views to its fields, and sends clicks on the row root to clickItem
 * through a debouncing click listener. Each lookup by id throws if the view is absent from source.
 * unbind nulls the fields and removes the click listener, and it throws IllegalStateException if
 * called a second time because target was already cleared.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class PigUploadPermissionAdapter$MemberVH_ViewBinding implements Unbinder {

  private PigUploadPermissionAdapter.MemberVH target;

  /**
   * Held so unbind can remove the listener from this exact root view.
   */
  private View memberRootView;

  public PigUploadPermissionAdapter$MemberVH_ViewBinding(final PigUploadPermissionAdapter.MemberVH target,
      View source) {
    this.target = target;

    View view;
    target.mCB = Utils.findRequiredViewAsType(source, R.id.mission_permission_member_cb, "field 'mCB'", ImageView.class);
    target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.mission_permission_member_avatar_iv, "field 'mAvatarIV'", ImageView.class);
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.mission_permission_member_name_tv, "field 'mNameTV'", TextView.class);
    target.mDescTV = Utils.findRequiredViewAsType(source, R.id.mission_permission_member_desc_tv, "field 'mDescTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mission_permission_member_root, "method 'clickItem'");
    memberRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickItem(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PigUploadPermissionAdapter.MemberVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw.
    this.target = null;

    target.mCB = null;
    target.mAvatarIV = null;
    target.mNameTV = null;
    target.mDescTV = null;

    memberRootView.setOnClickListener(null);
    memberRootView = null;
  }
}
