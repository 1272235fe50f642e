/*
 * Tests the moment viewer, which reads a sticky NAlbumBigPhotoEnterBean from EventBus and pages
 * through its moments in a view pager. Shared helpers create picture moments on the server, post a
 * bean and wait for the first page, and read back a moment's tag names. The tests page through an
 * event and drag past its end into the timeline's older event. They also delete a moment, check
 * tiling of very long pictures and the bean's index and neighbour bounds, add tags through the
 * picker, and toggle the caption.
 */
package com.seltanex.soltefen.views.album.big;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.provider.MemberProviderTest;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.views.ImageTag.tagmanager.SearchImageTagForFamilyTreeActivity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NTagServerBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.album.big.beans.NAlbumBigPhotoEnterBean;
import com.seltanex.soltefen.views.babybook.event.BigPhotoClickEvent;
import com.seltanex.soltefen.views.mice2020.tag.MiceTagFragmentTest;

import me.panpf.sketch.SketchImageView;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The moment viewer. */
@RunWith(RobolectricTestRunner.class)
public class NAlbumBigPhotoActivityTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    /** Picture moments of w x h made on the stand-in for the baby on that day, each under its own key. */
    public static List<NMoment> moments(long babyId, Date day, int count, int w, int h) throws Exception {
        List<NMoment> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            NMoment m = NMomentFactory.getInstance().createMoment(babyId, "/none.jpg", 0, day, "dad", w, h, null);
            // Each moment gets its own picture key from nanoTime; the server's response body is
            // kept, so the returned moments carry server and event ids.
            m.setPicture("pictures/v" + System.nanoTime() + ".jpg");
            out.add(NMomentFactory.getInstance().createMomentResponseToServer(m).body());
        }
        return out;
    }

    public static NAlbumBigPhotoActivity open(NAlbumBigPhotoEnterBean bean) {
        // The activity takes its bean from the sticky post rather than an intent, so the post must
        // come before building it.
        EventBus.getDefault().postSticky(bean);
        NAlbumBigPhotoActivity a = Robolectric.buildActivity(NAlbumBigPhotoActivity.class).setup().get();
        assertTrue(Stand.until(() -> page(a) != null));
        return a;
    }

    static NAlbumBigPhotoVPItemFragment page(NAlbumBigPhotoActivity a) {
        // The current page fragment, which stays null until the adapter has created one.
        return ((NAlbumBigPhotoVPAdapter) a.mVP.getAdapter()).getCurrentFragment();
    }

    static NEvents event(String id) {
        return (NEvents) Stand.<NEvents>answer(cb -> NEventsFactory.getInstance().getEventFromServer(id, cb));
    }

    @Test
    public void pagesThroughAnEventAndPullsIntoTheOlderOne() throws Exception {
        long babyId = MemberProviderTest.signUpWithChild("Ivy").getBabyId();
        List<NMoment> today = moments(babyId, new Date(), 3, 40, 30);
        // One moment three days earlier (3 × 86400000 ms) lands in a separate, older event.
        NMoment before = moments(babyId, new Date(System.currentTimeMillis() - 3 * 86400000L), 1, 40, 30).get(0);
        NEvents older = event(before.event_id);
        older.moments = null; // the presenter fetches them
        // The timeline lists the newest event first, with the viewer at index 0 and the older
        // event at index 1, as the neighbour checks in the tiling test show.
        NAlbumBigPhotoActivity a = open(new NAlbumBigPhotoEnterBean(0, today).setAllTimelineData(0, List.of(event(today.get(0).event_id), older)));

        for (int i = 1; i < 3; i++) {
            a.mVP.setCurrentItem(i, false);
            // n is a final copy of i for the lambda.
            int n = i;
            assertTrue(Stand.until(() -> page(a).mDataIndex == n));
        }
        // Nothing is newer than the first event, so the next-day bar stays hidden.
        assertEquals(View.GONE, a.mShowNextDayBar.getVisibility());
        assertEquals("the last page tells of the older day", View.VISIBLE, a.mShowPreviousDayBar.getVisibility());

        // pulled left past the last page
        long t = SystemClock.uptimeMillis();
        // Three times the pager's maximum drag length, so the pull goes well past what switches to
        // the older event.
        float x = 600, dx = 3 * AlbumBigPhotoViewPager.MAX_DRAG_LENGTH;
        a.mVP.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        a.mVP.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - dx, 100, 0));
        a.mVP.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x - dx, 100, 0));
        // The older event's moments are fetched first, so the test waits until the bean names that
        // event.
        assertTrue(Stand.until(() -> older.id.equals(a.getEnterBean().eventId)));
        // The older event holds one moment, so the pager now has one page, showing it.
        assertEquals(1, a.mVP.getAdapter().getCount());
        assertEquals(before.id, a.getEnterBean().getMomentByIndex(a.getCurrentVPIndex()).id);
        // A newer event now exists, so the next-day bar appears.
        assertEquals(View.VISIBLE, a.mShowNextDayBar.getVisibility());
    }

    @Test
    public void deleteFromTheMoreMenuRemovesTheMomentOnTheStandIn() throws Exception {
        List<NMoment> ms = moments(MemberProviderTest.signUpWithChild("Kim").getBabyId(), new Date(), 3, 40, 30);
        // Opens on the middle of three moments.
        NAlbumBigPhotoActivity a = open(new NAlbumBigPhotoEnterBean(1, ms));
        Stand.tap(a.mMoreBtn);
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_view_more_menu_delete_btn).performClick();

        // Waits until the server no longer returns the moment; the pager then holds two pages and
        // the first moment is untouched.
        assertTrue(Stand.until(() -> NMomentFactory.getInstance().getMomentFromServer(ms.get(1).id) == null));
        assertEquals(2, a.mVP.getAdapter().getCount());
        assertEquals(ms.get(0).id, NMomentFactory.getInstance().getMomentFromServer(ms.get(0).id).id);
    }

    /** 3:1 either way picks the tiled view, once per page however often it reloads; bounds; the caller's menu flag. */
    @Test
    public void longPicturesTileAndTheCallersFlagsHold() throws Exception {
        long babyId = MemberProviderTest.signUpWithChild("Lou").getBabyId();
        // 1000 × 3000 is exactly 3:1 tall; the next, 2900 × 1000, is 2.9:1 wide and stays below
        // the threshold.
        List<NMoment> ms = moments(babyId, new Date(), 1, 1000, 3000);
        ms.addAll(moments(babyId, new Date(), 1, 2900, 1000));
        NAlbumBigPhotoEnterBean bean = new NAlbumBigPhotoEnterBean(0, ms).setShowOptionMenu(false);
        NAlbumBigPhotoActivity a = open(bean);

        NAlbumBigPhotoVPItemFragment tall = page(a);
        // Loading twice still leaves a single tiled view, so reloads add no views.
        tall.reallyLoadPhoto();
        tall.reallyLoadPhoto();
        assertEquals(1, sketchViews(tall));
        assertTrue("tall pictures drag in read mode", tall.isSketchImageViewCanDrag());
        assertEquals("own moment, but the caller hid the menu", View.GONE, a.mMoreBtn.getVisibility());

        a.mVP.setCurrentItem(1, false);
        assertTrue(Stand.until(() -> page(a).mDataIndex == 1));
        assertEquals("2.9:1 stays a photo", 0, sketchViews(page(a)));
        assertEquals(View.GONE, a.mMoreBtn.getVisibility());

        // The bean has two moments, so -1 and 2 both fall outside it and give null.
        assertNull(bean.getMomentByIndex(-1));
        assertNull(bean.getMomentByIndex(2));
        assertNull("no timeline: no neighbour", bean.getNeighbourEvent(true));
        bean.setAllTimelineData(0, List.of(new NEvents(), new NEvents()));
        // At index 0 there is no newer event; getNeighbourEvent(false) gives the next index, and
        // at the last index it gives null.
        assertNull("nothing newer than the newest", bean.getNeighbourEvent(true));
        assertEquals(bean.timelineAllEvents.get(1), bean.getNeighbourEvent(false));
        bean.indexInAllEvents = 1;
        assertNull("nothing older than the oldest", bean.getNeighbourEvent(false));
    }

    /** The tag button's picker puts an existing tag and a typed new one on the moment on the server. */
    @Test
    public void theTagButtonsPickerPutsAnExistingAndANewTagOnTheMoment() throws Exception {
        long babyId = MemberProviderTest.signUpWithChild("Ned").getBabyId();
        // Beach exists before the picker opens so it can be picked from the list; Zoo is typed and
        // created later.
        Stand.<NTagServerBean>answer(cb -> ImageTagServiceFactory.createTag(babyId, "Beach", cb));
        NMoment m = moments(babyId, new Date(), 1, 40, 30).get(0);
        NAlbumBigPhotoActivity a = open(new NAlbumBigPhotoEnterBean(0, List.of(m)).setShowTagBtn(true));

        SearchImageTagForFamilyTreeActivity picker = picker(a, a.mTagBtn);
        RecyclerView tags = picker.findViewById(R.id.search_tag_flow_view).findViewById(R.id.rv_tag);
        // Waits for the first tag row to be bound before tapping its chip.
        assertTrue(Stand.until(() -> tags.findViewHolderForAdapterPosition(0) != null));
        Stand.tap(MiceTagFragmentTest.chip(tags, 0));
        assertTrue(picker.isFinishing());
        // The picker closes after each pick, so it is opened again for the new tag.
        picker = picker(a, a.mTagBtn);
        ((EditText) picker.findViewById(R.id.search_tag_et)).setText("Zoo");
        Stand.tap(picker.findViewById(R.id.search_tag_new_tv));
        // Order matters: the existing tag first, then the typed one.
        assertTrue(Stand.until(() -> tagNames(m.id).equals(List.of("Beach", "Zoo"))));
    }

    /** Taps the button and opens the tag picker it starts. */
    public static SearchImageTagForFamilyTreeActivity picker(Activity from, View button) {
        Stand.tap(button);
        // Robolectric only records the started intent, so the picker is built from it here.
        return Robolectric.buildActivity(SearchImageTagForFamilyTreeActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    public static List<String> tagNames(String momentId) {
        List<String> names = new ArrayList<>();
        List<TagEntity> tags = NMomentFactory.getInstance().getMomentFromServer(momentId).getTags();
        // A moment with no tags yields an empty list rather than failing on null.
        for (TagEntity t : tags == null ? List.<TagEntity>of() : tags)
            names.add(t.tag_name);
        return names;
    }

    static int sketchViews(NAlbumBigPhotoVPItemFragment f) {
        int n = 0;
        for (int i = 0; i < f.flSketchImage.getChildCount(); i++) {
            // Only direct children of the frame count; one SketchImageView means the tiled view is
            // in use, and none means a plain photo.
            n += f.flSketchImage.getChildAt(i) instanceof SketchImageView ? 1 : 0;
        }
        return n;
    }

    /** Hiding the bars and showing them again at once leaves the caption shown. */
    @Test
    public void aQuickSecondTapShowsTheCaptionAgain() throws Exception {
        NAlbumBigPhotoActivity a = open(new NAlbumBigPhotoEnterBean(0, moments(MemberProviderTest.signUpWithChild("Max").getBabyId(), new Date(), 1, 40, 30)));
        // Both clicks are posted before any looper time runs, so hiding and showing overlap; after
        // a second the caption must be visible.
        EventBus.getDefault().post(new BigPhotoClickEvent());
        EventBus.getDefault().post(new BigPhotoClickEvent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, a.mDescRoot.getVisibility());
    }
}
