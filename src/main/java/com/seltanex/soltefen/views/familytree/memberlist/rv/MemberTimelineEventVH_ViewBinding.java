/*
 * Looks up the timeline row's header, dividers, titles and footer views by id and stores them in
 * the MemberTimelineEventVH fields. Footer taps are routed to the holder's click methods through
 * debouncing listeners. The six tapped views are also kept here, so unbind can detach their
 * listeners after nulling the holder's fields. Binding and unbinding are a one-to-one pair, since
 * a second unbind throws.
 */
package com.seltanex.soltefen.views.familytree.memberlist.rv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

/**
 * Binds the row header, the dividers and the like/comment/share footer.
 */
public class MemberTimelineEventVH_ViewBinding implements Unbinder {
  private MemberTimelineEventVH target;
  /**
   * Tapped views are held only so unbind can remove their listeners. The social layout and the
   * share icon have no holder field of their own, so this is the only reference to them.
   */
  private View viewMemberTimelineFooterLikeTv;
  private View viewMemberTimelineFooterLikeIcon;
  private View viewMemberTimelineFooterCmtTv;
  private View viewMemberTimelineFooterCmtIcon;
  private View viewMemberTimelineEventFooterSocialLayout;
  private View viewMemberTimelineFooterShareIcon;

  public MemberTimelineEventVH_ViewBinding(final MemberTimelineEventVH target, View source) {
    this.target = target;

    // Reused for each tapped view: it is found once, cast into the holder field where there is
    // one, remembered here and given its listener.
    View view;
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.member_timeline_event_header_root, "field 'mHeader'", ViewGroup.class);
    target.leftDivider_m = Utils.findRequiredView(source, R.id.member_timeline_event_left_divider_m, "field 'leftDivider_m'");
    target.leftDivider_t = Utils.findRequiredView(source, R.id.member_timeline_event_header_left_divider_t, "field 'leftDivider_t'");
    target.leftDivider_b = Utils.findRequiredView(source, R.id.member_timeline_event_header_left_divider_b, "field 'leftDivider_b'");
    target.mWayDesignHeader = Utils.findRequiredView(source, R.id.way_design_header, "field 'mWayDesignHeader'");
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.member_timeline_event_header_title_tv, "field 'mTitleTV'", TextView.class);
    target.mSubTitleTV = Utils.findRequiredViewAsType(source, R.id.member_timeline_event_header_sub_title_tv, "field 'mSubTitleTV'", TextView.class);
    target.mAuthorTV = Utils.findRequiredViewAsType(source, R.id.member_timeline_event_footer_author_tv, "field 'mAuthorTV'", TextView.class);
    // The description string names the field and method. It appears in the error thrown when the
    // id is missing from the row's layout.
    view = Utils.findRequiredView(source, R.id.member_timeline_footer_like_tv, "field 'mLikeTV' and method 'clickLikeBtn'");
    target.mLikeTV = Utils.castView(view, R.id.member_timeline_footer_like_tv, "field 'mLikeTV'", TextView.class);
    viewMemberTimelineFooterLikeTv = view;
    // DebouncingOnClickListener drops a tap that comes right after another, so a quick double tap
    // calls clickLikeBtn once. The like text and the like icon both lead to the same method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLikeBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_timeline_footer_like_icon, "field 'mLikeIV' and method 'clickLikeBtn'");
    target.mLikeIV = Utils.castView(view, R.id.member_timeline_footer_like_icon, "field 'mLikeIV'", ImageView.class);
    viewMemberTimelineFooterLikeIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLikeBtn(p0);
      }
    });
    // The comment-count text and icon share clickCmtBtn, as the like pair shares clickLikeBtn.
    view = Utils.findRequiredView(source, R.id.member_timeline_footer_cmt_tv, "field 'mCmtTV' and method 'clickCmtBtn'");
    target.mCmtTV = Utils.castView(view, R.id.member_timeline_footer_cmt_tv, "field 'mCmtTV'", TextView.class);
    viewMemberTimelineFooterCmtTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCmtBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_timeline_footer_cmt_icon, "field 'cmtIV' and method 'clickCmtBtn'");
    target.cmtIV = Utils.castView(view, R.id.member_timeline_footer_cmt_icon, "field 'cmtIV'", ImageView.class);
    viewMemberTimelineFooterCmtIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCmtBtn(p0);
      }
    });
    // The whole social bar and the share icon are bound only for taps; the holder keeps no view
    // field for them.
    view = Utils.findRequiredView(source, R.id.member_timeline_event_footer_social_layout, "method 'clickSocialBar'");
    viewMemberTimelineEventFooterSocialLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSocialBar(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.member_timeline_footer_share_icon, "method 'clickShareBtn'");
    viewMemberTimelineFooterShareIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickShareBtn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before the field is nulled, so the holder's fields can still
    // be cleared. The null check makes a repeated unbind fail fast instead of touching released
    // views.
    MemberTimelineEventVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeader = null;
    target.leftDivider_m = null;
    target.leftDivider_t = null;
    target.leftDivider_b = null;
    target.mWayDesignHeader = null;
    target.mTitleTV = null;
    target.mSubTitleTV = null;
    target.mAuthorTV = null;
    target.mLikeTV = null;
    target.mLikeIV = null;
    target.mCmtTV = null;
    target.cmtIV = null;

    // Listeners are removed as well as references, because each listener captures the holder and
    // would otherwise keep it reachable from the views.
    viewMemberTimelineFooterLikeTv.setOnClickListener(null);
    viewMemberTimelineFooterLikeTv = null;
    viewMemberTimelineFooterLikeIcon.setOnClickListener(null);
    viewMemberTimelineFooterLikeIcon = null;
    viewMemberTimelineFooterCmtTv.setOnClickListener(null);
    viewMemberTimelineFooterCmtTv = null;
    viewMemberTimelineFooterCmtIcon.setOnClickListener(null);
    viewMemberTimelineFooterCmtIcon = null;
    viewMemberTimelineEventFooterSocialLayout.setOnClickListener(null);
    viewMemberTimelineEventFooterSocialLayout = null;
    viewMemberTimelineFooterShareIcon.setOnClickListener(null);
    viewMemberTimelineFooterShareIcon = null;
  }
}
