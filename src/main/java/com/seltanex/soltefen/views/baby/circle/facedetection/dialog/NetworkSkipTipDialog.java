/*
 * Shows a full-screen dialog with two buttons, reports which one was tapped to an optional
 * listener, then closes itself. The host calls setListener before showing it; the cancel button
 * maps to skipUpload and the submit button to confirmUpload.
 */
package com.seltanex.soltefen.views.baby.circle.facedetection.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;

public class NetworkSkipTipDialog extends BaseDialog {

    private OnDialogClickListener mListener;

    public interface OnDialogClickListener {
        void confirmUpload();

        void skipUpload();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Binding connects both button clicks to onViewClicked; without it neither button does
        // anything.
        ButterKnife.bind(this, view);
        setFullScreen(true);
    }

    public void setListener(OnDialogClickListener listener) {
        mListener = listener;
    }

    @Override
    public void processData() {
        super.processData();
    }

    @OnClick({R.id.btn_cancel, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                if (null != mListener) {
                    mListener.skipUpload();
                }
                // The listener is called before the dismiss, and allowing state loss lets the
                // dialog still close after the host has saved its state.
                dismissAllowingStateLoss();
                break;
            case R.id.btn_submit:
                if (null != mListener) {
                    mListener.confirmUpload();
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_network_upload_ai_photo;
    }
}
