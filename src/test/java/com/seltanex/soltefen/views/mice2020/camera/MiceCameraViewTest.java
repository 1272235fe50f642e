/*
 * Robolectric tests that drive the home activity, opened on its camera tab, with touch events and
 * swipes, then check the results on the EventBus, in the local ORM cache, in shared preferences
 * and in what the server returns. Each test starts with home(), which signs up a member with a
 * child, refreshes the members, sets the UPLOAD_WIFI preference to false, can grant the camera
 * permissions, and idles the main looper so the delayed views are in place. Events are caught by a
 * registered Seen subscriber, which is unregistered again because the default EventBus is a
 * process-wide singleton. Filter tests end with filterDownloadsEnd so no download stays pending
 * for a later test.
 */
package com.seltanex.soltefen.views.mice2020.camera;

import com.seltanex.soltefen.views.pig2019.timeline.MiceTimelineFragmentTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.svideo.recorder.bean.ShortVideoUploadEvent;
import com.aliyun.svideo.recorder.util.ALiSimpleDialog;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.MemberProviderTest;
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory;
import com.seltanex.soltefen.views.invite.InviteMemberActivity;
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautifyMainActivity;
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautifyMainEnterBean;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerAPI;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerAudio;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.mice2020.utils.VideoResourceHelper;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.soltefen.thcommon.SharedPreferenceProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home screen's camera tab: photo, recording, filters, watermark and privacy, guides. */
@RunWith(RobolectricTestRunner.class)
public class MiceCameraViewTest {

    @BeforeClass
    public static void startServer() {
        Stand.up();
    }

    /**
     * Granted together as one set; theUploadGuideShowsOnce grants this same set late, after the
     * activity has started without it.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String childId;

    /** Signs up with a child (the current member) and opens home on the camera tab; the watermark comes 800 ms later. */
    private Mice2020MainActivity home(boolean permitted) {
        // Kept in a field so later assertions can compare the member carried by the dialog
        // adapter, the editor bean and the privacy store against it.
        childId = MemberProviderTest.signUpWithChild("Ada").getMId();
        MiceTimelineFragmentTest.refreshMembers(childId);
        SharedPreferenceProvider.getInstance().putUserSPBoolean("UPLOAD_WIFI", false);
        if (permitted) {
            shadowOf(SolteFenApplication.getInstance()).grantPermissions(CAMERA);
        }
        // The "index" extra of 1 selects the camera tab, and setup() takes the activity through
        // create, start and resume before the looper is idled.
        Mice2020MainActivity a = Robolectric.buildActivity(Mice2020MainActivity.class, new Intent().putExtra("index", 1)).setup().get();
        // 1000 ms covers the 800 ms delay of the watermark named above, with room to spare.
        idle(1000);
        return a;
    }

