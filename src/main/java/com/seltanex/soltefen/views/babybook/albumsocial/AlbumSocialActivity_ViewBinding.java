/*
 * Finds the activity's root container and its ViewPager2 by id and assigns them straight to the
 * activity's fields; unbind sets them back to null and throws if called twice.
 */
package com.seltanex.soltefen.views.babybook.albumsocial;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class AlbumSocialActivity_ViewBinding implements Unbinder {
  private AlbumSocialActivity target;

  public AlbumSocialActivity_ViewBinding(AlbumSocialActivity target) {
    // Searches from the window's decor view, so the activity's content must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public AlbumSocialActivity_ViewBinding(AlbumSocialActivity target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.simple_fragment_framework_root, "field 'mRoot'", ViewGroup.class);
    target.mVP = Utils.findRequiredViewAsType(source, R.id.simple_fragment_framework_vp, "field 'mVP'", ViewPager2.class);
  }

  @Override
  public void unbind() {
    AlbumSocialActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mVP = null;
  }
}
