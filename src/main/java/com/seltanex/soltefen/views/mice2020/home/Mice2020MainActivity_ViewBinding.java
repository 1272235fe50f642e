/*
 * Binds nine views of the main activity onto its fields: a camera view, a tips text, three
 * ViewStubs, and the image and container views of the upload animation. The one-argument
 * constructor searches the window's decor view, and the two-argument one searches any given root.
 * Every lookup is required, so a layout lacking one of these ids fails during binding. unbind
 * nulls every field, and calling it twice throws IllegalStateException.
 */
package com.seltanex.soltefen.views.mice2020.home;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.mice2020.camera.MiceCameraView;
import com.seltanex.soltefen.widgets.RoundImageView;

public class Mice2020MainActivity_ViewBinding implements Unbinder {
  private Mice2020MainActivity target;

  public Mice2020MainActivity_ViewBinding(Mice2020MainActivity target) {
    // The decor view only holds the layout once the activity's content view is set, so this
    // constructor must run after that.
    this(target, target.getWindow().getDecorView());
  }

  public Mice2020MainActivity_ViewBinding(Mice2020MainActivity target, View source) {
    this.target = target;

    target.mCV = Utils.findRequiredViewAsType(source, R.id.mice_2020_main_cv, "field 'mCV'", MiceCameraView.class);
    target.mTimelineMsgTips = Utils.findRequiredViewAsType(source, R.id.mice_2020_menu_timeline_tips, "field 'mTimelineMsgTips'", TextView.class);
    // The stubs themselves are bound, not the layouts they inflate later, so these fields do not
    // point at the inflated views.
    target.mVPVS = Utils.findRequiredViewAsType(source, R.id.mice_2020_vp_vs, "field 'mVPVS'", ViewStub.class);
    target.bottomMenuVS = Utils.findRequiredViewAsType(source, R.id.mice_2020_bottom_menu_vs, "field 'bottomMenuVS'", ViewStub.class);
    target.uploadAnimView = Utils.findRequiredViewAsType(source, R.id.mice_2020_upload_anim_root, "field 'uploadAnimView'", ViewGroup.class);
    target.uploadAnimIv = Utils.findRequiredViewAsType(source, R.id.mice_2020_upload_anim_iv, "field 'uploadAnimIv'", RoundImageView.class);
    target.uploadAnimBg = Utils.findRequiredViewAsType(source, R.id.mice_2020_upload_anim_bg, "field 'uploadAnimBg'", RoundImageView.class);
    target.uploadAnimBubble = Utils.findRequiredViewAsType(source, R.id.mice_2020_bubble_view, "field 'uploadAnimBubble'", ViewGroup.class);
    target.uploadGuideVS = Utils.findRequiredViewAsType(source, R.id.mice_upload_guide_vs, "field 'uploadGuideVS'", ViewStub.class);
  }

  @Override
  public void unbind() {
    Mice2020MainActivity target = this.target;
    // A cleared binding has a null target, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCV = null;
    target.mTimelineMsgTips = null;
    target.mVPVS = null;
    target.bottomMenuVS = null;
    target.uploadAnimView = null;
    target.uploadAnimIv = null;
    target.uploadAnimBg = null;
    target.uploadAnimBubble = null;
    target.uploadGuideVS = null;
  }
}
