/*
 * Pager page fragment built on BaseFragmentV2 that turns lifecycle resume plus the pager
 * visibility hint into a single resumed state. onFragmentResume runs when the page is both resumed
 * and visible, and onFragmentPause runs once when either stops being true, so the callbacks always
 * alternate.
 */
package com.seltanex.soltefen.base;

import com.seltanex.soltefen.base.fragment.BaseFragmentV2;

public abstract class BasePagerFragmentV2 extends BaseFragmentV2 {

    private boolean mVisibleToUser, mFragmentResume, mResume;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mVisibleToUser = isVisibleToUser;
        callbackResume();
    }

    public boolean isVisibleToUser(){
        return mVisibleToUser;
    }

    /**
     * Example: visible but paused gives no callback; onResume then fires onFragmentResume; hiding
     * the page fires onFragmentPause. Repeating an unchanged hint fires nothing.
     */
    private void callbackResume() {
        if (mFragmentResume) {
            if (!mVisibleToUser || !mResume) {
                mFragmentResume = false;
                onFragmentPause();
            }
        } else {
            if (mVisibleToUser && mResume) {
                mFragmentResume = true;
                onFragmentResume();
            }
        }
    }

    public boolean isFragmentResume(){
        return mFragmentResume;
    }

    /**
     * 恢复时回调，需要注意mVisibleToUser值的判断
     */
    protected void onFragmentResume() {

    }

    /**
     * 暂停时回调，需要注意mVisibleToUser值的判断
     */
    protected void onFragmentPause() {

    }

    @Override
    public void onResume() {
        super.onResume();
        mResume = true;
        callbackResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mResume = false;
        callbackResume();
    }

}
