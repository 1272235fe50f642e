/*
 * Binds the activity's view fields and routes clicks from four views to its single onViewClick
 * method, then clears everything in unbind. The constructor looks up each view in the given root
 * view and throws if a required view is missing or has the wrong type; the one-argument form uses
 * the window's decor view. The listeners are DebouncingOnClickListener, so repeated clicks in
 * quick succession are ignored.
 */
package com.seltanex.soltefen.views.im.permission;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class RelationPermissionSettingActivity_ViewBinding implements Unbinder {
  private RelationPermissionSettingActivity target;

  /**
   * These references are kept only so unbind can remove the click listeners.
   */
  private View viewSwAdmin;
  private View viewBtnCheck1;
  private View viewBtnCheck2;
  private View viewPermissionAdminBtn;

  public RelationPermissionSettingActivity_ViewBinding(RelationPermissionSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RelationPermissionSettingActivity_ViewBinding(final RelationPermissionSettingActivity target,
      View source) {
    this.target = target;

    target.layoutAdmin = Utils.findRequiredView(source, R.id.layoutAdmin, "field 'layoutAdmin'");
    View view;
    // The switch is both a field and a click source, so it is looked up once and then cast to
    // Switch.
    view = Utils.findRequiredView(source, R.id.swAdmin, "field 'swAdmin' and method 'onViewClick'");
    target.swAdmin = Utils.castView(view, R.id.swAdmin, "field 'swAdmin'", Switch.class);
    viewSwAdmin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.adminTips = Utils.findRequiredViewAsType(source, R.id.tvAdminDesc, "field 'adminTips'", TextView.class);
    target.tvDesc1 = Utils.findRequiredViewAsType(source, R.id.tvDesc1, "field 'tvDesc1'", TextView.class);
    target.tvDesc2 = Utils.findRequiredViewAsType(source, R.id.tvDesc2, "field 'tvDesc2'", TextView.class);
    // btnCheck1, btnCheck2 and the admin button are click sources only, not stored on the
    // activity.
    view = Utils.findRequiredView(source, R.id.btnCheck1, "method 'onViewClick'");
    viewBtnCheck1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCheck2, "method 'onViewClick'");
    viewBtnCheck2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_admin_btn, "method 'onViewClick'");
    viewPermissionAdminBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The array order fixes the indexes used by setAlbumCheck: ivCheck1 is 0 and ivCheck2 is 1.
    // Each lookup is required, so a missing view throws before any null could be filtered out.
    target.ivChecks = Utils.arrayFilteringNull(
        Utils.findRequiredView(source, R.id.ivCheck1, "field 'ivChecks'"), 
        Utils.findRequiredView(source, R.id.ivCheck2, "field 'ivChecks'"));
  }

  @Override
  public void unbind() {
    RelationPermissionSettingActivity target = this.target;
    // A second call to unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutAdmin = null;
    target.swAdmin = null;
    target.adminTips = null;
    target.tvDesc1 = null;
    target.tvDesc2 = null;
    target.ivChecks = null;

    // The listeners hold the activity, so they are removed to drop those references.
    viewSwAdmin.setOnClickListener(null);
    viewSwAdmin = null;
    viewBtnCheck1.setOnClickListener(null);
    viewBtnCheck1 = null;
    viewBtnCheck2.setOnClickListener(null);
    viewBtnCheck2 = null;
    viewPermissionAdminBtn.setOnClickListener(null);
    viewPermissionAdminBtn = null;
  }
}
