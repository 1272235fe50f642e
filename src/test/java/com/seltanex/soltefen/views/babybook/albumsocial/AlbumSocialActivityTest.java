package com.seltanex.soltefen.views.babybook.albumsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.provider.MemberProviderTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

/** One event's moments in album social (issue 9, job 1). */
@RunWith(RobolectricTestRunner.class)
public class AlbumSocialActivityTest {

    @BeforeClass
    public static void startServer() {
        Stand.up();
    }

    /** An event of the given number of pictures, created on the stand-in. */
    public static NEvents eventOfPictures(int count) throws Exception {
        long babyId = MemberProviderTest.signUpWithChild("Ada").getBabyId();
        NMoment created = null;
        for (int i = 0; i < count; i++) {
            NMoment m = NMomentFactory.getInstance().createMoment(babyId, "/none.jpg", 0, new Date(), "dad", 40, 30, null);
            m.setPicture("pictures/p" + i + ".jpg");
            created = NMomentFactory.getInstance().createMomentResponseToServer(m).body();
        }
        String eventId = created.event_id;
        return (NEvents) Stand.<NEvents>answer(cb -> NEventsFactory.getInstance().getEventFromServer(eventId, cb));
    }

    @Test
    public void anEventFromTheServerShowsItsMomentsInTheGrid() throws Exception {
        NEvents event = eventOfPictures(3);
        EventBus.getDefault().postSticky(new AlbumSocialEnterBean(event.id).setNeedReloadFromServer(true));
        ActivityController<AlbumSocialActivity> c = Robolectric.buildActivity(AlbumSocialActivity.class).setup();
        assertTrue(Stand.until(() -> {
            Fragment f = c.get().getSupportFragmentManager().getFragments().isEmpty() ? null : c.get().getSupportFragmentManager().getFragments().get(0);
            RecyclerView rv = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.album_social_rv);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 3;
        }));
        AlbumSocialFragment page = (AlbumSocialFragment) c.get().getSupportFragmentManager().getFragments().get(0);
        assertEquals(3, page.getEvent().moments.size());
    }
}
