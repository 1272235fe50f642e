/*
 * Supplies three pages to a pager: page 0 is the timeline, page 2 is a tag fragment, and the
 * remaining page is the camera fragment. The timeline and camera fragments are cached in fields,
 * so their getters and getItem return the same instance each time. The tag fragment is built anew
 * on every getItem call.
 */
package com.seltanex.soltefen.views.mice2020.home.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.seltanex.soltefen.views.mice2020.camera.MiceFakeCameraFragment;
import com.seltanex.soltefen.views.mice2020.tag.MiceTagFragment;
import com.seltanex.soltefen.views.pig2019.timeline.MiceTimelineFragment;

public class Mice2020VPAdapter extends FragmentStatePagerAdapter {

    private MiceTimelineFragment timelineFragment;
    private MiceFakeCameraFragment cameraFragment;

    public Mice2020VPAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                return getTimelineFragment();
            case 2:
                return MiceTagFragment.newInstance(null);
            // Covers page 1 and any index outside 0 to 2.
            default:
                return getCameraFragment();
        }
    }

    /**
     * Created on the first call and reused afterwards, so callers outside the pager reach the same
     * fragment the pager shows.
     */
    public MiceTimelineFragment getTimelineFragment() {
        if(timelineFragment == null)
            timelineFragment = MiceTimelineFragment.newInstance();
        return timelineFragment;
    }

    public MiceFakeCameraFragment getCameraFragment() {
        if(cameraFragment == null)
            cameraFragment = MiceFakeCameraFragment.newInstance();
        return cameraFragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
