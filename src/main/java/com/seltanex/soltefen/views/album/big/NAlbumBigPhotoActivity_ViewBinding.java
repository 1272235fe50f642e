/*
 * Binds the big-photo viewer activity's views from a root view into its fields and attaches click
 * handlers, with no base binding involved. Required views are looked up by id and cast to their
 * field type, and the constructor throws if one is missing or of another type. Each view that gets
 * a listener is also stored here so unbind can detach it. unbind clears every activity field, then
 * every listener, and may run only once.
 */
package com.seltanex.soltefen.views.album.big;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class NAlbumBigPhotoActivity_ViewBinding implements Unbinder {
  private NAlbumBigPhotoActivity target;

  /**
   * Nine listener views are held: four also back an activity field (description text, description
   * "more", tag and menu buttons), while print, back, share, effect and download get only a
   * listener.
   */
  private View view112b;

  private View view2709;

  private View view1040;

  private View view1051;

  private View view1035;

  private View view1034;

  private View view1021;

  private View view1422;

  private View view141a;

  public NAlbumBigPhotoActivity_ViewBinding(NAlbumBigPhotoActivity target) {
    // The decor view is the lookup root, so any id inside the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  public NAlbumBigPhotoActivity_ViewBinding(final NAlbumBigPhotoActivity target, View source) {
    // This class implements Unbinder directly, so nothing runs before target is set.
    this.target = target;

    target.flRootView = Utils.findRequiredViewAsType(source, R.id.fl_root_view, "field 'flRootView'", ConstraintLayout.class);
    target.mShowNextDayBar = Utils.findRequiredViewAsType(source, R.id.album_big_photo_show_next_day_bar, "field 'mShowNextDayBar'", ViewGroup.class);
    // Both progress views are bound as plain View with no cast, so any view type in the layout
    // fits.
    target.mShowNextDayPb = Utils.findRequiredView(source, R.id.album_big_photo_show_next_day_pb, "field 'mShowNextDayPb'");
    target.mShowNextDayTv = Utils.findRequiredViewAsType(source, R.id.album_big_photo_show_next_day_tv, "field 'mShowNextDayTv'", TextView.class);
    target.mShowPreviousDayBar = Utils.findRequiredViewAsType(source, R.id.album_big_photo_show_previous_day_bar, "field 'mShowPreviousDayBar'", ViewGroup.class);
    target.mShowPreviousPb = Utils.findRequiredView(source, R.id.album_big_photo_show_previous_day_pb, "field 'mShowPreviousPb'");
    target.mShowPreviousTv = Utils.findRequiredViewAsType(source, R.id.album_big_photo_show_previous_day_tv, "field 'mShowPreviousTv'", TextView.class);
    // The pager must be an AlbumBigPhotoViewPager in the layout, or the cast check throws.
    target.mVP = Utils.findRequiredViewAsType(source, R.id.album_big_photo_vp, "field 'mVP'", AlbumBigPhotoViewPager.class);
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.album_big_photo_title_tv, "field 'mTitleTV'", TextView.class);
    target.mSubTitleTV = Utils.findRequiredViewAsType(source, R.id.album_big_photo_subtitle_tv, "field 'mSubTitleTV'", TextView.class);
    target.mDescRoot = Utils.findRequiredViewAsType(source, R.id.album_big_photo_desc_tv_root, "field 'mDescRoot'", ViewGroup.class);
    // A single lookup serves both the field and the click target; the string names both for the
    // error message.
    view112b = Utils.findRequiredView(source, R.id.album_big_photo_desc_tv, "field 'mDescTV' and method 'clickDesc'");
    target.mDescTV = Utils.castView(view112b, R.id.album_big_photo_desc_tv, "field 'mDescTV'", TextView.class);
    // The debouncing listener drops repeat clicks that arrive before it re-enables itself, so a
    // quick double tap triggers one call.
    view112b.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDesc();
      }
    });
    view2709 = Utils.findRequiredView(source, R.id.album_big_photo_desc_more_btn, "field 'mDescMoreBtn' and method 'clickDescMoreView'");
    target.mDescMoreBtn = Utils.castView(view2709, R.id.album_big_photo_desc_more_btn, "field 'mDescMoreBtn'", TextView.class);
    view2709.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // clickDescMoreView receives the clicked view, unlike clickDesc, which takes no argument.
        target.clickDescMoreView(p0);
      }
    });
    view1040 = Utils.findRequiredView(source, R.id.album_big_photo_tag_btn, "field 'mTagBtn' and method 'clickTagBtn'");
    target.mTagBtn = Utils.castView(view1040, R.id.album_big_photo_tag_btn, "field 'mTagBtn'", ImageView.class);
    view1040.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTagBtn();
      }
    });
    view1051 = Utils.findRequiredView(source, R.id.album_big_photo_menu_btn, "field 'mMoreBtn' and method 'clickMenuBtn'");
    target.mMoreBtn = Utils.castView(view1051, R.id.album_big_photo_menu_btn, "field 'mMoreBtn'", ImageView.class);
    view1051.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMenuBtn(p0);
      }
    });
    target.mSocialBar = Utils.findRequiredViewAsType(source, R.id.social_layout, "field 'mSocialBar'", ViewGroup.class);
    target.tagListView = Utils.findRequiredViewAsType(source, R.id.view_tag, "field 'tagListView'", RecyclerView.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'mTopLayout'", RelativeLayout.class);
    target.testTV = Utils.findRequiredViewAsType(source, R.id.photo_album_test_tv, "field 'testTV'", TextView.class);
    target.mVideoPlayControlBar = Utils.findRequiredViewAsType(source, R.id.album_big_photo_video_control_bar, "field 'mVideoPlayControlBar'", ViewGroup.class);
    // From here on, the bound views exist only to carry listeners and have no activity field.
    view1035 = Utils.findRequiredView(source, R.id.babybook_social_printBtn, "method 'clickPrint'");
    view1035.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPrint();
      }
    });
    // clickBack takes no argument; share, effect and download receive the clicked view.
    view1034 = Utils.findRequiredView(source, R.id.album_big_photo_back_btn, "method 'clickBack'");
    view1034.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBack();
      }
    });
    view1021 = Utils.findRequiredView(source, R.id.babybook_social_shareBtn, "method 'clickShareBtn'");
    view1021.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShareBtn(p0);
      }
    });
    view1422 = Utils.findRequiredView(source, R.id.album_big_photo_effect_btn, "method 'clickEffectBtn'");
    view1422.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEffectBtn(p0);
      }
    });
    view141a = Utils.findRequiredView(source, R.id.album_big_photo_download_btn, "method 'clickDownloadBtn'");
    view141a.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDownloadBtn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NAlbumBigPhotoActivity target = this.target;
    // A second unbind on the same binding throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared in the order they were bound, which makes it easy to check that none was
    // missed.
    target.flRootView = null;
    target.mShowNextDayBar = null;
    target.mShowNextDayPb = null;
    target.mShowNextDayTv = null;
    target.mShowPreviousDayBar = null;
    target.mShowPreviousPb = null;
    target.mShowPreviousTv = null;
    target.mVP = null;
    target.mTitleTV = null;
    target.mSubTitleTV = null;
    target.mDescRoot = null;
    target.mDescTV = null;
    target.mDescMoreBtn = null;
    target.mTagBtn = null;
    target.mMoreBtn = null;
    target.mSocialBar = null;
    target.tagListView = null;
    target.mTopLayout = null;
    target.testTV = null;
    target.mVideoPlayControlBar = null;

    // Listeners are detached before the references are dropped, so the views stop holding
    // callbacks that capture the activity.
    view112b.setOnClickListener(null);
    view112b = null;
    view2709.setOnClickListener(null);
    view2709 = null;
    view1040.setOnClickListener(null);
    view1040 = null;
    view1051.setOnClickListener(null);
    view1051 = null;
    view1035.setOnClickListener(null);
    view1035 = null;
    view1034.setOnClickListener(null);
    view1034 = null;
    view1021.setOnClickListener(null);
    view1021 = null;
    view1422.setOnClickListener(null);
    view1422 = null;
    view141a.setOnClickListener(null);
    // Nothing follows this, because there is no superclass binding to unbind.
    view141a = null;
  }
}
