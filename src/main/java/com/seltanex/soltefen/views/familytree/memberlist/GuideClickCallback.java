/*
 * Forwards taps on a guide overlay: a tap on the guide and a tap on its highlighted target both
 * call performClick on target, so either one runs that view's own click handler.
 */
package com.seltanex.soltefen.views.familytree.memberlist;

import android.view.View;

import com.seltanex.soltefen.views.home.list.views.GuideView;

class GuideClickCallback implements GuideView.OnClickCallback{
    final FamilyDetailActivity activity;
    final View target;
    GuideClickCallback(FamilyDetailActivity activity, View target) {
        this.activity = activity;
        this.target = target;
    }
    @Override
    public void onClickedGuideView() {
        target.performClick();
    }

    @Override
    public void onClickedTargetView() {
        target.performClick();
    }
}
