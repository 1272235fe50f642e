/*
 * Wires a SelectRelationView to its layout by looking up views by id in a source view, storing the
 * two relation labels, two relation images and the add label on the target's fields. The add label
 * and both relation layouts each get their own DebouncingOnClickListener that forwards the clicked
 * view to target.onClick, so onClick must tell the three apart by the view it receives. The
 * constructor must run before unbind, and unbind may run only once: it clears the target's fields,
 * detaches the three listeners and drops its own view references.
 */
package com.seltanex.soltefen.views.familytree.create.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

/**
 * Binds the two relation options and the add button; all three clicks go to onClick.
 */
public class SelectRelationView_ViewBinding implements Unbinder {
  private SelectRelationView target;
  /**
   * The three clickable views are kept only so unbind can detach their listeners; the two layouts
   * are never stored on the target.
   */
  private View viewLayout1;
  private View viewLayout2;
  private View viewTvAdd;

  public SelectRelationView_ViewBinding(SelectRelationView target) {
    // Uses the custom view itself as the root to search, so its children must already be inflated.
    this(target, target);
  }

  public SelectRelationView_ViewBinding(final SelectRelationView target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error naming the field when the id is absent or the view has
    // another type, instead of leaving a null field.
    target.relation1TV = Utils.findRequiredViewAsType(source, R.id.tv_relationship_1, "field 'relation1TV'", TextView.class);
    target.relation2TV = Utils.findRequiredViewAsType(source, R.id.tv_relationship_2, "field 'relation2TV'", TextView.class);
    target.relation1IV = Utils.findRequiredViewAsType(source, R.id.iv_relationship_1, "field 'relation1IV'", ImageView.class);
    target.relation2IV = Utils.findRequiredViewAsType(source, R.id.iv_relationship_2, "field 'relation2IV'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'addTv' and method 'onClick'");
    target.addTv = Utils.castView(view, R.id.tv_add, "field 'addTv'", TextView.class);
    viewTvAdd = view;
    // ButterKnife's debouncing listeners share one flag, so a second click on any of them in the
    // same frame is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_1, "method 'onClick'");
    viewLayout1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_2, "method 'onClick'");
    viewLayout2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectRelationView target = this.target;
    // A second unbind finds target already null and throws rather than touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relation1TV = null;
    target.relation2TV = null;
    target.relation1IV = null;
    target.relation2IV = null;
    target.addTv = null;

    // Removing the listeners drops the anonymous classes' reference to the old target held by the
    // views.
    viewLayout1.setOnClickListener(null);
    viewLayout1 = null;
    viewLayout2.setOnClickListener(null);
    viewLayout2 = null;
    viewTvAdd.setOnClickListener(null);
    viewTvAdd = null;
  }
}
