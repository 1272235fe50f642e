/*
 * Finds the big-photo activity's views by id, assigns them to the activity's fields and sends the
 * clicks of four buttons to the activity's clickBtns method. unbind undoes all of it. Views that
 * the activity keeps as fields are looked up with a type check. Buttons that only take clicks are
 * held in this object's private fields so unbind can detach their listeners. unbind may run only
 * once: it clears target first, so a second call throws IllegalStateException.
 */
package com.seltanex.soltefen.views.common.BigPhoto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

import velvenor.freedom.indicator.CirclePageIndicator;

public class BigPhotoShowerActivity_ViewBinding implements Unbinder {
  private BigPhotoShowerActivity target;

  private View download_iv_btn;

  private View back_btn;

  private View share_btn;

  private View download_btn;

  /**
   * Searches the window's decor view, so the activity's content view must already be set when this
   * runs.
   */
  public BigPhotoShowerActivity_ViewBinding(BigPhotoShowerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BigPhotoShowerActivity_ViewBinding(BigPhotoShowerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted field description if the id is missing from
    // the layout or the view has a different type.
    target.flRootView = Utils.findRequiredViewAsType(source, R.id.fl_root_view, "field 'flRootView'", FrameLayout.class);
    target.mVP = Utils.findRequiredViewAsType(source, R.id.big_photo_shower_VP, "field 'mVP'", ViewPager.class);
    target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.big_photo_shower_CPI, "field 'mPageIndicator'", CirclePageIndicator.class);
    target.mIndexTv = Utils.findRequiredViewAsType(source, R.id.tv_index, "field 'mIndexTv'", TextView.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.big_photos_shower_top_bar, "field 'mTopBar'", ViewGroup.class);
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.big_photos_shower_title_tv, "field 'mTitleTV'", TextView.class);
    target.mDescTV = Utils.findRequiredViewAsType(source, R.id.big_photos_shower_desc_tv, "field 'mDescTV'", TextView.class);
    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.big_photos_shower_bottom_bar, "field 'mBottomBar'", ViewGroup.class);
    // The download image button is both an activity field and a click source, which is why its
    // description names the field and the method.
    view = Utils.findRequiredView(source, R.id.big_photos_shower_download_iv_btn, "field 'mDownloadIVBtn' and method 'clickBtns'");
    target.mDownloadIVBtn = view;
    download_iv_btn = view;
    // All four buttons call the same clickBtns, which has to tell them apart by the view it is
    // passed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtns(p0);
      }
    });
    target.mVideoPlayControlBar = Utils.findRequiredViewAsType(source, R.id.fl_video_play_controller, "field 'mVideoPlayControlBar'", FrameLayout.class);
    // Back, share and download have no activity field, so the reference kept here is the only way
    // unbind can reach them.
    view = Utils.findRequiredView(source, R.id.big_photos_shower_back_btn, "method 'clickBtns'");
    back_btn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtns(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.big_photos_shower_share_btn, "method 'clickBtns'");
    share_btn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtns(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.big_photos_shower_download_btn, "method 'clickBtns'");
    download_btn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtns(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local lets the field be nulled before the cleanup, so any later call
    // fails the null check.
    BigPhotoShowerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flRootView = null;
    target.mVP = null;
    target.mPageIndicator = null;
    target.mIndexTv = null;
    target.mTopBar = null;
    target.mTitleTV = null;
    target.mDescTV = null;
    target.mBottomBar = null;
    target.mDownloadIVBtn = null;
    target.mVideoPlayControlBar = null;

    // Removing the listeners drops the anonymous listeners, which each hold a reference to the
    // activity.
    download_iv_btn.setOnClickListener(null);
    download_iv_btn = null;
    back_btn.setOnClickListener(null);
    back_btn = null;
    share_btn.setOnClickListener(null);
    share_btn = null;
    download_btn.setOnClickListener(null);
    download_btn = null;
  }
}
