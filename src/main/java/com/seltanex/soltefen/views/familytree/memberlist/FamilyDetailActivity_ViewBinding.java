/*
 * Wires a FamilyDetailActivity to its views, searching either the window's decor view or a given
 * root. It looks up fifteen fields by id and gives four of them debounced click listeners: the
 * relation row goes to clickRelationBtn, while the admin row and both permission rows share
 * clickBtn, which receives the clicked view. unbind reverses this once: it clears every field,
 * detaches the four listeners and throws if called again.
 */
package com.seltanex.soltefen.views.familytree.memberlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

/**
 * Binds the member header, the relation row and the permission rows. The admin row goes through
 * a debouncing listener: the switch's change listener clicks it again within the same frame, and
 * that second click is dropped.
 */
public class FamilyDetailActivity_ViewBinding implements Unbinder {
  private FamilyDetailActivity target;

  /**
   * The four clickable views are kept here only so unbind can detach their listeners after the
   * target's fields are cleared.
   */
  private View viewRelationBtn;
  private View viewAdminBtn;
  private View viewP1;
  private View viewP2;

  public FamilyDetailActivity_ViewBinding(FamilyDetailActivity target) {
    // Searches the whole window's decor view, so the content view must already be set or every
    // required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  public FamilyDetailActivity_ViewBinding(final FamilyDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the field when the id is missing or the view
    // has another type.
    target.mAvatarIV = Utils.findRequiredViewAsType(source, R.id.detail_family_avatar_iv, "field 'mAvatarIV'", ImageView.class);
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.detail_family_name_tv, "field 'mNameTV'", TextView.class);
    target.mDescTV = Utils.findRequiredViewAsType(source, R.id.detail_family_desc_tv, "field 'mDescTV'", TextView.class);
    // The description names both the field and the method, so a failed lookup reports which
    // binding broke.
    view = Utils.findRequiredView(source, R.id.detail_family_relation_btn, "field 'relationBtn' and method 'clickRelationBtn'");
    target.relationBtn = Utils.castView(view, R.id.detail_family_relation_btn, "field 'relationBtn'", ViewGroup.class);
    viewRelationBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRelationBtn(p0);
      }
    });
    target.relationTV = Utils.findRequiredViewAsType(source, R.id.detail_family_relation_tv, "field 'relationTV'", TextView.class);
    target.relationTV2 = Utils.findRequiredViewAsType(source, R.id.detail_family_relation_tv2, "field 'relationTV2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.family_detail_admin_btn, "field 'adminBtn' and method 'clickBtn'");
    target.adminBtn = Utils.castView(view, R.id.family_detail_admin_btn, "field 'adminBtn'", ViewGroup.class);
    viewAdminBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn(p0);
      }
    });
    // The switch is bound without any listener here; only its row, adminBtn, is clickable through
    // this binding.
    target.adminSwitch = Utils.findRequiredViewAsType(source, R.id.family_detail_admin_switch, "field 'adminSwitch'", Switch.class);
    // Bound as plain View with no cast, so any view type with these ids fits.
    target.permissionC1 = Utils.findRequiredView(source, R.id.family_detail_c1, "field 'permissionC1'");
    target.permissionC2 = Utils.findRequiredView(source, R.id.family_detail_c2, "field 'permissionC2'");
    target.permissionTitleTips = Utils.findRequiredViewAsType(source, R.id.family_detail_admin_tv2, "field 'permissionTitleTips'", TextView.class);
    // Permission rows share clickBtn with the admin row and its debounce flag, so a click on one
    // drops another click in the same frame.
    view = Utils.findRequiredView(source, R.id.family_detail_p1, "field 'permission1' and method 'clickBtn'");
    target.permission1 = Utils.castView(view, R.id.family_detail_p1, "field 'permission1'", ViewGroup.class);
    viewP1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.family_detail_p2, "field 'permission2' and method 'clickBtn'");
    target.permission2 = Utils.castView(view, R.id.family_detail_p2, "field 'permission2'", ViewGroup.class);
    viewP2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn(p0);
      }
    });
    target.permissionTv1 = Utils.findRequiredViewAsType(source, R.id.family_detail_t11, "field 'permissionTv1'", TextView.class);
    target.permissionTv2 = Utils.findRequiredViewAsType(source, R.id.family_detail_t12, "field 'permissionTv2'", TextView.class);
  }

  @Override
  public void unbind() {
    FamilyDetailActivity target = this.target;
    // Reading target before clearing it lets a second unbind fail fast instead of nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarIV = null;
    target.mNameTV = null;
    target.mDescTV = null;
    target.relationBtn = null;
    target.relationTV = null;
    target.relationTV2 = null;
    target.adminBtn = null;
    target.adminSwitch = null;
    target.permissionC1 = null;
    target.permissionC2 = null;
    target.permissionTitleTips = null;
    target.permission1 = null;
    target.permission2 = null;
    target.permissionTv1 = null;
    target.permissionTv2 = null;

    // Detaching the listeners drops their captured reference to the activity held by the views.
    viewRelationBtn.setOnClickListener(null);
    viewRelationBtn = null;
    viewAdminBtn.setOnClickListener(null);
    viewAdminBtn = null;
    viewP1.setOnClickListener(null);
    viewP1 = null;
    viewP2.setOnClickListener(null);
    viewP2 = null;
  }
}
