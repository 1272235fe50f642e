package com.seltanex.soltefen.base;

/**
 * A presenter bound to its screen; destory() lets the screen go.
 */
public abstract class BaseUIHelper<T> {

    protected T ui;

    public BaseUIHelper(T ui) {
        this.ui = ui;
    }

    public T getUI() {
        return ui;
    }

    public void destory() {
        ui = null;
    }
}
