/*
 * Tests the video editor screen. open() signs in and starts the editor with one recorded clip,
 * sheet() finds the view of a shown bottom-sheet fragment by its class, and fling() swipes right
 * over the sticker root to step through filters. The tests pick a sticker, a filter and a music
 * track and check that Next writes them into the project JSON at the editor's URI. They also check
 * that Next opens the post screen with a composed file, and that a project read back from its JSON
 * reopens with the same clip. The item() and video() helpers come from MiceVideoMergeActivityTest.
 */
package com.seltanex.soltefen.views.mice2020.beautify;

import static com.seltanex.soltefen.views.mice2020.beautify.MiceVideoMergeActivityTest.item;
import static com.seltanex.soltefen.views.mice2020.beautify.MiceVideoMergeActivityTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.svideo.recorder.bean.BBClip;
import com.aliyun.svideo.recorder.bean.BBVideos;
import com.aliyun.svideo.recorder.util.RecordCommon;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.mice2020.camera.MiceCameraViewTest;
import com.seltanex.soltefen.views.mice2020.dialog.VideoFilterDialog;
import com.seltanex.soltefen.views.mice2020.dialog.VideoMusicDialog;
import com.seltanex.soltefen.views.mice2020.dialog.VideoStickerDialog;
import com.seltanex.soltefen.views.mice2020.events.RestoreCameraState;
import com.seltanex.soltefen.views.upload.post.PostActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The editor. */
@RunWith(RobolectricTestRunner.class)
public class MiceBeautifyMainActivityTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    /** A sticker picked in the sticker sheet and a filter picked in the filter sheet, both downloaded, are in the project saved on Next. */
    @Test
    public void aStickerAndAFilterAreInTheSavedProject() throws Exception {
        // video() writes a small file whose length the media retriever reports as 5000 ms.
        MiceBeautifyMainActivity editor = open(video("f.mp4", 5000));
        Stand.tap(editor.findViewById(R.id.mice_beautify_main_sticker_btn));
        RecyclerView stickers = sheet(editor, VideoStickerDialog.class).findViewById(R.id.sticker_rv);
        // The sticker list fills asynchronously, so the test waits until it holds two entries.
        assertTrue(Stand.until(() -> stickers.getAdapter().getItemCount() == 2));
        Stand.tap(item(stickers, 0).findViewById(R.id.sticker_dialog_item));
        assertTrue(Stand.until(() -> editor.getMSticker() != null));
        // The sticker path is a folder; a config.json inside it, checked next, shows the sticker
        // was downloaded.
        String sticker = editor.getMStickerController().getPath();
        assertTrue(new File(sticker, "config.json").isFile());
        // Picking the sticker adds exactly one view to the sticker root.
        assertEquals(1, editor.getStickerRoot().getChildCount());

        Stand.tap(editor.findViewById(R.id.mice_beautify_main_filters_btn));
        RecyclerView filters = sheet(editor, VideoFilterDialog.class).findViewById(R.id.video_filter_rv);
        assertTrue(Stand.until(() -> filters.getAdapter().getItemCount() == 4));
        // The third filter is tapped on its item view itself rather than on a child view.
        Stand.tap(item(filters, 2));
        assertTrue(Stand.until(() -> editor.getCurrentFilter() != null));
        String filter = editor.getCurrentFilter().getFinalLocalFilePath();
        assertTrue(new File(filter, "config.json").isFile());

        Stand.tap(editor.findViewById(R.id.mice_beautify_main_next_btn));
        // Reads the project file at the editor's URI as UTF-8 JSON. "filter" must hold the filter
        // folder and the first entry of "pasters" the sticker folder.
        JSONObject project = new JSONObject(new String(Files.readAllBytes(new File(editor.getMUri().getPath()).toPath()), StandardCharsets.UTF_8));
        assertEquals(filter, project.getString("filter"));
        assertEquals(sticker, project.getJSONArray("pasters").getJSONObject(0).getString("path"));
    }

    /** The music sheet lists the trending tracks, its second tab the favourite; a picked track is downloaded, applied and saved in the project. */
    @Test
    public void musicPickedInTheSheetIsDownloadedAndSaved() throws Exception {
        MiceBeautifyMainActivity editor = open(video("m.mp4", 3000));
        Stand.tap(editor.findViewById(R.id.mice_beautify_main_music_btn));
        View sheet = sheet(editor, VideoMusicDialog.class);
        RecyclerView tracks = sheet.findViewById(R.id.video_music_rv);
        assertTrue(Stand.until(() -> tracks.getAdapter().getItemCount() == 2));
        // The first tab lists two tracks and the second tab one, "Lullaby".
        Stand.tap(sheet.findViewById(R.id.music_tab2_btn));
        assertTrue(Stand.until(() -> tracks.getAdapter().getItemCount() == 1));
        TextView track = (TextView) item(tracks, 0);
        assertEquals("Lullaby", track.getText().toString());
        Stand.tap(track);
        assertTrue(Stand.until(() -> editor.getMCurrentMusic() != null));
        // The track path comes from getL_effect and must name a file that now exists.
        String music = editor.getMCurrentMusic().getL_effect().getPath();
        assertTrue(new File(music).isFile());

        Stand.tap(editor.findViewById(R.id.mice_beautify_main_next_btn));
        JSONObject project = new JSONObject(new String(Files.readAllBytes(new File(editor.getMUri().getPath()).toPath()), StandardCharsets.UTF_8));
        assertEquals(music, project.getString("music"));
    }

    /** Next composes the project into a file and opens the post screen with it; the post screen's OK restores the camera and closes the editor. */
    @Test
    public void nextOpensThePostScreenWithTheComposedFile() throws Exception {
        String clip = video("g.mp4", 4000);
        MiceBeautifyMainActivity editor = open(clip);
        Stand.tap(editor.findViewById(R.id.mice_beautify_main_next_btn));
        // Composing finishes later, so the test waits until the post screen intent is recorded
        // before taking it.
        assertTrue(Stand.until(() -> shadowOf(editor).peekNextStartedActivityForResult() != null));
        ShadowActivity.IntentForResult post = shadowOf(editor).getNextStartedActivityForResult();
        // Request code 309 marks the post screen. Its extras carry the composed file (compose_
        // followed by digits, .mp4, under svideo_output), the original clip as source_path and the
        // project file as project_path.
        assertEquals(309, post.requestCode);
        assertEquals(PostActivity.class.getName(), post.intent.getComponent().getClassName());
        String composed = post.intent.getStringExtra("video_path");
        assertTrue(composed, composed.matches(".*/svideo_output/compose_\\d+\\.mp4") && new File(composed).isFile());
        assertEquals(clip, post.intent.getStringExtra("source_path"));
        assertEquals(editor.getMUri().getPath(), post.intent.getStringExtra("project_path"));

        // The subscriber is registered only around receiveResult, so it counts just the
        // RestoreCameraState events posted while the OK result is handled.
        Restored restored = new Restored();
        EventBus.getDefault().register(restored);
        shadowOf(editor).receiveResult(post.intent, Activity.RESULT_OK, null);
        EventBus.getDefault().unregister(restored);
        assertEquals(1, restored.events.size());
        assertTrue(editor.isFinishing());
    }

    /**
     * A project restored from its JSON gets its clips from it (the editor reads the first); rightward
     * flings step back through the filters past the first without throwing.
     */
    @Test
    public void aRestoredProjectOpensAndFlingsWrapThroughTheFilters() throws Exception {
        String clip = video("h.mp4", 6000);
        MiceBeautifyMainActivity first = open(clip);
        // Writes the project JSON to the path of getMUri, which the two-argument bean below reads
        // its clips from.
        first.getMAliyunIEditor().saveEffectToLocal();
        MiceBeautifyMainEnterBean restore = new MiceBeautifyMainEnterBean(MemberProvider.getInstance().getCurrentSelectedMemberId(), first.getMUri().getPath());
        assertEquals(clip, restore.videos.getClipList().get(0).getLocalPath());
        // The clip length survives the save and reload as 6000 ms.
        assertEquals(6000, restore.videos.getClipList().get(0).getDuration("MS"));
        MiceBeautifyMainActivity editor = start(restore);
        // The reopened editor's first source clip is the original file, not a copy.
        assertEquals(clip, ((AliyunVideoClip) editor.getMAliyunIEditor().getSourcePartManager().getAllClips().get(0)).getSource());

        fling(editor.getStickerRoot());
        // The first rightward fling, from no filter, moves to step -1, which wraps to "Mono". The
        // inline comments give the step after each fling, and the test expects -4 to give "Mono"
        // again and -5 to give "Cool".
        assertTrue(Stand.until(() -> editor.getCurrentFilter() != null)); // index -1: the last
        assertEquals("Mono", editor.getCurrentFilter().getName());
        for (int i = 0; i < 3; i++) fling(editor.getStickerRoot()); // index -4
        assertEquals("Mono", editor.getCurrentFilter().getName());
        fling(editor.getStickerRoot()); // index -5
        assertEquals("Cool", editor.getCurrentFilter().getName());
        String path = editor.getCurrentFilter().getFinalLocalFilePath();
        assertTrue(Stand.until(() -> new File(path, "config.json").isFile()));
        MiceCameraViewTest.filterDownloadsEnd();
    }

    /**
     * EventBus requires a public subscriber method, so Restored is a public static class.
     */
    public static class Restored {
        final List<RestoreCameraState> events = new ArrayList<>();

        @Subscribe
        public void on(RestoreCameraState e) {
            events.add(e);
        }
    }

    /** The editor opened from the camera with one recorded clip. */
    static MiceBeautifyMainActivity open(String clip) {
        // Signs in only when no member is selected yet.
        MiceVideoMergeActivityTest.signIn();
        BBVideos videos = new BBVideos();
        // The clip runs from 0 to the file's length in microseconds, as getVideoDurationInUS reads
        // it.
        videos.getClipList().add(new BBClip(clip, 0, RecordCommon.getVideoDurationInUS(RuntimeEnvironment.getApplication(), clip)));
        return start(new MiceBeautifyMainEnterBean(MemberProvider.getInstance().getCurrentSelectedMemberId(), "camera", videos));
    }

    static MiceBeautifyMainActivity start(MiceBeautifyMainEnterBean bean) {
        // Builds the intent through the editor's own factory. setup() then runs the activity
        // through to resume, and the isFinishing check catches an editor that rejects its input
        // and closes.
        Intent intent = MiceBeautifyMainActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), bean);
        MiceBeautifyMainActivity editor = Robolectric.buildActivity(MiceBeautifyMainActivity.class, intent).setup().get();
        assertFalse(editor.isFinishing());
        return editor;
    }

    /**
     * Returns the view of the first fragment of the given class; fails if no such fragment is
     * present or its view is null.
     */
    static View sheet(MiceBeautifyMainActivity editor, Class<? extends Fragment> type) {
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                assertNotNull(f.getView());
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** A quick rightward swipe over the preview. */
    static void fling(View v) {
        // All events share the down time t, and each comes 10 ms after the one before. x goes 200,
        // 400, 600, 700 at y 500, which gives 500 px to the right in 30 ms.
        long t = SystemClock.uptimeMillis();
        float[][] steps = {{MotionEvent.ACTION_DOWN, 200}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 700}};
        for (int i = 0; i < steps.length; i++) {
            MotionEvent ev = MotionEvent.obtain(t, t + i * 10L, (int) steps[i][0], steps[i][1], 500, 0);
            v.dispatchTouchEvent(ev);
            ev.recycle();
        }
        // Runs the main looper's pending work so that whatever the gesture posted is done before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
