/*
 * Binds SimplePhotoLocalGridActivity's views into its fields and hooks two click handlers. The
 * parent binding runs first, then every view is looked up in source by id. unbind undoes this in
 * reverse: it nulls the fields, drops the listeners, then lets the parent clear its own views. One
 * binding serves one bind and one unbind.
 */
package com.seltanex.soltefen.views.upload.LocalGallery;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity_ViewBinding;

/**
 * ButterKnife binding for SimplePhotoLocalGridActivity: its views, the full-HD toggle
 * (clickHDBtn) and the next button (toUpload).
 */
public class SimplePhotoLocalGridActivity_ViewBinding extends AppCompatBaseActivity_ViewBinding {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private SimplePhotoLocalGridActivity target;

  /**
   * Kept only so unbind can remove the listener set on it.
   */
  private View viewBtnUpload;

  /**
   * Kept only so unbind can remove the listener set on it.
   */
  private View viewBtnSelectOrigin;

  public SimplePhotoLocalGridActivity_ViewBinding(SimplePhotoLocalGridActivity target) {
    // The window's decor view is the root the ids are searched under.
    this(target, target.getWindow().getDecorView());
  }

  public SimplePhotoLocalGridActivity_ViewBinding(final SimplePhotoLocalGridActivity target, View source) {
    // The parent binding fills the base activity's fields before these are bound.
    super(target, source);

    this.target = target;

    View view;
    // Each findRequired call throws if the id is missing or the view has the wrong type, and the
    // quoted text names the field in that error.
    target.mDatePopTV = Utils.findRequiredViewAsType(source, R.id.date1, "field 'mDatePopTV'", TextView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.new_photo_local_grid_empty_view, "field 'mEmptyView'");
    target.mTopDateTV = Utils.findRequiredViewAsType(source, R.id.new_photo_local_grid_dateTV, "field 'mTopDateTV'", TextView.class);
    target.mScrollBar = Utils.findRequiredViewAsType(source, R.id.new_photo_local_grid_scrollBar, "field 'mScrollBar'", ImageView.class);
    target.mDatePopView = Utils.findRequiredViewAsType(source, R.id.popupDate, "field 'mDatePopView'", ViewGroup.class);
    target.mNotifyBarVS = Utils.findRequiredViewAsType(source, R.id.local_select_photo_notification_VS, "field 'mNotifyBarVS'", ViewStub.class);
    // One lookup serves both the field and the click handler, and the text names both for the
    // error message.
    view = Utils.findRequiredView(source, R.id.btn_upload, "field 'mUploadBtn' and method 'toUpload'");
    target.mUploadBtn = Utils.castView(view, R.id.btn_upload, "field 'mUploadBtn'", TextView.class);
    viewBtnUpload = view;
    // The debouncing listener drops a second click arriving before the main looper re-enables
    // clicks, so a fast double tap calls toUpload once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toUpload(p0);
      }
    });
    target.mFHDIv = Utils.findRequiredViewAsType(source, R.id.imgSelectOrigin, "field 'mFHDIv'", ImageView.class);
    target.mRV = Utils.findRequiredViewAsType(source, R.id.simple_photo_local_grid_rv, "field 'mRV'", RecyclerView.class);
    target.mRV4SV = Utils.findRequiredViewAsType(source, R.id.rv4sv, "field 'mRV4SV'", RecyclerView.class);
    target.mBottomView = Utils.findRequiredViewAsType(source, R.id.simple_photo_local_grid_bottom_view, "field 'mBottomView'", ViewGroup.class);
    target.mSTSRVR = Utils.findRequiredViewAsType(source, R.id.simple_photo_stsrvr, "field 'mSTSRVR'", FrameLayout.class);
    target.tagIconIv = Utils.findRequiredViewAsType(source, R.id.iv_tag_icon, "field 'tagIconIv'", ImageView.class);
    target.tagNameTv = Utils.findRequiredViewAsType(source, R.id.tv_tag_name, "field 'tagNameTv'", TextView.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", LinearLayout.class);
    target.mUploaderRoot = Utils.findRequiredViewAsType(source, R.id.add_tag_uploader_view, "field 'mUploaderRoot'", ViewGroup.class);
    target.mUploaderRV = Utils.findRequiredViewAsType(source, R.id.add_tag_uploader_rv, "field 'mUploaderRV'", RecyclerView.class);
    // Bound only for its click, so no field is set and the view is kept just for unbind.
    view = Utils.findRequiredView(source, R.id.btnSelectOrigin, "method 'clickHDBtn'");
    viewBtnSelectOrigin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHDBtn(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SimplePhotoLocalGridActivity target = this.target;
    // A second unbind fails here rather than touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity holding on to views after unbind.
    target.mDatePopTV = null;
    target.mEmptyView = null;
    target.mTopDateTV = null;
    target.mScrollBar = null;
    target.mDatePopView = null;
    target.mNotifyBarVS = null;
    target.mUploadBtn = null;
    target.mFHDIv = null;
    target.mRV = null;
    target.mRV4SV = null;
    target.mBottomView = null;
    target.mSTSRVR = null;
    target.tagIconIv = null;
    target.tagNameTv = null;
    target.tagLayout = null;
    target.mUploaderRoot = null;
    target.mUploaderRV = null;

    // The listeners capture target, so they are removed as well.
    viewBtnUpload.setOnClickListener(null);
    viewBtnUpload = null;
    viewBtnSelectOrigin.setOnClickListener(null);
    viewBtnSelectOrigin = null;

    // The parent clears its own bindings last, the reverse of the constructor's order.
    super.unbind();
  }
}
