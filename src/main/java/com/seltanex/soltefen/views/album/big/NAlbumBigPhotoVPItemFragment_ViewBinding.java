/*
 * Binds the fragment's views: the constructor looks up each required view in source and stores it
 * in the fragment's fields. It also routes clicks on the state label to clickStateView. unbind
 * reverses this by nulling those fields and detaching the click listener, and it can run only
 * once.
 */
package com.seltanex.soltefen.views.album.big;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.widgets.AppMainProgressBar;
import com.soltefen.th_video_new.view.SoltefenPrepareView;

public class NAlbumBigPhotoVPItemFragment_ViewBinding implements Unbinder {
  private NAlbumBigPhotoVPItemFragment target;

  private View stateTvView;

  public NAlbumBigPhotoVPItemFragment_ViewBinding(final NAlbumBigPhotoVPItemFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails immediately when the layout lacks that id, and the quoted text
    // names the field in the error.
    target.mViewPhotoBackground = Utils.findRequiredView(source, R.id.view_photo_background, "field 'mViewPhotoBackground'");
    target.mVideoRoot = Utils.findRequiredViewAsType(source, R.id.album_big_photo_shower_video_view_root, "field 'mVideoRoot'", ViewGroup.class);
    target.mPrepareView = Utils.findRequiredViewAsType(source, R.id.prepare_view, "field 'mPrepareView'", SoltefenPrepareView.class);
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.album_big_photo_vp_item_giv, "field 'mPhotoView'", PhotoView.class);
    target.flSketchImage = Utils.findRequiredViewAsType(source, R.id.fl_sketch_image, "field 'flSketchImage'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.album_big_photo_vp_item_videoTipsBtn, "field 'mStateTv' and method 'clickStateView'");
    target.mStateTv = Utils.castView(view, R.id.album_big_photo_vp_item_videoTipsBtn, "field 'mStateTv'", TextView.class);
    // The state view is kept here so that unbind can remove its listener after the fragment's
    // fields are cleared.
    stateTvView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession before it
    // calls clickStateView.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStateView(p0);
      }
    });
    target.mPB = Utils.findRequiredViewAsType(source, R.id.album_big_photo_vp_item_pb, "field 'mPB'", AppMainProgressBar.class);
  }

  @Override
  public void unbind() {
    NAlbumBigPhotoVPItemFragment target = this.target;
    // Clearing target first means a second unbind call throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPhotoBackground = null;
    target.mVideoRoot = null;
    target.mPrepareView = null;
    target.mPhotoView = null;
    target.flSketchImage = null;
    target.mStateTv = null;
    target.mPB = null;

    stateTvView.setOnClickListener(null);
    stateTvView = null;
  }
}
