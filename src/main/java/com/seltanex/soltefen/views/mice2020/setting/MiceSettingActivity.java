/*
 * Settings screen that hosts a Mice2020MeFragment inside the empty_fl container. Its overrides
 * give the layout id, set a white nav bar and the settings title, and add the fragment.
 * launchActivity opens the screen from a given context.
 */
package com.seltanex.soltefen.views.mice2020.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.views.pig2019.timeline.Mice2020MeFragment;

public class MiceSettingActivity
    extends BaseActivityV2 {

  public static void launchActivity(Context context) {
    context.startActivity(new Intent(context, MiceSettingActivity.class));
  }

  /**
   * Filled by MiceSettingActivity_ViewBinding, which requires empty_fl to be present in the
   * layout.
   */
  @BindView(R.id.empty_fl) FrameLayout mRoot;

  @Override
  public int onCreateBase() {
    return R.layout.mice_setting_activity;
  }

  @Override
  protected void initActivityBaseView() {
    setNavBarColorRes(R.color.white);
    setTitle(R.string.setting);
  }

  @Override
  protected void getIntentDataInActivityBase(Bundle intent) {

  }

  @Override
  protected void loadDataOnCreate() {
    // After a recreation the restored fragment is already in empty_fl, so a new one is added only
    // when the container is empty.
    if (getSupportFragmentManager().findFragmentById(R.id.empty_fl) == null) {
      getSupportFragmentManager().beginTransaction().add(R.id.empty_fl, Mice2020MeFragment.Companion.newInstance())
          .commit();
    }
  }

}
