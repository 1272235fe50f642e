/*
 * Looks up MiceCameraView's view stubs, containers, labels and recorder view by id under a source
 * view, and assigns them to its fields. Utils.findRequiredViewAsType throws when an id is absent
 * or the view has another type, and names the quoted field in the message. The one-argument
 * constructor searches the target view itself. unbind clears every field and may run only once.
 */
package com.seltanex.soltefen.views.mice2020.camera;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aliyun.svideo.recorder.view.AliyunSVideoRecordView;
import com.seltanex.soltefen.R;

public class MiceCameraView_ViewBinding implements Unbinder {
    private MiceCameraView target;

    public MiceCameraView_ViewBinding(MiceCameraView target) {
        // Passing target as the source needs MiceCameraView to be a View; the search then starts
        // at the view itself.
        this(target, target);
    }

    public MiceCameraView_ViewBinding(MiceCameraView target, View source) {
        this.target = target;

        target.waterMarkVS = Utils.findRequiredViewAsType(source, R.id.camera_wmv_vs, "field 'waterMarkVS'", ViewStub.class);
        target.authorView = Utils.findRequiredViewAsType(source, R.id.mice_camera_author_view, "field 'authorView'", ViewGroup.class);
        target.labelTV = Utils.findRequiredViewAsType(source, R.id.mice_camera_label_tv, "field 'labelTV'", TextView.class);
        target.mVideoRecordView = Utils.findRequiredViewAsType(source, R.id.alivc_recordView, "field 'mVideoRecordView'", AliyunSVideoRecordView.class);
        target.privacyGuideVS = Utils.findRequiredViewAsType(source, R.id.privacy_guide_anim_vs, "field 'privacyGuideVS'", ViewStub.class);
        target.noPermissionVS = Utils.findRequiredViewAsType(source, R.id.mice_2020_no_camera_permission_vs, "field 'noPermissionVS'", ViewStub.class);
        target.filterNameRoot = Utils.findRequiredViewAsType(source, R.id.mice_camera_filter_name_view, "field 'filterNameRoot'", ViewGroup.class);
        target.filterNameTV = Utils.findRequiredViewAsType(source, R.id.mice_camera_filter_name_tv, "field 'filterNameTV'", TextView.class);
        target.filterNameTV2 = Utils.findRequiredViewAsType(source, R.id.mice_camera_filter_name_tv2, "field 'filterNameTV2'", TextView.class);
        target.filterGuideVS = Utils.findRequiredViewAsType(source, R.id.filter_gusture_anim_vs, "field 'filterGuideVS'", ViewStub.class);
        target.takeGuideVS = Utils.findRequiredViewAsType(source, R.id.mice_camera_take_guide_anim_vs, "field 'takeGuideVS'", ViewStub.class);
    }

    @Override
    public void unbind() {
        MiceCameraView target = this.target;
        // A second unbind finds target already null and throws, so bindings are never cleared
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the view references so the target no longer holds them after
        // unbinding.
        target.waterMarkVS = null;
        target.authorView = null;
        target.labelTV = null;
        target.mVideoRecordView = null;
        target.privacyGuideVS = null;
        target.noPermissionVS = null;
        target.filterNameRoot = null;
        target.filterNameTV = null;
        target.filterNameTV2 = null;
        target.filterGuideVS = null;
        target.takeGuideVS = null;
    }
}
