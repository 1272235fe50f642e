package com.seltanex.soltefen.views.home.drawers.nav;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.DataNavImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeMap;

/** Issue 8, job 6: the date drawer takes its years and months from its host and jumps there. */
@RunWith(RobolectricTestRunner.class)
public class BabybookDateNavFragmentTest {

    public static class Host extends AppCompatActivity implements BabybookDateNavFragment.DataNavImplProvider, DataNavImpl {
        String jumped;

        @Override
        public DataNavImpl getDataNavImpl() {
            return this;
        }

        @Override
        public void closeNav() {
        }

        @Override
        public void scrollToDate(int year, int month) {
            jumped = year + "-" + month;
        }

        @Override
        public void scrollToPosition(int index, int total) {
        }

        @Override
        public int getCurrentIndex() {
            return 0;
        }

        @Override
        public TreeMap<Integer, TreeMap<Integer, Boolean>> getNavContent() {
            TreeMap<Integer, Boolean> months = new TreeMap<>();
            months.put(5, true);
            TreeMap<Integer, TreeMap<Integer, Boolean>> years = new TreeMap<>();
            years.put(2024, months);
            return years;
        }
    }

    @Test
    public void drawerListsTheHostsMonthsAndJumpsToOne() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        BabybookDateNavFragment nav = BabybookDateNavFragment.getInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, nav).commitNow();
        nav.onDrawerOpen();
        ExpandableListView list = nav.getView().findViewById(R.id.lvNavigator);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        list.expandGroup(0);
        list.performItemClick(null, 1 + 7, 0); // December first: the eighth month down is May
        assertEquals("2024-5", host.jumped);
    }
}
