/*
 * Binds the FrameLayout with id empty_fl onto MiceSettingActivity.mRoot, searching the window's
 * decor view unless a root is passed in. unbind nulls that field, and a second call throws
 * IllegalStateException.
 */
package com.seltanex.soltefen.views.mice2020.setting;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MiceSettingActivity_ViewBinding implements Unbinder {
  private MiceSettingActivity target;

  public MiceSettingActivity_ViewBinding(MiceSettingActivity target) {
    // Needs the activity's layout already set, or the required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public MiceSettingActivity_ViewBinding(MiceSettingActivity target, View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.empty_fl, "field 'mRoot'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    MiceSettingActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
  }
}
