/*
 * Binds the avatar, name and description views of one member row to the holder's fields, and sets
 * them back to null when unbound. A required view that is missing from the layout makes the lookup
 * fail as soon as the binding is built.
 */
package com.seltanex.soltefen.views.auth.loading.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class LoadingAppMemberAdapter$MemberVH_ViewBinding implements Unbinder {
  private LoadingAppMemberAdapter.MemberVH target;

  public LoadingAppMemberAdapter$MemberVH_ViewBinding(LoadingAppMemberAdapter.MemberVH target,
      View source) {
    this.target = target;

    // Each lookup is required, so the row layout must contain all three ids.
    target.iv = Utils.findRequiredViewAsType(source, R.id.login_app_member_item_avatar_iv, "field 'iv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.login_app_member_item_name_tv, "field 'nameTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.login_app_member_item_desc_tv, "field 'descTv'", TextView.class);
  }

  @Override
  public void unbind() {
    LoadingAppMemberAdapter.MemberVH target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
    target.nameTv = null;
    target.descTv = null;
  }
}
