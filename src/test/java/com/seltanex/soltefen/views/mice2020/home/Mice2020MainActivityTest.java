/*
 * Drives the home activity through one signed-in session. It loads the timeline with the child's
 * events, opens the notifications, refreshes when the timeline tab is tapped twice, and switches
 * to the third tab, whose index is saved as a user preference. A second activity built without the
 * "index" extra then starts on that saved tab. Refreshes counts RefreshAndToTopEvent posts to
 * check that only one refresh is triggered.
 */
package com.seltanex.soltefen.views.mice2020.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.views.ImageTag.upload.event.RefreshAndToTopEvent;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.notification.NotificationActivity;
import com.seltanex.soltefen.views.pig2019.timeline.MiceTimelineFragmentTest;
import com.soltefen.thcommon.SharedPreferenceProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The three-tab home shell. */
@RunWith(RobolectricTestRunner.class)
public class Mice2020MainActivityTest {

    @BeforeClass
    public static void startServer() {
        Stand.up();
    }

    /**
     * Counts each RefreshAndToTopEvent while registered.
     */
    public static class Refreshes {
        int count;

        @Subscribe
        public void onEvent(RefreshAndToTopEvent e) {
            count++;
        }
    }

    @Test
    public void signedInHomeShowsTheTimelineSwitchesTabsAndRemembersTheLast() throws Exception {
        // Signs in a member with a child that has 2 events, the count the timeline must show.
        UserRelation child = MiceTimelineFragmentTest.signedInWithChild("Ada", 2);
        Mice2020MainActivity home = Robolectric.buildActivity(Mice2020MainActivity.class,
                new Intent(SolteFenApplication.getInstance(), Mice2020MainActivity.class).putExtra("index", 0)).setup().get();
        assertTrue("the current member's events from the stand-in", Stand.until(() -> MiceTimelineFragmentTest.shownEvents(home.getWindow().getDecorView()) == 2));
        assertEquals(0, home.defaultSwitchVP);
        assertEquals(View.VISIBLE, home.findViewById(R.id.mice_2020_main_tab1).getVisibility());

        // the bell on the timeline opens the notifications
        Stand.tap(home.findViewById(R.id.pig_2019_timeline_notification_btn));
        assertEquals(NotificationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // a second tap on the timeline tab refreshes from the server and goes to the top
        MiceTimelineFragmentTest.eventsOnDays(child.getBabyId(), 3);
        Refreshes refreshes = new Refreshes();
        EventBus.getDefault().register(refreshes);
        // Sleeps the thread, which lets wall-clock time pass, unlike idling the looper.
        Thread.sleep(600);
        // Two taps on the tab that is already selected give exactly one refresh event; the
        // subscriber is removed before counting.
        Stand.tap(home.findViewById(R.id.main_bottom_menu_tab1_ic));
        Stand.tap(home.findViewById(R.id.main_bottom_menu_tab1_ic));
        EventBus.getDefault().unregister(refreshes);
        assertEquals(1, refreshes.count);
        assertTrue("the new day from the server", Stand.until(() -> MiceTimelineFragmentTest.shownEvents(home.getWindow().getDecorView()) == 3));

        // The third tab's icon sets defaultSwitchVP to 2, and the view checked next is
        // mice_2020_main_tab2.
        Stand.tap(home.findViewById(R.id.main_bottom_menu_tab3_ic));
        assertEquals(2, home.defaultSwitchVP);
        assertEquals(View.VISIBLE, home.findViewById(R.id.mice_2020_main_tab2).getVisibility());
        // The chosen index is stored in the user preference home_last_tab_index.
        assertEquals(2, SharedPreferenceProvider.getInstance().getUserSPInt("home_last_tab_index", -1));

        // no "index" extra: the last tab used comes back
        Mice2020MainActivity again = Robolectric.buildActivity(Mice2020MainActivity.class).setup().get();
        assertEquals(2, again.defaultSwitchVP);
        assertEquals(View.VISIBLE, again.findViewById(R.id.mice_2020_main_tab2).getVisibility());
    }
}
