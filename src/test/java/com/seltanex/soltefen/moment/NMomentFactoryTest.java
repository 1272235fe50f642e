package com.seltanex.soltefen.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.provider.MemberProviderTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class NMomentFactoryTest {

    @BeforeClass
    public static void startServer() {
        Stand.up();
    }

    @Test
    public void momentAndEventRoundTripThroughServerAndDatabase() throws Exception {
        long babyId = MemberProviderTest.signUpWithChild("Mia").getBabyId();
        NMomentFactory moments = NMomentFactory.getInstance();
        NEventsFactory events = NEventsFactory.getInstance();
        // Before any event has been fetched there is no next page.
        assertFalse("no page before the first", events.doGetNextPageByRebuildNavBar(babyId));

        NMoment local = moments.createMoment(babyId, "/sdcard/DCIM/a.jpg", 0, new Date(), "dad", 640, 480, null);
        local.setPicture("uploads/a.jpg");
        moments.addOrUpdateData(local);
        // A moment that exists only locally has its own id as its selected id.
        assertEquals(local.id, moments.getMomentById(local.id).getSelectedId());

        Response<NMoment> r = moments.createMomentResponseToServer(local);
        assertTrue(r.isSuccessful());
        NMoment sent = r.body();
        moments.updateMomentFromServer(sent);
        // After the update no row remains under the local id; the server copy, found by client id,
        // keeps the local file path and the local selected id.
        assertNull("the local row is replaced", moments.getMomentById(local.id));
        NMoment kept = moments.getDataByClientId(local.id, false);
        assertEquals(sent.id, kept.id);
        assertEquals("/sdcard/DCIM/a.jpg", kept.local_res_path);
        assertEquals(local.id, kept.getSelectedId());
        assertEquals("uploads/a.jpg", moments.getMomentFromServer(sent.id).getRealPicture());

        // answer returns the NEvents or a ServerError, and String.valueOf shows which in the
        // failure message.
        Object event = Stand.<NEvents>answer(cb -> events.getEventFromServer(sent.event_id, cb));
        assertTrue(String.valueOf(event), event instanceof NEvents);
        NEvents stored = events.getEventById(sent.event_id);
        assertNotNull(stored);
        assertEquals(babyId, stored.baby_id);

        assertTrue(events.getTopEventsInServer(babyId));
        assertEquals(1, events.getAllEventsInDB(babyId).size());
        // The single event fills one page, so paging stops.
        assertFalse("one page only: paging ends", events.doGetNextPageByRebuildNavBar(babyId));
    }
}
