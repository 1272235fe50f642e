package com.seltanex.soltefen.views.mice2020.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.seltanex.soltefen.base.BBSimpleCallback;
import com.seltanex.soltefen.base.BaseDialog;

/**
 * A sheet at the bottom of the camera and editor screens, full width, without dimming; its views
 * are bound with ButterKnife. dismissListener is told when it closes.
 */
public abstract class VideoBaseDialog extends BaseDialog {
    public BBSimpleCallback<Object> dismissListener;

    @Override
    public void initView(View root) {
        super.initView(root);
        ButterKnife.bind(this, root);
    }

    @Override
    public void customSetting(Dialog dialog) {
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null)
            dismissListener.onCallback(null);
    }

    @Override
    public boolean removeDimAmount() {
        return true;
    }
}
