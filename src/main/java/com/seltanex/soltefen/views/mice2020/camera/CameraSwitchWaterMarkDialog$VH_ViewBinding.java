/*
 * Fills the five view fields of a member row holder from its item view, failing if any id is
 * absent or has the wrong type. unbind nulls those fields and throws IllegalStateException when
 * the bindings were already cleared.
 */
package com.seltanex.soltefen.views.mice2020.camera;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class CameraSwitchWaterMarkDialog$VH_ViewBinding implements Unbinder {
  private CameraSwitchWaterMarkDialog.VH target;

  public CameraSwitchWaterMarkDialog$VH_ViewBinding(CameraSwitchWaterMarkDialog.VH target,
      View source) {
    this.target = target;

    // The root is a ViewGroup because the holder registers it as the row's click target.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.camera_switch_water_mark_item, "field 'mRoot'", ViewGroup.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.camera_switch_water_mark_iv, "field 'iv'", ImageView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.camera_switch_water_mark_tv, "field 'tv'", TextView.class);
    target.ind1 = Utils.findRequiredView(source, R.id.camera_switch_water_mark_ind_1, "field 'ind1'");
    target.ind2 = Utils.findRequiredView(source, R.id.camera_switch_water_mark_ind_2, "field 'ind2'");
  }

  @Override
  public void unbind() {
    CameraSwitchWaterMarkDialog.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.iv = null;
    target.tv = null;
    target.ind1 = null;
    target.ind2 = null;
  }
}
