/*
 * Supplies three guide pages as fragments, each told its index and whether it is the last page.
 */
package com.seltanex.soltefen.views.auth.loading.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.seltanex.soltefen.views.auth.loading.fragment.LoginGuideFragment;

public class LoginGuideAdapter extends FragmentPagerAdapter {
     public static final int PageTotal = 3;

    public LoginGuideAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // With PageTotal 3, only position 2 is marked as the last page.
        return LoginGuideFragment.newInstance(position, position==(getCount()-1));
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page when the data set changes.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return PageTotal;
    }
}
