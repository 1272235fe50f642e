/*
 * Finds the page's four views by id after the base class has bound its own. unbind clears them and
 * then calls the base unbind; a second call throws IllegalStateException.
 */
package com.seltanex.soltefen.views.common.BigPhoto.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase_ViewBinding;
import com.seltanex.soltefen.widgets.AppMainProgressBar;

public class BigPhotoShowerFragment_ViewBinding extends FragmentBase_ViewBinding {
  private BigPhotoShowerFragment target;

  public BigPhotoShowerFragment_ViewBinding(BigPhotoShowerFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has the wrong type.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.big_photo_shower_root, "field 'mRoot'", ViewGroup.class);
    target.mFlBigPhotoShowerVideo = Utils.findRequiredViewAsType(source, R.id.fl_big_photo_shower_video, "field 'mFlBigPhotoShowerVideo'", FrameLayout.class);
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.album_big_photo_vp_item_giv, "field 'mPhotoView'", PhotoView.class);
    target.mPB = Utils.findRequiredViewAsType(source, R.id.big_photo_shower_PB, "field 'mPB'", AppMainProgressBar.class);
  }

  @Override
  public void unbind() {
    BigPhotoShowerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mFlBigPhotoShowerVideo = null;
    target.mPhotoView = null;
    target.mPB = null;

    // The base bindings are cleared last, after this class's fields.
    super.unbind();
  }
}
