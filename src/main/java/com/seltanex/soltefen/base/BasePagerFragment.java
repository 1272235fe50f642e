/*
 * Fragment for pager pages that combines the lifecycle resume state with the pager visibility hint
 * into one derived state. onFragmentResume fires only when the page becomes both resumed and
 * visible, and onFragmentPause fires once when either condition is lost, so each resume is paired
 * with one pause.
 */
package com.seltanex.soltefen.base;

import com.seltanex.soltefen.base.fragment.FragmentBase;

public abstract class BasePagerFragment extends FragmentBase {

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
     * Example: resumed but off screen gives no callback; swiping to it sets the hint and fires
     * onFragmentResume; a later onPause fires onFragmentPause. Calls that leave both inputs
     * unchanged fire nothing.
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
