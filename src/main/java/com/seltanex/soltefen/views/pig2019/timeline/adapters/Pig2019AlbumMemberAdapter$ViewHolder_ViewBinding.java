/*
 * Connects a member cell holder to its layout. The constructor finds each required child view in
 * the source view and stores it in the holder's fields. It also puts a debounced click listener on
 * the root view, which forwards to clickRoot. unbind clears those fields and removes the listener.
 * A second unbind throws IllegalStateException, because target is already null by then.
 */
package com.seltanex.soltefen.views.pig2019.timeline.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class Pig2019AlbumMemberAdapter$ViewHolder_ViewBinding implements Unbinder {
  private Pig2019AlbumMemberAdapter.ViewHolder target;

  /**
   * Keeps the root view so that unbind can remove the click listener that was set on it.
   */
  private View view7f0a0b66;

  public Pig2019AlbumMemberAdapter$ViewHolder_ViewBinding(
      final Pig2019AlbumMemberAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // The lookups fail at construction if the layout lacks any of these ids, so the layout and the
    // holder's fields must stay in step.
    target.red = Utils.findRequiredView(source, R.id.mice_2020_timeline_header_red_point, "field 'red'");
    target.addView = Utils.findRequiredViewAsType(source, R.id.pig_2019_album_member_avatar_add, "field 'addView'", ImageView.class);
    target.mAvatarBG = Utils.findRequiredView(source, R.id.pig_2019_album_member_avatar_bg, "field 'mAvatarBG'");
    target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.pig_2019_album_member_avatar_iv, "field 'mAvatarIV'", ImageView.class);
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.pig_2019_album_member_vh_tv, "field 'mNameTV'", TextView.class);
    target.mPoint = Utils.findRequiredView(source, R.id.pig_2019_album_member_vh_point, "field 'mPoint'");
    view = Utils.findRequiredView(source, R.id.pig_2019_album_member_vh_root, "method 'clickRoot'");
    view7f0a0b66 = view;
    // The debouncing listener drops rapid repeated clicks, so clickRoot runs once per tap burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRoot(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Pig2019AlbumMemberAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so any later unbind hits the guard above.
    this.target = null;

    target.red = null;
    target.addView = null;
    target.mAvatarBG = null;
    target.mAvatarIV = null;
    target.mNameTV = null;
    target.mPoint = null;

    view7f0a0b66.setOnClickListener(null);
    view7f0a0b66 = null;
  }
}
