/*
 * Base for helpers that act on an activity while holding it only through a SoftReference, so the
 * helper does not keep it reachable. Each forwarding method does nothing once onDestroy has
 * cleared the reference or the activity has been collected.
 */
package com.seltanex.soltefen.base;

import android.app.Activity;

import com.seltanex.soltefen.base.activity.ActivitySolteFenInterface;

import java.lang.ref.SoftReference;

public abstract class BaseActivityHelper<T extends ActivitySolteFenInterface> {

    protected SoftReference<T> mActivity;

    public BaseActivityHelper(T _activity){
        mActivity = new SoftReference<>(_activity);
    }

    /**
     * Returns null after onDestroy, after collection, or when the interface implementation is not
     * an Activity.
     */
    public Activity getActivity(){
        if(mActivity == null || mActivity.get() == null || !(mActivity.get() instanceof Activity)){
            return null;
        }else {
            return (Activity) mActivity.get();
        }
    }
    public void onDestroy(){
        mActivity = null;
    }
    public void hideProgressDialog() {
        if(mActivity != null && mActivity.get() != null){
            mActivity.get().hideProgressDialog();
        }
    }

    public void showWaitingUncancelDialog() {
        if(mActivity != null && mActivity.get() != null){
            mActivity.get().showWaitingUncancelDialog();
        }
    }

    public void showDataLoadProgressDialog() {
        if(mActivity != null && mActivity.get() != null){
            mActivity.get().showDataLoadProgressDialog();
        }
    }
}
