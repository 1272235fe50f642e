/*
 * Template for DialogFragments: onCreateView calls initData, inflates the layout from
 * getLayoutInflate, then calls initView and processData before styling the dialog window. onStart
 * then applies the full-screen flag or custom size set before showing. Subclasses supply the
 * layout and override the hooks, and show adds the fragment with a commit that tolerates state
 * loss.
 */
package com.seltanex.soltefen.base;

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

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ResourceUtils;

import velvenor.freedom.tools.LogHelper;

public abstract class BaseDialog extends DialogFragment {

    private DialogBtnClickListener listener;
    private boolean isFullScreen = false;
    /**
     * Null means keep the window's own size on that axis; either one may be set alone.
     */
    private Integer mDialogWidth, mDialogHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initData(savedInstanceState);
        // Inflated with a null parent, so layout_ attributes on the layout's root are ignored and
        // the window size comes from onStart.
        View view = inflater.inflate(getLayoutInflate(),null);
        initView(view);
        processData();

        if (getDialog() != null) {
            // requestWindowFeature throws if content was already added to the window; the error is
            // printed and the window styling continues.
            try {
                //无标题栏
                getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            Window window = getDialog().getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setNavigationBarColor(ResourceUtils.getColorResource(getNavBarColorRes()));

            // The default returns true, so the background behind the dialog is not dimmed unless a
            // subclass returns false.
            if(removeDimAmount()){
                window.setDimAmount(0);//实现不变黑
            }

            // Called last, so a subclass can override any window setting made above.
            customSetting(getDialog());
        }
        return view;
    }

    @Override
    public void onStart() {
        // Exceptions from the superclass onStart are swallowed so the sizing below still runs.
        try {
            super.onStart();
        } catch (Throwable ignored) {
        }

        if (getDialog() == null) {
            return;
        }
        // Full screen takes precedence over custom sizes. For example,
        // setCustomWidthAndHeight(600, null) copies the current window attributes and changes only
        // the width to 600 pixels.
        if(isFullScreen){
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }else if(mDialogHeight != null || mDialogWidth != null) {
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

    public void setFullScreen(boolean full){
        this.isFullScreen = full;
    }

    public void setCustomWidthAndHeight(Integer width, Integer height){
        this.mDialogWidth = width;
        this.mDialogHeight = height;
    }

    public abstract int getLayoutInflate();

    public int getNavBarColorRes(){
        return R.color.white;
    }

    public void initData(Bundle b){}

    public void initView(View root){}

    public void processData(){}

    public void customSetting(Dialog dialog){}

    /**
     * Does nothing for a null or destroyed manager. The tag is this instance's toString, so
     * separate instances get separate tags; the state-loss-tolerant commit allows showing after
     * state is saved, and any exception is only logged.
     */
    public void show(FragmentManager fragmentManager){
        if(fragmentManager == null || fragmentManager.isDestroyed()){
            return;
        }
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, this.toString());
            transaction.commitAllowingStateLoss();
        }catch (Exception e){
            LogHelper.e("W:");
        }
    }

    /**
     * This class only stores the listener; subclasses are the ones that call it.
     */
    public static interface DialogBtnClickListener {
        public void onBtnClicked(View btn);
    }

    public DialogBtnClickListener getDialogClickListener() {
        return listener;
    }

    public void setDialogClickListener(DialogBtnClickListener listener) {
        this.listener = listener;
    }

    /** 是否去掉窗口背景变暗，有需要请覆盖 */
    public boolean removeDimAmount() {
        return true;
    }
}
