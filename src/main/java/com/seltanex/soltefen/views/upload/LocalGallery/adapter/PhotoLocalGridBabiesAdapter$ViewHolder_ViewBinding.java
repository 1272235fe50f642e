/*
 * Binds the avatar and selected fields of PhotoLocalGridBabiesAdapter.ViewHolder from an item view
 * and clears them again in unbind.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.widgets.ImagePlus;

/** ButterKnife binding for PhotoLocalGridBabiesAdapter.ViewHolder: the avatar and the selected mark. */
public class PhotoLocalGridBabiesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PhotoLocalGridBabiesAdapter.ViewHolder target;

  public PhotoLocalGridBabiesAdapter$ViewHolder_ViewBinding(PhotoLocalGridBabiesAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if the id is missing or not an ImagePlus, and the quoted text names the field in that
    // error.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImagePlus.class);
    target.selected = Utils.findRequiredView(source, R.id.selected, "field 'selected'");
  }

  @Override
  public void unbind() {
    PhotoLocalGridBabiesAdapter.ViewHolder target = this.target;
    // A second unbind fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling lets the holder drop its views after unbind.
    target.avatar = null;
    target.selected = null;
  }
}
