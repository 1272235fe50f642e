/*
 * Connects one GroupVH row's views to its fields, and sends clicks on the row root to
 * clickGroupRoot through a debouncing click listener. The constructor throws if any required view
 * id is missing from source. unbind nulls the fields and removes the click listener; because
 * target is then null, a second unbind throws IllegalStateException.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class PigUploadPermissionAdapter$GroupVH_ViewBinding implements Unbinder {

  private PigUploadPermissionAdapter.GroupVH target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View groupRootView;

  public PigUploadPermissionAdapter$GroupVH_ViewBinding(final PigUploadPermissionAdapter.GroupVH target,
      View source) {
    this.target = target;

    View view;
    target.mCB = Utils.findRequiredViewAsType(source, R.id.mission_permission_group_cb, "field 'mCB'", ImageView.class);
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.mission_permission_group_name_tv, "field 'mNameTV'", TextView.class);
    target.mDescTV = Utils.findRequiredViewAsType(source, R.id.mission_permission_group_desc_tv, "field 'mDescTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mission_permission_group_root, "method 'clickGroupRoot'");
    groupRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGroupRoot(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PigUploadPermissionAdapter.GroupVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind throw.
    this.target = null;

    target.mCB = null;
    target.mNameTV = null;
    target.mDescTV = null;

    groupRootView.setOnClickListener(null);
    groupRootView = null;
  }
}
