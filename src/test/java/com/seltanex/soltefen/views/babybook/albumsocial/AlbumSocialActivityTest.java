/*
 * Exercises the album social screen for one event: tapping and long-pressing grid cells, the
 * multi-select actions (delete, tag, privacy, date), picking a cover, the header's like and
 * comment controls, and the action bar. eventOf and eventFor create moments on the server one by
 * one, then fetch the event they belong to, so each test starts from server data. open() posts a
 * sticky enter bean before building the activity and waits until the grid shows every moment plus
 * a header row. item() forces a measure and layout so view holders exist. In normal mode the
 * header shifts each moment to its index plus one; in multi-select and cover mode a moment's
 * position is its index.
 */
package com.seltanex.soltefen.views.babybook.albumsocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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
import com.seltanex.soltefen.views.album.albumComment.CommentListActivity;
import com.seltanex.soltefen.views.album.big.NAlbumBigPhotoActivity;
import com.seltanex.soltefen.views.album.big.NAlbumBigPhotoActivityTest;
import com.seltanex.soltefen.views.mice2020.tag.MiceTagFragmentTest;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** One event's moments in album social, and what multi-select does to them. */
@RunWith(RobolectricTestRunner.class)
public class AlbumSocialActivityTest {

    /**
     * Set by open(); every other helper reads it, so each test must call open() first.
     */
    private AlbumSocialActivity activity;

    @BeforeClass
    public static void startServer() {
        Stand.up();
    }

    /** An event of moments of the given types ("picture", "video" or "text"), created on the stand-in. */
    public static NEvents eventOf(String... types) throws Exception {
        // Each call signs up a new member with a child and builds the event for that child.
        return eventFor(MemberProviderTest.signUpWithChild("Ada").getBabyId(), types);
    }

    /** The same for a baby of the signed-in user. */
    public static NEvents eventFor(long babyId, String... types) throws Exception {
        NMoment created = null;
        for (int i = 0; i < types.length; i++) {
            // A "video" entry gets 5L as the last argument and every other entry gets null; that
            // is the only difference at creation.
            NMoment m = NMomentFactory.getInstance().createMoment(babyId, "/none.jpg", 0, new Date(), "dad", 40, 30, "video".equals(types[i]) ? 5L : null);
            // Server-side paths are made distinct by the loop index.
            m.setPicture("pictures/p" + i + ".jpg");
            if (m.isVideo())
                m.setVideoPath("videos/v" + i + ".mp4");
            // A text moment is made by overwriting type and content after the moment is created.
            if ("text".equals(types[i])) {
                m.type = "text";
                m.content = "Dear diary";
            }
            // Each moment is sent to the server synchronously. types must hold at least one entry,
            // because the event id comes from the last response.
            created = NMomentFactory.getInstance().createMomentResponseToServer(m).body();
        }
        String eventId = created.event_id;
        // The async factory call is turned into a return value by Stand.answer.
        return (NEvents) Stand.<NEvents>answer(cb -> NEventsFactory.getInstance().getEventFromServer(eventId, cb));
    }

    public static NEvents eventOfPictures(int count) throws Exception {
        String[] types = new String[count];
        Arrays.fill(types, "picture");
        return eventOf(types);
    }

    /**
     * The activity's first fragment, or null before one is attached; open() polls this until it is
     * there.
     */
    private AlbumSocialFragment page() {
        List<Fragment> fs = activity.getSupportFragmentManager().getFragments();
        return fs.isEmpty() ? null : (AlbumSocialFragment) fs.get(0);
    }

    private RecyclerView grid() {
        return page().getView().findViewById(R.id.album_social_rv);
    }

    /** Opens the event as a link does and waits until its moments are in the grid. */
    private AlbumSocialFragment open(NEvents event) {
        EventBus.getDefault().postSticky(new AlbumSocialEnterBean(event.id).setNeedReloadFromServer(true));
        ActivityController<AlbumSocialActivity> c = Robolectric.buildActivity(AlbumSocialActivity.class).setup();
        activity = c.get();
        int n = event.moments.size();
        // Waits for the fragment and its view, an adapter, all n moments with the last one's
        // l_isFakeMoment false, and n + 1 adapter items. For three pictures that means 4 items:
        // the header plus 3 cells.
        assertTrue(Stand.until(() -> page() != null && page().getView() != null && grid().getAdapter() != null
                && page().getEvent().moments != null && page().getEvent().moments.size() == n && !page().getEvent().moments.get(n - 1).l_isFakeMoment
                && grid().getAdapter().getItemCount() == n + 1));
        return page();
    }

