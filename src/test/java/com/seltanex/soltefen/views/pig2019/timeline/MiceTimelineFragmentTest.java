/*
 * Robolectric tests of the home screen's timeline tab. The file also holds public static helpers
 * that other tests reuse, THHintManagerTest and SelectDomainActivityTest among them. The helpers
 * post one photo moment per day for a child, reload members with one selected, and locate rows in
 * the timeline list, whose first row nests the member strip. The first test pages past 20 events,
 * opens upload from the AI row, switches member from the strip, and taps the add and settings
 * cells. The second test opens album social from an event row and swipes to the other event.
 */
package com.seltanex.soltefen.views.pig2019.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belvitro.db.THAI_DBHelper;
import com.belvitro.db.entities.THAI_CollectionEntity;
import com.belvitro.db.entities.THAI_ScanFile;
import com.belvitro.scan.THAI_ScanType;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.MemberProviderTest;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialActivity;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.mice2020.invite_and_request.AddBabyOrPetGuideActivity;
import com.seltanex.soltefen.views.mice2020.setting.MiceSettingActivity;
import com.seltanex.soltefen.views.pig2019.timeline.adapters.Pig2019AlbumTimelineAdapter;
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The timeline tab of the current member. */
@RunWith(RobolectricTestRunner.class)
public class MiceTimelineFragmentTest {

    @BeforeClass
    public static void startServer() {
        Stand.up();
    }

    /** Puts one photo on each of the given number of days (one event per day) for the baby, on the stand-in. */
    public static void eventsOnDays(long babyId, int days) throws Exception {
        // With days set to 0 the loop never runs and nothing is posted, which is how the hint
        // tests get a child with no events.
        eventsOnDays(babyId, 1, days);
    }

    /** The same, from the given number of days ago backwards. */
    public static void eventsOnDays(long babyId, int firstDayAgo, int days) throws Exception {
        for (int i = 0; i < days; i++) {
            // Moment i is dated (i + firstDayAgo) days back, so firstDayAgo 1 and days 3 give 1, 2
            // and 3 days ago, one per day. The L keeps the day product in long arithmetic.
            NMoment m = NMomentFactory.getInstance().createMoment(babyId, "/none.jpg", 0,
                    new Date(System.currentTimeMillis() - (i + firstDayAgo) * 86400000L), "dad", 40, 30, null);
            // Picture keys restart at p0 for every call, so two calls for the same baby reuse the
            // same keys.
            m.setPicture("pictures/p" + i + ".jpg");
            // Posting each moment synchronously makes the test fail at once if the server rejects
            // one.
            assertTrue(NMomentFactory.getInstance().createMomentResponseToServer(m).isSuccessful());
        }
    }

    /** Signs up with a child that has events on the given number of days, made the current member. */
    public static UserRelation signedInWithChild(String name, int days) throws Exception {
        UserRelation child = MemberProviderTest.signUpWithChild(name);
        eventsOnDays(child.getBabyId(), days);
        // Reloads members with the child's id as the selection, so the screens opened next show
        // this child.
        refreshMembers(child.getMId());
        return child;
    }

    /** A second child of the signed-in user, made on the stand-in. */
    public static UserRelation createChild(String name) {
        UserEntity child = new UserEntity();
        child.setMName(name);
        child.setMGender("female");
        child._setRelationPrivate("daughter");
        // A birthday 200 days before now.
        child.setMBirthday(System.currentTimeMillis() - 200L * 86400000L);
        return (UserRelation) Stand.<UserRelation>answer(cb -> FamilyServerFactory.create(UserProvider.getUserId() + "", child, "dad", cb));
    }

    public static void refreshMembers(String selectId) {
        // A one-element array because the anonymous callback may only capture effectively final
        // locals; its element can still be set.
        boolean[] done = new boolean[1];
        MemberProvider.getInstance().refreshFromServer(selectId, new DataCallback<Object>() {
            @Override
            public void dataLoadSuccess(Object data, Object... info) {
                done[0] = true;
            }

            @Override
            public void dataLoadFail(Object... info) {
            }
        });
        // The failure callback never sets done, so a failed refresh fails the assertion here.
        assertTrue(Stand.until(() -> done[0]));
    }

    /** Number of event rows the timeline shows (below the member strip and the AI row, above the footer). */
    public static int shownEvents(android.view.View root) {
        RecyclerView rv = root.findViewById(R.id.mice_timeline_rv);
        // -1 means the list or its adapter is not there yet, which keeps it apart from a timeline
        // with 0 events.
        if (rv == null || rv.getAdapter() == null) return -1;
        // Three non-event rows are taken off, so an adapter of 25 items means 22 events.
        return rv.getAdapter().getItemCount() - 3;
    }

    /** The home screen on the timeline tab, once the current member's albums are loaded. */
    static Mice2020MainActivity homeWithAlbums(int count) {
        Mice2020MainActivity home = Robolectric.buildActivity(Mice2020MainActivity.class,
                new Intent(SolteFenApplication.getInstance(), Mice2020MainActivity.class).putExtra("index", 0)).setup().get();
        // Waits for both the adapter and the presenter's album data, with the exact album count.
        assertTrue(Stand.until(() -> rv(home).getAdapter() != null && albums(home) != null && albums(home).size() == count));
        return home;
    }

    static List<NEvents> albums(Mice2020MainActivity home) {
        // Assumes the timeline's adapter is a Pig2019AlbumTimelineAdapter and reads the albums
        // from its presenter.
        return ((Pig2019AlbumTimelineAdapter) rv(home).getAdapter()).getPresenter().getData4AlbumShow();
    }

