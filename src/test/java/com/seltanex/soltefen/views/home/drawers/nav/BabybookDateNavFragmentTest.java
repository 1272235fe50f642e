/*
 * Creates a child named Dot, adds events with the shared timeline helper, refreshes members and
 * opens the home screen until the timeline presenter holds nine items. With the date drawer open,
 * it checks that the nav fragment's year-to-month map holds the months of the first two events. It
 * then expands the earlier event's year in the ExpandableListView and clicks its month, expecting
 * the timeline to scroll so that item 3 is the first one visible.
 */
package com.seltanex.soltefen.views.home.drawers.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.repository.provider.MemberProviderTest;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.pig2019.timeline.MiceTimelineFragmentTest;
import com.seltanex.soltefen.views.pig2019.timeline.adapters.Pig2019AlbumTimelineAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The home timeline's date drawer lists the timeline's months and jumps to one. */
@RunWith(RobolectricTestRunner.class)
public class BabybookDateNavFragmentTest {

    @BeforeClass
    public static void startServer() {
        Stand.up();
    }

    @Test
    public void theDrawerListsTheTimelinesMonthsAndAPickedMonthScrollsTheTimelineThere() throws Exception {
        UserRelation child = MemberProviderTest.signUpWithChild("Dot");
        MiceTimelineFragmentTest.eventsOnDays(child.getBabyId(), 1);
        MiceTimelineFragmentTest.eventsOnDays(child.getBabyId(), 40, 8); // at least a month before
        MiceTimelineFragmentTest.refreshMembers(child.getMId());
        Mice2020MainActivity home = Robolectric.buildActivity(Mice2020MainActivity.class,
                new Intent(SolteFenApplication.getInstance(), Mice2020MainActivity.class).putExtra("index", 0)).setup().get();
        RecyclerView rv = home.findViewById(R.id.mice_timeline_rv);
        Pig2019AlbumTimelineAdapter timeline = (Pig2019AlbumTimelineAdapter) rv.getAdapter();
        // The null check comes first because the presenter's list is null until it loads; nine
        // items must be present before the drawer is opened.
        assertTrue(Stand.until(() -> timeline.getPresenter().getData4AlbumShow() != null && timeline.getPresenter().getData4AlbumShow().size() == 9));

        ((DrawerLayout) home.findViewById(R.id.mice_timeline_drawer)).openDrawer(GravityCompat.START, false);
        Stand.until(() -> true);
        List<NEvents> events = timeline.getPresenter().getData4AlbumShow();
        // Item 0 is taken as the newest event and item 1 as the earlier one; each timestamp
        // becomes a year and a month in the default time zone.
        Calendar newest = Calendar.getInstance(), earlier = Calendar.getInstance();
        newest.setTimeInMillis(events.get(0).taken_at_gmt);
        earlier.setTimeInMillis(events.get(1).taken_at_gmt);
        BabybookDateNavFragment nav = (BabybookDateNavFragment) home.getSupportFragmentManager().findFragmentById(R.id.mice_2020_main_tab1)
                .getChildFragmentManager().findFragmentById(R.id.mice_timeline_nav);
        // Calendar.MONTH counts from 0, so the map's month keys are 1 to 12; for March, MONTH is 2
        // and the key is 3.
        assertTrue(nav.getContentList().get(newest.get(Calendar.YEAR)).containsKey(newest.get(Calendar.MONTH) + 1));
        assertTrue(nav.getContentList().get(earlier.get(Calendar.YEAR)).containsKey(earlier.get(Calendar.MONTH) + 1));

        // the earlier month, under its year (years oldest first, months December first)
        ExpandableListView list = home.findViewById(R.id.lvNavigator);
        // The group index is the year's position in the map's key order, which the click below
        // assumes is also the drawer's group order.
        int group = new ArrayList<>(nav.getContentList().keySet()).indexOf(earlier.get(Calendar.YEAR));
        list.expandGroup(group);
        // The flat position is the group row, plus one, plus the month's distance from December;
        // for group 0 and November, 0 + 1 + 12 - 11 = 2, the second child row. This holds only
        // while every earlier group is collapsed and so takes one row.
        list.performItemClick(null, group + 1 + 12 - (earlier.get(Calendar.MONTH) + 1), 0);
        // The month click must scroll the timeline until item 3 is the first visible item.
        assertTrue(Stand.until(() -> ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition() == 3));
    }
}
