package com.seltanex.soltefen.base.activity;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

/**
 * Binding of AppCompatBaseActivity, which binds no views of its own; subclasses' bindings chain
 * to it.
 */
public class AppCompatBaseActivity_ViewBinding implements Unbinder {

    public AppCompatBaseActivity_ViewBinding(AppCompatBaseActivity target, View source) {
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
