/*
 * Pages a text pager that is linked to a guide pager. Touches on the text pager are copied onto
 * the guide pager, and selecting a text page moves the guide pager to the same index. The text
 * pager has one more page than the guide, whose count comes from LoginGuideAdapter.PageTotal. Each
 * text page is a LoginGuideTextFragment built from its position alone.
 */
package com.seltanex.soltefen.views.auth.loading.adapter;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltanex.soltefen.views.auth.loading.fragment.LoginGuideTextFragment;

public class LoginGuideTextAdapter extends FragmentPagerAdapter {
    public LoginGuideTextAdapter(FragmentManager fm, ViewPager guideVP, ViewPager textPager) {
        super(fm);

        // Wires the link in the constructor, so both pagers must already exist when the adapter is
        // created.
        textPager.setOnTouchListener(new SyncScrollOnTouchListener(guideVP));
        textPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Animates the guide pager to the selected index; on the extra last text page
                // (index 3) that index is past the guide's last page (2).
                guideVP.setCurrentItem(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public Fragment getItem(int position) {
        return LoginGuideTextFragment.newInstance(position, null, null);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // 3 + 1 = 4 text pages against 3 guide pages.
        return LoginGuideAdapter.PageTotal+1;
    }

    public static class SyncScrollOnTouchListener implements View.OnTouchListener {

        /**
         * The view that receives the copied touch events.
         */
        private final View syncedView;

        public SyncScrollOnTouchListener(@NonNull final View syncedView) {
            this.syncedView = syncedView;
        }

        @Override
        public boolean onTouch(@NonNull final View v, @NonNull final MotionEvent event) {
            // Create a copy of the event and set the location of the event to correspond to the
            // position of the other view.
            MotionEvent copyEv = MotionEvent.obtain(event);
            // The ratio maps x from the touched view's width to the synced view's width.
            float ratio = syncedView.getWidth() / (float)v.getWidth();
            // Example: a text pager 1000 px wide, a guide 500 px wide at x 0, and a touch at x 600
            // give ratio 0.5 and (600*0.5 + 0)*0.8 = 240. The y value is passed on unchanged.
            copyEv.setLocation((int)((event.getX() * ratio + syncedView.getX()) * 0.8), event.getY());
            // send the event to the synced view.
            try {
                syncedView.onTouchEvent(copyEv);
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                // The copy is recycled even if dispatch throws, so the obtained event is always
                // returned to the pool.
                copyEv.recycle();
            }
            // Returning false lets the text pager also handle the original event, so both pagers
            // scroll.
            return false;
        }
    }
}
