/*
 * Fills a diary photo view's image and video-duration fields from its layout, and clears them on
 * unbind. Unbind may run only once: a second call finds the target null and throws.
 */
package com.seltanex.soltefen.views.familytree.memberlist.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

/**
 * Binds the photo and the video duration of a diary photo.
 */
public class MemberTimelineDiaryVH$DiaryPhotoView_ViewBinding implements Unbinder {
  private MemberTimelineDiaryVH.DiaryPhotoView target;

  public MemberTimelineDiaryVH$DiaryPhotoView_ViewBinding(MemberTimelineDiaryVH.DiaryPhotoView target) {
    // The target itself is used as the view root, so the target must be a View whose layout holds
    // both ids.
    this(target, target);
  }

  public MemberTimelineDiaryVH$DiaryPhotoView_ViewBinding(final MemberTimelineDiaryVH.DiaryPhotoView target, View source) {
    this.target = target;

    target.mIV = Utils.findRequiredViewAsType(source, R.id.diary_photo_IV, "field 'mIV'", ImageView.class);
    target.mDurationTV = Utils.findRequiredViewAsType(source, R.id.diary_photo_durationTV, "field 'mDurationTV'", TextView.class);
  }

  @Override
  public void unbind() {
    MemberTimelineDiaryVH.DiaryPhotoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIV = null;
    target.mDurationTV = null;
  }
}
