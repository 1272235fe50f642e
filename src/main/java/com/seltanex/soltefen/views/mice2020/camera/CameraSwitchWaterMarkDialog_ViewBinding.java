/*
 * Finds the dialog's four views by id and assigns them to its fields. A missing id or wrong view
 * type makes the lookup throw. unbind nulls the fields and throws IllegalStateException when
 * called after the bindings were already cleared.
 */
package com.seltanex.soltefen.views.mice2020.camera;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class CameraSwitchWaterMarkDialog_ViewBinding implements Unbinder {
  private CameraSwitchWaterMarkDialog target;

  public CameraSwitchWaterMarkDialog_ViewBinding(CameraSwitchWaterMarkDialog target, View source) {
    this.target = target;

    target.markLine = Utils.findRequiredView(source, R.id.camera_switch_water_mark_line, "field 'markLine'");
    target.mRV = Utils.findRequiredViewAsType(source, R.id.camera_switch_water_mark_rv, "field 'mRV'", RecyclerView.class);
    target.inviteBtn = Utils.findRequiredView(source, R.id.water_mark_invite_btn, "field 'inviteBtn'");
    // Both lists are looked up as RecyclerView because the dialog sets layout managers and
    // adapters on them.
    target.mPrivacyRV = Utils.findRequiredViewAsType(source, R.id.water_mark_privacy_rv, "field 'mPrivacyRV'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CameraSwitchWaterMarkDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.markLine = null;
    target.mRV = null;
    target.inviteBtn = null;
    target.mPrivacyRV = null;
  }
}
