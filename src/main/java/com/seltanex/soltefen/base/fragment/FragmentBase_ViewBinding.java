package com.seltanex.soltefen.base.fragment;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

/**
 * Binding of FragmentBase, which binds no views of its own; subclasses' bindings chain to it.
 */
public class FragmentBase_ViewBinding implements Unbinder {

    public FragmentBase_ViewBinding(FragmentBase target, View source) {
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
