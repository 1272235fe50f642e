/*
 * Connects the dialog's cancel and submit buttons to its onViewClicked handler through debounced
 * click listeners, and keeps both found views so unbind can detach the listeners again. Both
 * buttons are required, so the constructor must run on a view that already contains them, or the
 * lookup fails.
 */
package com.seltanex.soltefen.views.baby.circle.facedetection.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class NetworkSkipTipDialog_ViewBinding implements Unbinder {
  private NetworkSkipTipDialog target;

  private View view2131362558;

  private View view2131362583;

  public NetworkSkipTipDialog_ViewBinding(final NetworkSkipTipDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
    view2131362558 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
    view2131362583 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131362558.setOnClickListener(null);
    view2131362558 = null;
    view2131362583.setOnClickListener(null);
    view2131362583 = null;
  }
}