    /** The item at an adapter position (0 is the header in normal mode). */
    private View item(int position) {
        // Runs pending main-looper work, then measures and lays out the list at 1080 by 4000
        // pixels. Without this layout, findViewHolderForAdapterPosition finds no holder.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = grid();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private View cell(int position) {
        return item(position).findViewById(R.id.three_photos_iv);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean multiBarGone() {
        return activity.findViewById(R.id.album_social_multi_bar).getVisibility() == View.GONE;
    }

    @Test
    public void anEventFromTheServerShowsItsMomentsInTheGrid() throws Exception {
        // In normal mode, cell(2) is the second of the three moments, because the header sits at
        // position 0.
        NEvents event = eventOfPictures(3);
        assertEquals(3, open(event).getEvent().moments.size());
        // a tap opens the photo viewer
        Stand.tap(cell(2));
        assertEquals(NAlbumBigPhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressSelectsAllOrSomeAndDeleteRemovesThemOnTheServerWithTheCounts() throws Exception {
        NEvents event = eventOf("picture", "video", "video");
        List<NMoment> ms = open(event).getEvent().moments;
        // The picture's index is searched for, not assumed. The video index is then 1 if the
        // picture is first, otherwise 0.
        int pic = 0;
        while (ms.get(pic).isVideo())
            pic++;
        int video = pic == 0 ? 1 : 0;

        // Long-pressing the picture's cell, at pic + 1 because of the header, enters multi-select
        // with that moment chosen.
        assertTrue(cell(pic + 1).performLongClick());
        assertEquals("1 selected", text(R.id.album_social_multi_count_tv));
        // Select all toggles: the first tap selects 3 and flips the label, the second tap clears
        // the selection back to 0.
        Stand.tap(activity.findViewById(R.id.album_social_multi_select_all));
        assertEquals("3 selected", text(R.id.album_social_multi_count_tv));
        assertEquals("Deselect all", text(R.id.album_social_multi_select_all));
        Stand.tap(activity.findViewById(R.id.album_social_multi_select_all));
        assertEquals("0 selected", text(R.id.album_social_multi_count_tv));
        // multi-select has no header: a moment's position is its index
        Stand.tap(cell(pic));
        Stand.tap(cell(video));
        assertEquals("2 selected", text(R.id.album_social_multi_count_tv));

        Stand.tap(activity.findViewById(R.id.album_social_multi_delete));
        // Delete asks for confirmation first; its positive button sends the deletion.
        Stand.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(Stand.until(() -> page().getEvent().moments.size() == 1 && multiBarGone()));
        NEvents onServer = NEventsFactory.getInstance().getEventFromServer(event.id, false);
        assertEquals(1, onServer.moments.size());
        assertTrue(onServer.moments.get(0).isVideo());
        // one picture and one video went: the surplus of the picture count comes off the videos
        assertEquals(0, page().getEvent().pictures_count);
        assertEquals(1, page().getEvent().videos_count);

        // the last one deleted: the emptied event closes the screen
        cell(1).performLongClick();
        Stand.tap(activity.findViewById(R.id.album_social_multi_delete));
        Stand.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // Deleting the only moment left empties the event, and the activity finishes.
        assertTrue(Stand.until(() -> activity.isFinishing()));
    }

    @Test
    public void tagsPrivacyAndDateOfTheSelectionReachTheServer() throws Exception {
        NEvents event = eventOfPictures(2);
        List<NMoment> ms = open(event).getEvent().moments;
        String[] ids = {ms.get(0).id, ms.get(1).id};

        // tags: one of the child's, one new from the picker; POST tagging_records for each selected moment
        Stand.<NTagServerBean>answer(cb -> ImageTagServiceFactory.createTag(event.baby_id, "beach", cb));
        // The long press chooses the first moment and switches to positions without a header, so
        // cell(1) is now the second moment, giving 2 selected.
        cell(1).performLongClick();
        Stand.tap(cell(1));
        assertEquals("2 selected", text(R.id.album_social_multi_count_tv));
        Stand.tap(activity.findViewById(R.id.album_social_multi_tag));
        RecyclerView chips = activity.findViewById(R.id.album_social_tag_flow_view).findViewById(R.id.rv_tag);
        // Waits until the chip at position 1 has a bound view holder.
        assertTrue(Stand.until(() -> chips.findViewHolderForAdapterPosition(1) != null));
        Stand.tap(MiceTagFragmentTest.chip(chips, 1));
        // Chip 0 opens the tag picker; a new tag, "zoo", is typed and created there.
        SearchImageTagForFamilyTreeActivity picker = NAlbumBigPhotoActivityTest.picker(activity, MiceTagFragmentTest.chip(chips, 0));
        ((EditText) picker.findViewById(R.id.search_tag_et)).setText("zoo");
        Stand.tap(picker.findViewById(R.id.search_tag_new_tv));
        // Done sends the chosen tags for each selected moment and hides the tag panel.
        Stand.tap(activity.findViewById(R.id.album_social_tag_done));
        assertTrue(Stand.until(() -> activity.findViewById(R.id.album_social_tag_panel).getVisibility() == View.GONE));
        for (String id : ids)
            assertEquals(List.of("zoo", "beach"), NAlbumBigPhotoActivityTest.tagNames(id));

        // privacy: the privacy screen changes the shared choice and returns; PUT events/{id}/batches
        cell(1).performLongClick();
        Stand.tap(cell(1));
        Stand.tap(activity.findViewById(R.id.album_social_multi_privacy));
        ShadowActivity.IntentForResult privacyScreen = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(privacyScreen);
        // The fragment's shared privacy bean is changed before the result arrives, as the privacy
        // screen would change it.
        page().privacyEnterBean.type = 1;
        shadowOf(activity).receiveResult(privacyScreen.intent, Activity.RESULT_OK, new Intent().putExtra("privacy", "myself"));
        assertTrue(Stand.until(this::multiBarGone));
        for (String id : ids)
            assertEquals("myself", NMomentFactory.getInstance().getMomentFromServer(id).getPrivacy());

        // date: picked in the dialog; PUT events/{id}/batches with the seconds
        cell(1).performLongClick();
        Stand.tap(cell(1));
        Stand.tap(activity.findViewById(R.id.album_social_multi_date));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_select_picker)).updateDate(2020, Calendar.JANUARY, 15);
        Stand.tap(dialog.findViewById(R.id.date_select_ok));
        assertTrue(Stand.until(this::multiBarGone));
        for (String id : ids) {
            Calendar taken = Calendar.getInstance();
            taken.setTimeInMillis(NMomentFactory.getInstance().getMomentFromServer(id).taken_at_gmt);
            assertEquals(2020, taken.get(Calendar.YEAR));
            assertEquals(15, taken.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Test
    public void theCoverTakesAtMostThreeInPickingOrder() throws Exception {
        NEvents event = eventOfPictures(4);
        List<NMoment> ms = open(event).getEvent().moments;
        // Menu item 2 enters cover picking, where cell(i) is moment i because there is no header.
        activity.onOptionsItemSelected(new RoboMenuItem(2));
        // Taps 0, 1 and 2 fill the three places, and tap 3 is refused. Tapping 0 again then frees
        // a place (2/3), and tap 3 fills it, leaving moments 1, 2 and 3.
        for (int i = 0; i < 4; i++)
            Stand.tap(cell(i));
        assertEquals("3/3 chosen for the cover", text(R.id.album_social_cover_count_tv));
        assertEquals(3, ((AlbumSocialAdapter) grid().getAdapter()).mSelectedData.size());
        Stand.tap(cell(0));
        assertEquals("2/3 chosen for the cover", text(R.id.album_social_cover_count_tv));
        Stand.tap(cell(3));
        assertEquals("3/3 chosen for the cover", text(R.id.album_social_cover_count_tv));

        Stand.tap(activity.findViewById(R.id.album_social_cover_done));
        String expected = ms.get(1).id + "," + ms.get(2).id + "," + ms.get(3).id;
        // layoutDetailIds holds the chosen ids joined by commas, in the order they were picked.
        assertTrue(Stand.until(() -> expected.equals(NEventsFactory.getInstance().getEventFromServer(event.id, false).layoutDetailIds)));
    }

    @Test
    public void theHeaderLikeTogglesWithItsCountHereAndOnTheServerAndItsCommentsOpen() throws Exception {
        NEvents event = eventOfPictures(1);
        open(event);
        // Item 0 is the header row, which holds the like and comment controls.
        TextView like = item(0).findViewById(R.id.album_social_header_like_tv);
        Stand.tap(like);
        // Liking shows the count "1"; unliking shows an empty string rather than "0".
        assertEquals("1", like.getText().toString());
        assertTrue(Stand.until(() -> NEventsFactory.getInstance().getEventFromServer(event.id, false).likes_count == 1));
        Stand.tap(like);
        assertEquals("", like.getText().toString());
        assertTrue(Stand.until(() -> NEventsFactory.getInstance().getEventFromServer(event.id, false).likes_count == 0));
        // The comment control opens the comment list with this event's id.
        Stand.tap(item(0).findViewById(R.id.album_social_header_cmt_tv));
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(event.id, comments.getStringExtra("event_id"));
    }

    /** The action bar's menu (the select item has id 1). */
    private android.view.Menu barMenu() {
        // Idles the looper so pending menu changes are applied, then reads the menu from the
        // toolbar that has appcompat's action_bar id.
        shadowOf(Looper.getMainLooper()).idle();
        return ((androidx.appcompat.widget.Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    /** Back from tag mode leaves multi-select, and the select item comes back to the bar. */
    @Test
    public void backFromTagModeBringsBackTheSelectItem() throws Exception {
        open(eventOfPictures(1));
        assertNotNull(barMenu().findItem(1));
        // Entering multi-select removes the select item, id 1, from the bar.
        cell(1).performLongClick();
        assertNull(barMenu().findItem(1));
        Stand.tap(activity.findViewById(R.id.album_social_multi_tag));
        // One back press from tag mode leaves multi-select entirely: the bar is gone and the
        // select item is back.
        activity.onBackPressed();
        assertTrue(multiBarGone());
        assertNotNull(barMenu().findItem(1));
    }
}
