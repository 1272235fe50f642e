package com.seltanex.soltefen.base.activity;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

/**
 * Binding of ActivityBase, which binds no views of its own; subclasses' bindings chain to it.
 */
public class ExtraToolbarBoundActivity_ViewBinding implements Unbinder {

    public ExtraToolbarBoundActivity_ViewBinding(ActivityBase target, View source) {
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
