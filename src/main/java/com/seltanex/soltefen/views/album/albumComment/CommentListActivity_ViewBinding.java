/*
 * Binds the comment-list activity's views from a root view into the activity's fields and attaches
 * two click handlers. The one-argument constructor uses the window's decor view as that root. The
 * two-argument constructor lets the base binding do its own lookups first, then fills this class's
 * fields, and fails if any required id is missing or has the wrong type. The two clickable views
 * are kept in fields so unbind can detach their listeners; unbind may run only once and clears
 * this class's state before calling the base unbind.
 */
package com.seltanex.soltefen.views.album.albumComment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity_ViewBinding;
import com.seltanex.soltefen.views.babybook.widget.BabyBookCmtBar;
import com.seltanex.soltefen.views.babybook.widget.BabyBookLikesView;

public class CommentListActivity_ViewBinding extends AppCompatBaseActivity_ViewBinding {
  private CommentListActivity target;

  /**
   * Kept only so unbind can remove the listener set on the white-space view.
   */
  private View view1334;

  private View view2888;

  public CommentListActivity_ViewBinding(CommentListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CommentListActivity_ViewBinding(final CommentListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.mCmtRoot = Utils.findRequiredViewAsType(source, R.id.cmtRoot, "field 'mCmtRoot'", LinearLayout.class);
    target.mLikesView = Utils.findRequiredViewAsType(source, R.id.babybook_social_likesView, "field 'mLikesView'", BabyBookLikesView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'emptyTv'", TextView.class);
    target.emptyIcon = Utils.findRequiredViewAsType(source, R.id.empty_iv, "field 'emptyIcon'", ImageView.class);
    // One lookup serves both the closeBtn field and the click target; the description string names
    // both and is used in the error raised when the id is missing.
    view2888 = Utils.findRequiredView(source, R.id.btn_close, "field 'closeBtn' and method 'onClick'");
    target.closeBtn = Utils.castView(view2888, R.id.btn_close, "field 'closeBtn'", ImageView.class);
    // The debouncing listener drops repeat clicks that arrive before it re-enables itself, so a
    // fast double tap calls onClick once.
    view2888.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCmtBar = Utils.findRequiredViewAsType(source, R.id.babybook_social_cmtBar, "field 'mCmtBar'", BabyBookCmtBar.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.cmts_rv, "field 'mRV'", RecyclerView.class);

    // This view gets a listener but no activity field.
    view1334 = Utils.findRequiredView(source, R.id.white_space, "method 'clickToDissmiss'");
    view1334.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToDissmiss();
      }
    });
  }

  @Override
  public void unbind() {
    CommentListActivity target = this.target;
    // A second unbind on the same binding throws here, because target was set to null by the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyLayout = null;
    target.mCmtRoot = null;
    target.mLikesView = null;
    target.titleTv = null;
    target.emptyTv = null;
    target.emptyIcon = null;
    target.closeBtn = null;
    target.mCmtBar = null;
    target.mRV = null;

    // Listeners are removed before the references are dropped, so the views stop holding callbacks
    // that capture the activity.
    view2888.setOnClickListener(null);
    view2888 = null;
    view1334.setOnClickListener(null);
    view1334 = null;

    // The base class unbinds its own views last, after this class's fields are cleared.
    super.unbind();
  }
}