    static RecyclerView rv(Mice2020MainActivity home) {
        return home.findViewById(R.id.mice_timeline_rv);
    }

    /** The cell of the member strip at that position (the strip is the timeline's first row). */
    public static View memberCell(Mice2020MainActivity home, int position) {
        // Scrolls to the top so that row 0, the strip, is bound before it is searched.
        rv(home).scrollToPosition(0);
        RecyclerView[] strip = new RecyclerView[1];
        // The strip is stored from inside the lambda. The wait ends only when the strip's own cell
        // at the given position is bound too.
        assertTrue(Stand.until(() -> rv(home).findViewHolderForAdapterPosition(0) != null
                && (strip[0] = rv(home).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pig_2019_timeline_members_rv)).findViewHolderForAdapterPosition(position) != null));
        return strip[0].findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void timelinePagesToTheEndSwitchesMemberAndLeadsOn() throws Exception {
        // 22 days of events is more than one server page of 20.
        UserRelation first = signedInWithChild("Ann", 22);
        UserRelation second = createChild("Bea");
        eventsOnDays(second.getBabyId(), 1);
        // Reloads with the first child selected again, so the timeline opens on Ann.
        refreshMembers(first.getMId());
        // four photos the face scan matched to the first child
        THAI_DBHelper.instance.savePersonFeatureToDB(new THAI_CollectionEntity(first.getMId(), new float[]{1f, 0f}, 1, "F", "MNN", 90));
        for (int i = 0; i < 4; i++) {
            String path = "/sdcard/DCIM/Camera/ai" + i + "_" + System.nanoTime() + ".jpg";
            THAI_DBHelper.instance.savePhotoInfos(path, THAI_ScanType.MNN, Collections.singletonList(
                    new THAI_ScanFile(path, "MNN", 1, new float[]{1f, 0f}, 1, "F", System.currentTimeMillis())));
        }

        Mice2020MainActivity home = Robolectric.buildActivity(Mice2020MainActivity.class,
                new Intent(SolteFenApplication.getInstance(), Mice2020MainActivity.class).putExtra("index", 0)).setup().get();
        // more than one server page (20), and the loading ends
        assertTrue(Stand.until(() -> shownEvents(home.getWindow().getDecorView()) == 22));
        assertTrue(Stand.until(() -> {
            // Keeps scrolling to the last row, the footer, until its text is no longer the loading
            // string.
            rv(home).scrollToPosition(rv(home).getAdapter().getItemCount() - 1);
            TextView footer = rv(home).findViewById(R.id.pig_2019_timeline_footer_tv);
            return footer != null && !home.getString(R.string.timeline_loading).equals(footer.getText().toString());
        }));

        // the AI row offers the matched photos for upload
        assertTrue(Stand.until(() -> {
            rv(home).scrollToPosition(0);
            View ai = rv(home).findViewById(R.id.pig_2019_tab1_ai_root);
            // A row height of 0 counts as not shown, so the wait is for the AI row to get a
            // height.
            return ai != null && ai.getLayoutParams().height > 0;
        }));
        Stand.tap(rv(home).findViewById(R.id.pig_2019_tab1_ai_root));
        Intent upload = shadowOf(home).getNextStartedActivity();
        assertEquals(SimplePhotoLocalGridActivity.class.getName(), upload.getComponent().getClassName());

        // another member from the strip: its timeline
        List<IMember> shown = MemberProvider.getInstance().getTimelineShowMembers();
        int at = -1;
        // at stays -1 if Bea is not in the strip, and memberCell would then never find a cell.
        for (int i = 0; i < shown.size(); i++) if (second.getMId().equals(shown.get(i).getMId())) at = i;
        Stand.tap(memberCell(home, at));
        assertEquals(second.getMId(), MemberProvider.getInstance().getCurrentSelectedMemberId());
        assertTrue(Stand.until(() -> shownEvents(home.getWindow().getDecorView()) == 1));

        // the add and settings cells
        int cells = shown.size() + 2;
        Stand.tap(memberCell(home, cells - 2));
        assertEquals(AddBabyOrPetGuideActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Stand.tap(memberCell(home, cells - 1));
        assertEquals(MiceSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Opening those screens leaves the home screen running.
        assertFalse(home.isFinishing());
    }

    /** An event row opens album social on that event, among the timeline's albums. */
    @Test
    public void anEventRowOpensAlbumSocialWhereASwipeReachesTheOtherEvent() throws Exception {
        signedInWithChild("Cid", 2);
        Mice2020MainActivity home = homeWithAlbums(2);
        List<NEvents> events = albums(home);
        // Row 0 is the strip and row 1 the AI row, so position 3 is the second event and matches
        // events.get(1) below.
        Stand.until(() -> rv(home).findViewHolderForAdapterPosition(3) != null);
        Stand.tap(rv(home).findViewHolderForAdapterPosition(3).itemView);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(AlbumSocialActivity.class.getName(), opened.getComponent().getClassName());

        AlbumSocialActivity social = Robolectric.buildActivity(AlbumSocialActivity.class, opened).setup().get();
        assertEquals(events.get(1).id, social.getEnterBean().getCurrentEvent().id);
        ViewPager2 pages = social.findViewById(R.id.simple_fragment_framework_vp);
        pages.beginFakeDrag();
        // A positive drag of 80% of the page width moves toward the previous page, which holds
        // events.get(0).
        pages.fakeDragBy(pages.getWidth() * 0.8f);
        pages.endFakeDrag();
        assertTrue(Stand.until(() -> events.get(0).id.equals(social.getEnterBean().getCurrentEvent().id)));
    }
}
