/*
 * View side of the MVP pairing, which is handed its presenter through setPresenter and supplies a
 * Context.
 */
package com.seltanex.soltefen.base;

import android.content.Context;

public interface BaseMVPView<T> {

    public void setPresenter(T t);

    public Context getContext();
}
