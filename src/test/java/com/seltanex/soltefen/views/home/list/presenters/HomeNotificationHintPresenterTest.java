/*
 * Drives the singleton home hint presenter. After clearAll, a disk-clean bean is fed in at two
 * sizes against a stored setting, and the resulting host_clear hint is read and then marked read.
 * Two system hints are added next; reading the first moves on to the second, the read mark is
 * polled from the hint table, and adding both again keeps the first one hidden.
 */
package com.seltanex.soltefen.views.home.list.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.repository.db.dba.NotificationHintDBA;
import com.seltanex.soltefen.repository.db.models.NotificationHintDTO;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.views.MyInfo.clear.model.DiskClearBean;
import com.seltanex.soltefen.views.pig2019.timeline.MiceTimelineFragmentTest;
import com.soltefen.thcommon.SharedPreferenceProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The home hint (disk clean-up, system hints) and which hints were read. */
@RunWith(RobolectricTestRunner.class)
public class HomeNotificationHintPresenterTest {

    @BeforeClass
    public static void startServer() {
        Stand.up();
    }

    static NotificationHintDTO hint(String id) {
        // The 5 is passed to the constructor as given; id and message are set to the same value,
        // so each hint is told apart by its id.
        NotificationHintDTO h = new NotificationHintDTO(5);
        h.id = id;
        h.message = id;
        return h;
    }

    @Test
    public void diskHintOverItsThresholdAndReadSystemHintsStayRead() throws Exception {
        MiceTimelineFragmentTest.signedInWithChild("Hal", 0);
        HomeNotificationHintPresenter p = HomeNotificationHintPresenter.getInstance();
        // The presenter is a shared singleton, so clearAll starts this test from an empty state.
        p.clearAll();
        long babyId = BabyProvider.getInstance().getCurrentBabyId();
        // commit writes the setting at once, before the presenter reads it.
        SharedPreferenceProvider.getInstance().getAppSP().edit().putInt("CLEAR_SETTING_SPACE", 20).commit();
        DiskClearBean disk = new DiskClearBean();
        disk.babyId = babyId;
        disk.space = 25;
        p.setDiskClear(disk);
        // With the setting at 20, a space of 25 still gives no hint, while the 50 below does.
        assertNull("under the 30 MB floor", p.getNotificationHint());
        disk.space = 50;
        p.setDiskClear(disk);
        assertEquals("bebecam://host_clear/" + babyId, p.getNotificationHint().path);
        p.setSystemHintReaded(p.getNotificationHint());
        // Once marked read, the disk hint is not returned again.
        assertNull(p.getNotificationHint());

        // Fresh ids on each run keep these hints apart from any read marks stored earlier.
        String a = "a" + System.nanoTime(), b = "b" + System.nanoTime();
        p.addSystemHints(new ArrayList<>(Arrays.asList(hint(a), hint(b))));
        // Hints are served in the order added, a before b.
        assertEquals(a, p.getNotificationHint().id);
        p.setSystemHintReaded(p.getNotificationHint());
        assertEquals(b, p.getNotificationHint().id);
        // Polls until the hint table records a as read for this baby; any exception from the DAO
        // counts as not yet read.
        assertTrue(Stand.until(() -> {
            try {
                return NotificationHintDBA.getInstance().isReaded(OfflineDataCacheHelperOrm.getHelper().getHintDao(), a, babyId);
            } catch (Exception e) {
                return false;
            }
        }));
        // the same hints from the server again: the read one stays away
        p.addSystemHints(new ArrayList<>(Arrays.asList(hint(a), hint(b))));
        assertEquals(b, p.getNotificationHint().id);
    }
}
