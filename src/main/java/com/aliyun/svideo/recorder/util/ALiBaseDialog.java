/*
 * Base DialogFragment that builds its content from a layout supplied by a subclass and then styles
 * the dialog window. onCreateView runs the hooks in a fixed order: initData, inflate, initView,
 * processData. It then removes the title, makes the background transparent, optionally clears the
 * dim, and finally calls customSetting. Size options from setFullScreen or setCustomWidthAndHeight
 * are applied in onStart, so they must be set before the dialog starts. show adds the fragment
 * through its own transaction instead of the DialogFragment show methods.
 */
package com.aliyun.svideo.recorder.util;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * AliDialog的基类
 */

public abstract class ALiBaseDialog extends DialogFragment {
    /**
     * Null means the layout's own size is kept for that dimension.
     */
    private Integer mDialogHeight;
    private Integer mDialogWidth;
    private boolean isFullScreen = false;

    public abstract int getLayoutInflate();

    public void initData(Bundle savedInstanceState) {
    }

    public void initView(View view) {
    }

    public void processData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initData(savedInstanceState);
        // The view is inflated with no parent, so the root element's layout width and height are
        // dropped; the window is sized in onStart instead.
        View view = inflater.inflate(getLayoutInflate(), null);
        initView(view);
        processData();
        if (getDialog() != null) {
            try {
                // requestWindowFeature throws once the window content has been set, so a failure
                // here is caught and only logged.
                getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Window window = getDialog().getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            if (removeDimAmount()) {
                window.setDimAmount(0);
            }
            customSetting(getDialog());
        }
        return view;
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
        } catch (Throwable e) {

        }
        if (getDialog() == null) {
            return;
        }
        // Full screen takes precedence over any custom width and height.
        if (isFullScreen) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (mDialogHeight == null && mDialogWidth == null) {
            // 如果没有自定义的宽高，则使用外部用于定义宽高的xml
        } else {
            // Starts from the current window attributes so that only non-null dimensions are
            // overwritten; for example, width 600 with height null keeps the existing height.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(getDialog().getWindow().getAttributes());
            if (mDialogWidth != null) {
                params.width = mDialogWidth;
            }
            if (mDialogHeight != null) {
                params.height = mDialogHeight;
            }
            getDialog().getWindow().setAttributes(params);
        }
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    public void setCustomWidthAndHeight(Integer width, Integer height) {
        mDialogWidth = width;
        mDialogHeight = height;
    }

    public void show(FragmentManager manager) {
        if (manager == null || manager.isDestroyed()) {
            return;
        }
        try {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            // commitAllowingStateLoss lets the dialog show even after the host has saved its
            // state. Any exception, or a null or destroyed manager, makes show a silent no-op.
            fragmentTransaction.add(this, this.toString());
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception ignored) {
            ;
        }
    }

    /**
     * 弹框被点击了,设置关联
     */
    public interface DialogBtnClickListener {
        void onBtnClicked(View view);
    }

    private ALiBaseDialog.DialogBtnClickListener listener;

    public ALiBaseDialog.DialogBtnClickListener getDialogClickListener() {
        return listener;
    }

    public void setDialogClickListener(ALiBaseDialog.DialogBtnClickListener listener) {
        this.listener = listener;
    }

    /**
     * 继承方如果有特殊自定义规则，可以重写此方法自定义window
     *
     * @param dialog
     */
    public void customSetting(Dialog dialog) {
    }

    /**
     * 是否移除window的半透明背景
     *
     * @return
     */
    public boolean removeDimAmount() {
        return true;
    }

}