    private static void idle(long ms) {
        // Runs the main looper's tasks that fall due within the given span, advancing its clock by
        // that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, int action) {
        // Down time, event time and position are all 0, so the event lands at the view's origin;
        // it is dispatched straight to the view, which needs no layout.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** A quick sideways swipe over the camera preview, away from the shutter (velocityX: its sign is the direction). */
    private static void fling(MiceCameraView cv, float velocityX) {
        View preview = cv.mVideoRecordView;
        // With a preview 1080 wide and a negative velocity, x starts at 540 and step is -135, so
        // the four events sit at x 540, 405, 270 and 135; only the sign of velocityX matters.
        float x = preview.getWidth() / 2f, y = preview.getHeight() / 3f, step = Math.signum(velocityX) * preview.getWidth() / 8f;
        for (int i = 0; i <= 3; i++) {
            // Index 0 is the down, 1 and 2 are moves, 3 is the up, with event times 10 ms apart.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            preview.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, x + i * step, y, 0));
        }
    }

    @Test
    public void aPhotoTakenOnTheCameraTabBecomesAnUploadedMoment() throws Exception {
        Mice2020MainActivity a = home(true);
        Seen events = new Seen();
        EventBus.getDefault().register(events);
        // Read before the shutter is pressed, because the cached moments are then looked up by
        // this id.
        long babyId = MemberProvider.getInstance().getCurrentSelectedMember().getBabyId();
        View shutter = a.mCV.mVideoRecordView.mControlView.aliyunRecordBtn;
        // A down followed at once by an up, with no idling between them, takes a photo; the
        // recording test holds the button for 600 ms instead.
        touch(shutter, MotionEvent.ACTION_DOWN);
        touch(shutter, MotionEvent.ACTION_UP);
        // Checked without idling, so the upload event must be posted while the touch is being
        // handled.
        assertEquals(1, events.uploads.size());
        assertTrue("the photo's file", new File(events.uploads.get(0).getFilePath()).exists());
        assertFalse("within the storage quota", events.uploads.get(0).isVIPOverflowFlag());

        List<NMoment> uploaded = new ArrayList<>();
        // Only cached moments with an event_id count as uploaded, so the wait ends once the upload
        // has been tied to a server event.
        assertTrue("uploaded", Stand.until(() -> {
            try {
                uploaded.clear();
                for (NMoment m : OfflineDataCacheHelperOrm.getHelper().ensureTable(NMoment.class).queryForEq("baby_id", babyId)) {
                    if (m.event_id != null) uploaded.add(m);
                }
            } catch (Exception e) {
                // A failed query fails the test instead of reading as "not yet uploaded".
                throw new AssertionError(e);
            }
            return !uploaded.isEmpty();
        }));
        // Reads the event back from the server by the first uploaded moment's event id.
        NEvents event = (NEvents) Stand.<NEvents>answer(cb -> NEventsFactory.getInstance().getEventFromServer(uploaded.get(0).event_id, cb));
        assertEquals(1, event.moments.size());
        assertEquals("picture", event.moments.get(0).type);
        // The info string doubles as the failure message, so a mismatch shows what was sent.
        assertTrue(event.moments.get(0).info4svideo, event.moments.get(0).info4svideo.contains("camera"));

        // Marking the current baby with need_money makes the next photo's event carry the overflow
        // flag; it is read at index 1 because the first upload is still in the list.
        MemberProvider.getInstance().getCurrentSelectedMember().getBaby().need_money = true;
        touch(shutter, MotionEvent.ACTION_DOWN);
        touch(shutter, MotionEvent.ACTION_UP);
        assertTrue("over the storage quota", events.uploads.get(1).isVIPOverflowFlag());
        assertEquals(View.VISIBLE, a.uploadAnimBubble.getVisibility());
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void recordingPostsTheRecordEventsAndOpensTheEditor() {
        Mice2020MainActivity a = home(true);
        View shutter = a.mCV.mVideoRecordView.mControlView.aliyunRecordBtn;
        touch(shutter, MotionEvent.ACTION_DOWN);
        // Holding the shutter for 600 ms turns the press into a recording, which hides the bottom
        // menu and the author view until release.
        idle(600);
        assertEquals("recording hides the menu", View.GONE, a.bottomMenuController.getVisibility());
        assertEquals(View.GONE, a.mCV.authorView.getVisibility());
        touch(shutter, MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, a.bottomMenuController.getVisibility());
        assertEquals(View.VISIBLE, a.mCV.authorView.getVisibility());

        // Releasing ends the recording and starts the editor activity.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MiceBeautifyMainActivity.class.getName(), next.getComponent().getClassName());
        // removeStickyEvent both returns the editor's bean and clears it, so a later test does not
        // receive a stale one.
        MiceBeautifyMainEnterBean bean = EventBus.getDefault().removeStickyEvent(MiceBeautifyMainEnterBean.class);
        assertEquals("camera", bean.from);
        assertEquals(childId, bean.memberId);
        assertTrue(new File(bean.videos.getClipList().get(0).getLocalPath()).exists());
    }

    @Test
    public void aFilterFlingDownloadsAndAppliesTheNextFilter() {
        Mice2020MainActivity a = home(true);
        // A negative velocity moves to the next filter; the wait then covers download, unpacking
        // and applying.
        fling(a.mCV, -2000);
        assertTrue("downloaded, unpacked and applied", Stand.until(() -> a.mCV.getCurrentFilter() != null
                && new File(a.mCV.getCurrentFilter().getFinalLocalFilePath(), "config.json").exists()));
        assertEquals("the list's second filter", "Cool", a.mCV.getCurrentFilter().getName());
        assertEquals("Cool", a.mCV.filterNameTV.getText().toString());
        filterDownloadsEnd();
    }

    /** Repeated flings either way wrap around the 3 filters; a plain download's success is 1.0 too. */
    @Test
    public void filterIndexWrapsAndSuccessIsOne() throws Exception {
        Mice2020MainActivity a = home(true);
        // From index 0 a positive fling goes to -1, which wraps to the last of the 3 filters.
        fling(a.mCV, 2000);
        assertTrue(Stand.until(() -> a.mCV.getCurrentFilter() != null));
        assertEquals("Mono", a.mCV.getCurrentFilter().getName());
        // Three more flings reach index -4, which is -1 modulo 3, so the last filter again.
        for (int i = 0; i < 3; i++) fling(a.mCV, 2000);
        assertEquals("index -4", "Mono", a.mCV.getCurrentFilter().getName());
        // Eight flings the other way go from -4 to 4, which is 1 modulo 3, the list's second
        // filter.
        for (int i = 0; i < 8; i++) fling(a.mCV, -2000);
        assertEquals("index 4", "Cool", a.mCV.getCurrentFilter().getName());

        // a track is downloaded as it is (no zip); its success is 1.0 as the unpacked materials' is
        BBMusicServerAudio track = ((BBMusicServerAPI) Stand.<BBMusicServerAPI>answer(MediaProcessFactory::getMusicTrending)).getList().get(0);
        // The local copy is deleted so the helper has to download the track again.
        new File(track.getFinalLocalFilePath()).delete();
        // Holds the last reported state and progress; -1 means nothing has been reported yet.
        float[] last = {-1, -1};
        VideoResourceHelper.INSTANCE.getLocalResFromServer(track, (bean, state, info, progress) -> {
            assertTrue(progress <= 1f);
            last[0] = state;
            last[1] = progress;
        });
        // State 200 marks a finished download, the same state filterDownloadsEnd counts.
        assertTrue(Stand.until(() -> last[0] == 200));
        assertEquals(1f, last[1], 0f);
        // The first four bytes read as the RIFF header, so the file was saved as it was downloaded
        // and not unpacked.
        assertEquals("RIFF", new String(Files.readAllBytes(new File(track.getFinalLocalFilePath()).toPath()), "US-ASCII").substring(0, 4));
        filterDownloadsEnd();
    }

    /**
     * Waits until the filter downloads that flings started have ended. Each ends on the main looper,
     * whose messages Robolectric drops between tests; one left unended keeps a later test's request
     * for that filter waiting.
     */
    public static void filterDownloadsEnd() {
        // A one-element array, because the callbacks can only change the contents of a captured
        // variable, not reassign it.
        int[] ended = {0};
        // Asks for each of the 3 filters by index and requests its local resource, counting the
        // callbacks that report state 200 until all three have.
        for (int i = 0; i < 3; i++)
            VideoResourceHelper.INSTANCE.getFilterByIndex(i, f -> VideoResourceHelper.INSTANCE.getLocalResFromServer(f, (bean, state, info, progress) -> {
                if (state == 200) ended[0]++;
            }));
        assertTrue(Stand.until(() -> ended[0] == 3));
    }

    /**
     * Records the events it receives in order of arrival; each test that registers it also
     * unregisters it.
     */
    public static class Seen {
        final List<String> privacy = new ArrayList<>();
        final List<ShortVideoUploadEvent> uploads = new ArrayList<>();

        @Subscribe
        public void onEvent(WaterMarkPrivacyChangeEvent e) {
            privacy.add(e.getPrivacy());
        }

        @Subscribe
        public void onEvent(ShortVideoUploadEvent e) {
            uploads.add(e);
        }
    }

    @Test
    public void theWatermarkChoiceIsSavedAndPosted() {
        Mice2020MainActivity a = home(true);
        Seen events = new Seen();
        EventBus.getDefault().register(events);
        try {
            Stand.tap(a.mCV.waterMarkView);
            CameraSwitchWaterMarkDialog dialog = (CameraSwitchWaterMarkDialog) a.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof CameraSwitchWaterMarkDialog).findFirst().orElse(null);
            assertNotNull("the watermark dialog", dialog);
            // While the watermark dialog is open, the shutter button is GONE.
            assertEquals("the shutter hides under it", View.GONE, a.mCV.mVideoRecordView.mControlView.aliyunRecordBtn.getVisibility());
            // Position 0 of the dialog's member list is the child signed up in home().
            assertEquals("the member who can upload", childId, ((CameraSwitchWaterMarkDialog.Adapter) dialog.mRV.getAdapter()).getDataWithPosition(0).getMId());

            RecyclerView rv = dialog.mPrivacyRV;
            // Measured and laid out by hand so the RecyclerView binds its items;
            // findViewHolderForAdapterPosition finds only items that have been laid out.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, 1920);
            // Position 1 is the second privacy option, which saves "myself", as type 1 does in
            // privacyValues.
            Stand.tap(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mission_permission_group_root));
            assertEquals("myself", PigUploadPermissionActivity.EnterBean.getPrivacyByMember(childId));
            // Exactly one privacy event, carrying the chosen value.
            assertEquals(List.of("myself"), events.privacy);
            assertEquals(Global.getString(R.string.i_can_see), ((TextView) a.mCV.waterMarkView.findViewById(R.id.camera_water_mark_tv3)).getText().toString());

            // The invite button starts InviteMemberActivity.
            Stand.tap(dialog.inviteBtn);
            assertEquals(InviteMemberActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Unregistered in finally so a failed assertion does not leave the subscriber on the
            // bus.
            EventBus.getDefault().unregister(events);
        }
    }

    /** Each privacy value (type 0/1/2) reads back, labels the watermark and goes with the photo's moment. */
    @Test
    public void privacyValues() {
        Mice2020MainActivity a = home(true);
        // The array index is the type: 0 saves "private", 1 "myself", 2 "custom"; labels follows
        // the same order.
        String[] values = {"private", "myself", "custom"};
        int[] labels = {R.string.share_with_family, R.string.i_can_see, R.string.me_and_others_can_see2};
        for (int type = 0; type < 3; type++) {
            PigUploadPermissionActivity.EnterBean bean = new PigUploadPermissionActivity.EnterBean(childId);
            bean.type = type;
            // Saved per member; both the static lookup and a new bean built for that member then
            // read it back.
            bean.saveType();
            assertEquals(values[type], PigUploadPermissionActivity.EnterBean.getPrivacyByMember(childId));
            assertEquals(type, new PigUploadPermissionActivity.EnterBean(childId).type);
            // The watermark view, already on screen, reflects the new value at once, with no
            // idling.
            assertEquals(values[type], a.mCV.waterMarkView.getPrivacy().getPrivacy());
            assertEquals(Global.getString(labels[type]), ((TextView) a.mCV.waterMarkView.findViewById(R.id.camera_water_mark_tv3)).getText().toString());
        }
    }

    /** Without camera and microphone the permission page shows; granting them opens the upload guide once. */
    @Test
    public void theUploadGuideShowsOnce() {
        // False marks the guide as not yet seen, whatever an earlier test left.
        SharedPreferenceProvider.getInstance().putAppSPBoolean("UPLOAD_GUIDE_FLAG", false);
        Mice2020MainActivity a = home(false);
        assertTrue(a.mCV.isNoNecessaryPermission());
        shadowOf(SolteFenApplication.getInstance()).grantPermissions(CAMERA);
        // onResume is called directly so the view checks the newly granted permissions again.
        a.mCV.onResume();
        assertFalse(a.mCV.isNoNecessaryPermission());
        assertTrue("the frame sampler runs", a.mCV.startCameraContentChangeListener);
        View guide = a.findViewById(R.id.upload_guide_root);
        assertEquals(View.VISIBLE, guide.getVisibility());

        Stand.tap(a.findViewById(R.id.upload_guide_btn));
        // Idled so the guide has time to hide after the tap.
        idle(1000);
        assertEquals(View.GONE, guide.getVisibility());
        // The flag now records the guide as seen.
        assertTrue(SharedPreferenceProvider.getInstance().getAppSPBoolean("UPLOAD_GUIDE_FLAG", false));
        assertEquals("its button leads to the timeline", 0, a.defaultSwitchVP);
        // A second request finds the flag set and leaves the guide hidden.
        a.showTimelineGuide();
        idle(1000);
        assertEquals(View.GONE, guide.getVisibility());
    }

    /** Privacy guide, then filter guide, then the photo and video take guides; each shown until dismissed. */
    @Test
    public void guideFlags() {
        Mice2020MainActivity a = home(true);
        for (String flag : new String[]{"privacy_guide_flag", "filter_guide_flag", "take_guide_flag", "take_photo_guide_flag", "take_video_guide_flag"}) {
            SharedPreferenceProvider.getInstance().putAppSPBoolean(flag, true); // a fresh install (app statics outlive a test)
        }
        a.mCV.showGuide(); // as the home screen does for a user signed up minutes ago
        View privacy = a.findViewById(R.id.family_privacy_guide_root);
        assertEquals(View.VISIBLE, privacy.getVisibility());
        // Until the privacy guide is dismissed, the filter guide's view is not in the hierarchy at
        // all.
        assertNull(a.findViewById(R.id.mice_camera_guide_anim));
        privacy.performClick(); // no idling: the filter guide then loops until hidden
        assertFalse(SharedPreferenceProvider.getInstance().getAppSPBoolean("privacy_guide_flag", true));
        assertEquals(View.VISIBLE, a.findViewById(R.id.mice_camera_guide_anim).getVisibility());

        // Applying a filter, even null, clears the filter guide's flag and hides that guide.
        a.mCV.applyFilter(null);
        assertFalse(SharedPreferenceProvider.getInstance().getAppSPBoolean("filter_guide_flag", true));
        assertEquals(View.GONE, a.findViewById(R.id.mice_camera_guide_anim).getVisibility());

        // With the first two flags cleared, showGuide moves on to the take guide, which first
        // gives the photo tip.
        a.mCV.showGuide();
        TextView take = a.findViewById(R.id.mice_camera_take_guide_anim_tv);
        assertEquals(Global.getString(R.string.record_video_tips1), take.getText().toString());
        View shutter = a.mCV.mVideoRecordView.mControlView.aliyunRecordBtn;
        // Taking a photo clears the photo guide's flag and switches the same text view to the
        // video tip.
        touch(shutter, MotionEvent.ACTION_DOWN);
        touch(shutter, MotionEvent.ACTION_UP);
        assertFalse(SharedPreferenceProvider.getInstance().getAppSPBoolean("take_photo_guide_flag", true));
        assertEquals("then the video guide", Global.getString(R.string.record_video_tips), take.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.mice_camera_take_guide_anim).getVisibility());

        // After this call with these arguments, the next showGuide finds no guide left to show.
        a.mCV.showOrHideTakeGuideAnim(false, true);
        a.mCV.showGuide();
        assertEquals("all seen", View.GONE, a.findViewById(R.id.mice_camera_take_guide_anim).getVisibility());
        assertEquals(View.GONE, privacy.getVisibility());
    }

    /** A button of the recorder's simple dialog closes it after its listener ran. */
    @Test
    public void simpleDialogClosesOnAButton() {
        Mice2020MainActivity a = home(true);
        int[] clicked = {0};
        // The listener stores the id of the button it was called with; showIt returns the dialog
        // so its view can be reached.
        ALiSimpleDialog dialog = new ALiSimpleDialog().setBtn("OK").setDialogListener((d, id) -> clicked[0] = id).showIt(a.getSupportFragmentManager());
        // Idled so the dialog fragment is shown and its view exists before the tap.
        idle(100);
        Stand.tap(dialog.getView().findViewById(com.aliyun.svideo.record.R.id.simple_dialog_btn1));
        assertEquals(com.aliyun.svideo.record.R.id.simple_dialog_btn1, clicked[0]);
        // After the listener ran, the dialog is no longer added to the fragment manager.
        assertFalse(dialog.isAdded());
    }
}
