/*
 * Fills the fragment's root group and RecyclerView from the source view, and clears both on
 * unbind. Both lookups are required, so a layout missing either id fails when the binding is
 * built.
 */
package com.seltanex.soltefen.views.babybook.albumsocial;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class AlbumSocialFragment_ViewBinding implements Unbinder {
  private AlbumSocialFragment target;

  public AlbumSocialFragment_ViewBinding(AlbumSocialFragment target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.album_social_root, "field 'mRoot'", ViewGroup.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.album_social_rv, "field 'mRV'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumSocialFragment target = this.target;
    // The target is set to null below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mRV = null;
  }
}
