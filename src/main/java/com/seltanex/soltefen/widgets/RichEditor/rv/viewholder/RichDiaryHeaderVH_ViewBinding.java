/*
 * Binds RichDiaryHeaderVH to its item view with ButterKnife. The constructor finds each required
 * view by id, casts it to the field's type and assigns it to the holder, then wires seven
 * clickable views to the holder's onClickView through debouncing listeners. Those clickable views
 * are kept in fields so that unbind can detach their listeners later. unbind nulls the holder's
 * view fields and removes the listeners; a second call throws IllegalStateException.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

/**
 * Two of the click views, the privacy and date edit roots, are not holder fields; the holder
 * reaches them with findViewById.
 */
public class RichDiaryHeaderVH_ViewBinding implements Unbinder {
  private RichDiaryHeaderVH target;

  private View timeTV2ClickView;

  private View privacyTVClickView;

  private View timeTV1ClickView;

  private View privacyEditRootClickView;

  private View likeTVClickView;

  private View cmtTVClickView;

  private View dateEditRootClickView;

  /**
   * findRequiredView fails with an error that names the described field when an id is missing, so
   * the layout must contain every id listed here.
   */
  public RichDiaryHeaderVH_ViewBinding(final RichDiaryHeaderVH target, View source) {
    this.target = target;

    View view;
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.layoutTo = Utils.findRequiredViewAsType(source, R.id.layoutTo, "field 'layoutTo'", LinearLayout.class);
    target.timeLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'timeLayout'", LinearLayout.class);
    target.privacyLayout = Utils.findRequiredViewAsType(source, R.id.privacy_layout, "field 'privacyLayout'", LinearLayout.class);
    target.headerDivider = Utils.findRequiredView(source, R.id.diary_header_divider, "field 'headerDivider'");
    // A view that is both a field and a click target is found once, cast, then given its listener.
    // DebouncingOnClickListener ignores a second click that arrives in quick succession, so a fast
    // double tap calls onClickView only once.
    view = Utils.findRequiredView(source, R.id.babybook_diary_time1TV, "field 'mTimeTV1' and method 'onClickView'");
    target.mTimeTV1 = Utils.castView(view, R.id.babybook_diary_time1TV, "field 'mTimeTV1'", TextView.class);
    timeTV1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.babybook_diary_time2TV, "field 'mTimeTV2' and method 'onClickView'");
    target.mTimeTV2 = Utils.castView(view, R.id.babybook_diary_time2TV, "field 'mTimeTV2'", TextView.class);
    timeTV2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.diary_activity_privacy_tv, "field 'mPrivacyTV' and method 'onClickView'");
    target.mPrivacyTV = Utils.castView(view, R.id.diary_activity_privacy_tv, "field 'mPrivacyTV'", TextView.class);
    privacyTVClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.diary_header_like_tv, "field 'likeTV' and method 'onClickView'");
    target.likeTV = Utils.castView(view, R.id.diary_header_like_tv, "field 'likeTV'", TextView.class);
    likeTVClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.diary_header_cmt_tv, "field 'cmtTV' and method 'onClickView'");
    target.cmtTV = Utils.castView(view, R.id.diary_header_cmt_tv, "field 'cmtTV'", TextView.class);
    cmtTVClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // The two edit roots get listeners only; nothing is assigned to the holder for them.
    view = Utils.findRequiredView(source, R.id.diary_header_privacy_edit_root, "method 'onClickView'");
    privacyEditRootClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.diary_header_date_edit_root, "method 'onClickView'");
    dateEditRootClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  /**
   * Clearing target first means any repeated unbind fails at once instead of touching views that
   * were already cleared.
   */
  @Override
  public void unbind() {
    RichDiaryHeaderVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields makes the holder drop its references to the view tree.
    target.ivAvatar = null;
    target.tvName = null;
    target.layoutTo = null;
    target.timeLayout = null;
    target.privacyLayout = null;
    target.headerDivider = null;
    target.mTimeTV1 = null;
    target.mTimeTV2 = null;
    target.mPrivacyTV = null;
    target.likeTV = null;
    target.cmtTV = null;

    // Removing each listener stops the views from calling back into the holder after unbind.
    timeTV2ClickView.setOnClickListener(null);
    timeTV2ClickView = null;
    privacyTVClickView.setOnClickListener(null);
    privacyTVClickView = null;
    timeTV1ClickView.setOnClickListener(null);
    timeTV1ClickView = null;
    likeTVClickView.setOnClickListener(null);
    likeTVClickView = null;
    cmtTVClickView.setOnClickListener(null);
    cmtTVClickView = null;
    privacyEditRootClickView.setOnClickListener(null);
    privacyEditRootClickView = null;
    dateEditRootClickView.setOnClickListener(null);
    dateEditRootClickView = null;
  }
}
