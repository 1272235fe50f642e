/*
 * Connects the AI card holder to its layout. The constructor finds the caption, the "+N" label,
 * the root group and the four thumbnails, and attaches debounced click listeners: the root
 * forwards to clickAIRoot and the close button to clickAIClose. unbind clears the fields and
 * removes both listeners; a second call throws IllegalStateException because target is already
 * null.
 */
package com.seltanex.soltefen.views.pig2019.timeline.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class Pig2019AlbumTimelineAIVH_ViewBinding implements Unbinder {
  private Pig2019AlbumTimelineAIVH target;

  /**
   * Root view, kept so unbind can remove its click listener.
   */
  private View view7f0a0b72;

  /**
   * Close button, kept for the same reason.
   */
  private View view7f0a0b6c;

  public Pig2019AlbumTimelineAIVH_ViewBinding(final Pig2019AlbumTimelineAIVH target, View source) {
    this.target = target;

    View view;
    target.mAIText = Utils.findRequiredViewAsType(source, R.id.pig_2019_tab1_ai_tv1, "field 'mAIText'", TextView.class);
    target.mAIMoreText = Utils.findRequiredViewAsType(source, R.id.pig_2019_tab1_ai_more_tv, "field 'mAIMoreText'", TextView.class);
    // The root is both a field and a click target, so it is found once and then cast to ViewGroup
    // for the field.
    view = Utils.findRequiredView(source, R.id.pig_2019_tab1_ai_root, "field 'mAIRoot' and method 'clickAIRoot'");
    target.mAIRoot = Utils.castView(view, R.id.pig_2019_tab1_ai_root, "field 'mAIRoot'", ViewGroup.class);
    view7f0a0b72 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAIRoot(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pig_2019_tab1_ai_close, "method 'clickAIClose'");
    view7f0a0b6c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAIClose(p0);
      }
    });
    // The order of ids here sets the order of ivs, and bindData fills the thumbnails by index, so
    // thumbnail i shows path i.
    target.ivs = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.pig_2019_tab1_ai_iv1, "field 'ivs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.pig_2019_tab1_ai_iv2, "field 'ivs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.pig_2019_tab1_ai_iv3, "field 'ivs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.pig_2019_tab1_ai_iv4, "field 'ivs'", ImageView.class));
  }

  @Override
  public void unbind() {
    Pig2019AlbumTimelineAIVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAIText = null;
    target.mAIMoreText = null;
    target.mAIRoot = null;
    target.ivs = null;

    view7f0a0b72.setOnClickListener(null);
    view7f0a0b72 = null;
    view7f0a0b6c.setOnClickListener(null);
    view7f0a0b6c = null;
  }
}
