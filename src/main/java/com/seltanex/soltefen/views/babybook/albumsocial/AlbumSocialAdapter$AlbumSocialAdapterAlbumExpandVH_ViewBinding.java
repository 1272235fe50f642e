/*
 * Binds the album holder to its item layout. The constructor finds the required image view,
 * assigns it to the holder's imageView field, and sends debounced clicks to clickImage and long
 * clicks to onPhotoLongClick; unbind reverses each step.
 */
package com.seltanex.soltefen.views.babybook.albumsocial;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.babybook.widget.VideoStateImageView;

public class AlbumSocialAdapter$AlbumSocialAdapterAlbumExpandVH_ViewBinding implements Unbinder {
  private AlbumSocialAdapter.AlbumSocialAdapterAlbumExpandVH target;

  private View view2131365357;

  public AlbumSocialAdapter$AlbumSocialAdapterAlbumExpandVH_ViewBinding(
      final AlbumSocialAdapter.AlbumSocialAdapterAlbumExpandVH target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.three_photos_iv, "field 'imageView', method 'clickImage', and method 'onPhotoLongClick'");
    target.imageView = Utils.castView(view, R.id.three_photos_iv, "field 'imageView'", VideoStateImageView.class);
    // Keeps the view so that unbind can still detach both listeners after the target reference has
    // been cleared.
    view2131365357 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickImage(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // Passes the holder's result through; a true result consumes the long press, so no click
        // follows it.
        return target.onPhotoLongClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AlbumSocialAdapter.AlbumSocialAdapterAlbumExpandVH target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    view2131365357.setOnClickListener(null);
    view2131365357.setOnLongClickListener(null);
    view2131365357 = null;
  }
}
