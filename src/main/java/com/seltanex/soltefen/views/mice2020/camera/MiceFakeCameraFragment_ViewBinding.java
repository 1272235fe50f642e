/*
 * Finds MiceFakeCameraFragment's root, control view and view stubs under a source view and assigns
 * them to its fields. It sends taps on the watermark and author views to clickChangeWaterMarkView
 * and clickAuthor. DebouncingOnClickListener ignores a click that follows another too closely.
 * unbind clears the fields and both click listeners, and may run only once. The author view is
 * kept only in view2, since the fragment has no field for it.
 */
package com.seltanex.soltefen.views.mice2020.camera;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aliyun.svideo.recorder.view.control.ControlView;
import com.seltanex.soltefen.R;

public class MiceFakeCameraFragment_ViewBinding implements Unbinder {
    private MiceFakeCameraFragment target;

    private View view1;
    private View view2;

    public MiceFakeCameraFragment_ViewBinding(MiceFakeCameraFragment target, View source) {
        this.target = target;

        target.mRoot = Utils.findRequiredViewAsType(source, R.id.mice_fake_camera_root, "field 'mRoot'", ViewGroup.class);
        // One view serves as both the fakeWaterMarkView field and the click target, and is kept so
        // unbind can remove its listener.
        view1 = Utils.findRequiredView(source, R.id.mice_fake_water_mark_view, "field 'fakeWaterMarkView' and method 'clickChangeWaterMarkView'");
        target.fakeWaterMarkView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickChangeWaterMarkView(v);
            }
        });
        target.mControlView = Utils.findRequiredViewAsType(source, R.id.mice_fake_camera_control_view, "field 'mControlView'", ControlView.class);
        target.mNoPermissVS = Utils.findRequiredViewAsType(source, R.id.mice_fake_no_camera_permission_vs, "field 'mNoPermissVS'", ViewStub.class);
        target.mPrivacyVS = Utils.findRequiredViewAsType(source, R.id.mice_fake_privacy_vs, "field 'mPrivacyVS'", ViewStub.class);

        view2 = Utils.findRequiredView(source,R.id.mice_fake_author_view,"method 'clickAuthor'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickAuthor(view);
            }
        });
    }

    @Override
    public void unbind() {
        MiceFakeCameraFragment target = this.target;
        // A second unbind throws, because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRoot = null;
        target.fakeWaterMarkView = null;
        target.mControlView = null;
        target.mNoPermissVS = null;
        target.mPrivacyVS = null;

        // Removing the listeners means the views no longer reference the fragment after unbinding.
        view1.setOnClickListener(null);
        view1 = null;

        view2.setOnClickListener(null);
        view2 = null;
    }
}
