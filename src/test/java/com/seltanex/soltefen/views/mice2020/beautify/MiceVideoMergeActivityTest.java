/*
 * Tests the screen that joins and trims picked videos before the editor. open() signs in, turns
 * file paths into gallery picks and starts the screen through its launcher, and drag() moves a cut
 * edge by a fraction of the thumbnail strip. Tapping a clip in the clip list opens that clip's own
 * cut mode, with done and cancel buttons; otherwise drags trim the whole timeline, which
 * getWholeClip returns. Finishing writes a project JSON at the private mUri, which projectClips()
 * reads back. It also posts a sticky MiceBeautifyMainEnterBean and starts the editor with request
 * code 277. video(), item() and signIn() are reused by other test classes.
 */
package com.seltanex.soltefen.views.mice2020.beautify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.svideo.recorder.bean.BBClip;
import com.aliyun.svideo.recorder.util.RecordCommon;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPFreeTrialActivityTest;
import com.seltanex.soltefen.views.common.PlainTargetActivity;
import com.seltanex.soltefen.views.mice2020.beautify.beans.LocalClipAdapter;
import com.seltanex.soltefen.views.mice2020.beautify.weight.BeautifyClipCutView;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.soltefen.widgets.WaitingProgressDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Merge and trim the picked videos. */
@RunWith(RobolectricTestRunner.class)
public class MiceVideoMergeActivityTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    /** Two picked videos, the second trimmed to start at 2 s and an MV picked, are composed into one merge file the editor opens. */
    @Test
    public void twoPickedVideosTrimmedAndMergedReachTheEditorAsOneFile() throws Exception {
        // a.mp4 is 10 s and b.mp4 8 s, so the timeline is 18 s long.
        MiceVideoMergeActivity merge = open(video("a.mp4", 10000), video("b.mp4", 8000));
        Stand.tap(item(merge.findViewById(R.id.video_merge_clip_rv), 1).findViewById(R.id.local_clip_item));
        // In b's own cut mode, moving the start edge to a quarter of the strip cuts b to start at
        // 0.25 × 8 s = 2 s. After done, the whole is 10 + 6 = 16 s.
        drag(merge.findViewById(R.id.video_merge_cut_bccv), 0f, 0.25f);
        Stand.tap(merge.findViewById(R.id.video_merge_cut_done_btn));
        assertTrue(Stand.until(() -> merge.getWholeClip().getDuration("MS") == 16000));
        RecyclerView mvs = merge.findViewById(R.id.video_merge_mv_rv);
        assertTrue(Stand.until(() -> mvs.getAdapter().getItemCount() > 1));
        Stand.tap(item(mvs, 1).findViewById(R.id.mv_covers_root));
        // The MV at list position 1 is the one the editor reports as id 31; the editor is read
        // through reflection.
        assertTrue(Stand.until(() -> editorOf(merge).getMVLastApplyId() == 31));

        Stand.tap(merge.findViewById(R.id.video_merge_done_btn));
        assertTrue(Stand.until(merge::isFinishing));
        ShadowActivity.IntentForResult next = shadowOf(merge).getNextStartedActivityForResult();
        assertEquals(277, next.requestCode);
        // The bean is read as a sticky event, so it is still there after the screen has finished.
        // It names "album" as its source and holds a single merged clip.
        MiceBeautifyMainEnterBean bean = EventBus.getDefault().getStickyEvent(MiceBeautifyMainEnterBean.class);
        assertEquals("album", bean.from);
        assertEquals(1, bean.videos.getClipList().size());
        String merged = bean.videos.getClipList().get(0).getLocalPath();
        assertTrue(merged, merged.matches(".*/svideo_output/merge_\\d+\\.mp4") && new File(merged).isFile());
        // The project keeps both picked clips with their trims, not the merged file. Clip 0 ends
        // at 10000 ms, and clip 1 starts at 2000 ms (within 20) and ends at 8000 ms.
        JSONObject project = new JSONObject(new String(Files.readAllBytes(new File(((Uri) ReflectionHelpers.getField(merge, "mUri")).getPath()).toPath()), StandardCharsets.UTF_8));
        JSONArray clips = project.getJSONArray("mTrackList").getJSONObject(0).getJSONArray("mClipList");
        assertEquals(10000, clips.getJSONObject(0).getLong("endTime"));
        assertEquals(2000, clips.getJSONObject(1).getLong("startTime"), 20);
        assertEquals(8000, clips.getJSONObject(1).getLong("endTime"));
        // The MV saved in the project is the config under a 16_9 folder.
        assertTrue(project.getString("mv").endsWith("16_9/config.json"));

        // Building the editor from the recorded intent proves it accepts what the merge screen
        // sent.
        MiceBeautifyMainActivity editor = Robolectric.buildActivity(MiceBeautifyMainActivity.class, next.intent).setup().get();
        assertFalse(editor.isFinishing());
        assertEquals(merged, ((AliyunVideoClip) editor.getMAliyunIEditor().getSourcePartManager().getAllClips().get(0)).getSource());
    }

    /**
     * The whole keeps 3.1–60.1 s (a longer pick starts cut to 60 s), a clip at least 1.1 s; cancel
     * gives the tapped clip (not the first) its cut back.
     */
    @Test
    public void trimBoundsHoldAndCancelRestoresTheTappedClip() throws Exception {
        // 40 s plus 30 s gives 70 s, so the whole starts cut to end at 60 s.
        MiceVideoMergeActivity merge = open(video("c.mp4", 40000), video("d.mp4", 30000));
        BBClip whole = merge.getWholeClip();
        assertEquals(60000, whole.getCutEndTime("MS"));
        BeautifyClipCutView cut = merge.findViewById(R.id.video_merge_cut_bccv);
        // On the 70 s strip, 0.83 × 70 = 58.1 s. That would leave 1.9 s, under the 3.1 s minimum,
        // so the start stays at 0.
        drag(cut, 0f, 0.83f); // 58.1–60 s: under 3.1 s
        assertEquals(0, whole.getCutStartTime("MS"));
        // 0.8 × 70 = 56 s, leaving 4 s, which is allowed.
        drag(cut, 0f, 0.8f); // 56–60 s
        assertEquals(56000, whole.getCutStartTime("MS"), 20);
        // Moves the start back to 0, then drags the end edge from the 60 s mark to 70 s. A 70 s
        // whole is over 60.1 s, so the end stays at 60 s.
        drag(cut, 0.8f, 0f);
        drag(cut, 60f / 70, 1f); // 0–70 s: over 60.1 s
        assertEquals(60000, whole.getCutEndTime("MS"));

        RecyclerView rv = merge.findViewById(R.id.video_merge_clip_rv);
        // These are the clip objects the adapter holds for positions 0 and 1; their cut times are
        // read after each step.
        BBClip c = ((LocalClipAdapter) rv.getAdapter()).getDataWithPosition(0);
        BBClip d = ((LocalClipAdapter) rv.getAdapter()).getDataWithPosition(1);
        Stand.tap(item(rv, 1).findViewById(R.id.local_clip_item));
        // In d's own cut mode the strip spans d's 30 s. Moving its end to 0.03 would leave 0.9 s,
        // under the 1.1 s minimum, so the end stays at 30 s; 0.05 gives 1.5 s, which is allowed.
        drag(cut, 1f, 0.03f); // 0.9 s
        assertEquals(30000, d.getCutEndTime("MS"));
        drag(cut, 1f, 0.05f); // 1.5 s
        assertEquals(1500, d.getCutEndTime("MS"), 20);
        // Cancel gives d back its 30 s end and leaves c, the first clip, at 40 s.
        Stand.tap(merge.findViewById(R.id.video_merge_cut_cancel_btn));
        assertEquals(30000, d.getCutEndTime("MS"));
        assertEquals(40000, c.getCutEndTime("MS"));
    }

    /** An untrimmed single clip goes on as it is, without composing; a compose error takes the progress dialog down. */
    @Test
    public void anUntrimmedClipSkipsTheComposeAndAComposeErrorClosesTheDialog() throws Exception {
        String e = video("e.mp4", 5000);
        MiceVideoMergeActivity merge = open(e);
        // One untrimmed clip starts the editor at once, and the bean carries the picked file
        // itself.
        Stand.tap(merge.findViewById(R.id.video_merge_done_btn));
        assertEquals(277, shadowOf(merge).getNextStartedActivityForResult().requestCode);
        assertEquals(e, EventBus.getDefault().getStickyEvent(MiceBeautifyMainEnterBean.class).videos.getClipList().get(0).getLocalPath());

        MiceVideoMergeActivity trimmed = open(e);
        // 0.3 × 5 s moves the start to 1.5 s, so this screen has to compose.
        drag(trimmed.findViewById(R.id.video_merge_cut_bccv), 0f, 0.3f);
        assertEquals(1500, trimmed.getWholeClip().getCutStartTime("MS"), 20);
        // Replaces the svideo_output folder with a plain file of that name, so the compose cannot
        // create its output folder.
        File out = new File(RecordCommon.getFilesCacheDirPath(merge) + "svideo_output");
        if (out.isDirectory()) for (File f : out.listFiles()) f.delete();
        out.delete();
        assertTrue(out.createNewFile()); // no output folder can be made
        // Removes the bean left by the first half, so the null check at the end shows whether a
        // new one was posted.
        EventBus.getDefault().removeStickyEvent(MiceBeautifyMainEnterBean.class);
        Stand.tap(trimmed.findViewById(R.id.video_merge_done_btn));
        // Waits until no WaitingProgressDialog fragment remains; the screen must stay open.
        assertTrue(Stand.until(() -> trimmed.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof WaitingProgressDialog)));
        assertFalse(trimmed.isFinishing());
        assertNull(EventBus.getDefault().getStickyEvent(MiceBeautifyMainEnterBean.class)); // no editor opened
    }

    /** A trim of the whole timeline over two clips reaches the composed project. */
    @Test
    public void aWholeTimelineTrimIsComposed() throws Exception {
        MiceVideoMergeActivity merge = open(video("f.mp4", 10000), video("g.mp4", 8000));
        // 0.25 × 18 s = 4.5 s falls inside f, so f starts at 4.5 s and g keeps its start at 0.
        drag(merge.findViewById(R.id.video_merge_cut_bccv), 0f, 0.25f); // 4.5–18 s
        Stand.tap(merge.findViewById(R.id.video_merge_done_btn));
        assertTrue(Stand.until(merge::isFinishing));
        JSONArray clips = projectClips(merge);
        assertEquals(4500, clips.getJSONObject(0).getLong("startTime"), 20);
        assertEquals(0, clips.getJSONObject(1).getLong("startTime"));
    }

    /** A single clip trimmed on the whole strip keeps its trim after its own cut mode is left. */
    @Test
    public void aSingleClipKeepsItsTrimAfterItsCutMode() throws Exception {
        MiceVideoMergeActivity merge = open(video("h.mp4", 5000));
        // 0.3 × 5 s = 1.5 s. Opening the clip's own cut mode and leaving it with done must keep
        // the 3.5 s length.
        drag(merge.findViewById(R.id.video_merge_cut_bccv), 0f, 0.3f); // 1.5–5 s
        Stand.tap(item(merge.findViewById(R.id.video_merge_clip_rv), 0).findViewById(R.id.local_clip_item));
        Stand.tap(merge.findViewById(R.id.video_merge_cut_done_btn));
        assertTrue(Stand.until(() -> merge.getWholeClip().getDuration("MS") == 3500));
        Stand.tap(merge.findViewById(R.id.video_merge_done_btn));
        assertTrue(Stand.until(merge::isFinishing));
        assertEquals(1500, projectClips(merge).getJSONObject(0).getLong("startTime"), 20);
    }

    /**
     * Reads the project JSON at the private mUri and returns the clip list of its first track.
     */
    static JSONArray projectClips(MiceVideoMergeActivity merge) throws Exception {
        JSONObject project = new JSONObject(new String(Files.readAllBytes(new File(((Uri) ReflectionHelpers.getField(merge, "mUri")).getPath()).toPath()), StandardCharsets.UTF_8));
        return project.getJSONArray("mTrackList").getJSONObject(0).getJSONArray("mClipList");
    }

    /** Signs up with a child, picks the videos in a screen as the gallery does and opens the merge screen it starts. */
    static MiceVideoMergeActivity open(String... paths) {
        signIn();
        List<MediaEntity> picked = new ArrayList<>();
        for (String p : paths) {
            // The gallery entry's duration is the microsecond length divided by 1000, in
            // milliseconds.
            picked.add(MediaEntity.newBuilder().localPath(p).mimeType("video/mp4").duration(RecordCommon.getVideoDurationInUS(RuntimeEnvironment.getApplication(), p) / 1000).build());
        }
        PlainTargetActivity gallery = Robolectric.buildActivity(PlainTargetActivity.class).setup().get();
        MiceVideoMergeActivity.Companion.launchActivity(gallery, picked);
        // The intent may be recorded only later, so the test waits before taking it from the host.
        assertTrue(Stand.until(() -> shadowOf(gallery).peekNextStartedActivity() != null));
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        MiceVideoMergeActivity merge = Robolectric.buildActivity(MiceVideoMergeActivity.class, intent).setup().get();
        assertFalse(merge.isFinishing());
        return merge;
    }

    /** A signed-up user with a child, the child picked as the current member. */
    static void signIn() {
        // Signs up only when no member is selected, then selects the member found for the new
        // child's baby id.
        if (MemberProvider.getInstance().getCurrentSelectedMemberId() == null) {
            long babyId = VIPFreeTrialActivityTest.signUpWithChild();
            MemberProvider.getInstance().setCurrentSelectedMemberId(MemberProvider.getInstance().getMemberByBabyId(babyId).getMId());
        }
    }

    /** A video file of the given length (ms) as the media retriever reads it. */
    static String video(String name, long ms) throws Exception {
        // The file holds only its own name. Its length comes solely from the duration metadata
        // registered for its path with ShadowMediaMetadataRetriever.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), name.getBytes(StandardCharsets.UTF_8));
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        return f.getPath();
    }

    static View item(RecyclerView rv, int position) {
        // When the holder is not bound yet, lays the list out at 1080 × 1200 so its visible items
        // get bound; the holder must exist afterwards.
        if (rv.findViewHolderForAdapterPosition(position) == null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1200);
        }
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    /**
     * mAliyunIEditor is private, so it is read through ReflectionHelpers.
     */
    private static com.aliyun.qupai.editor.AliyunIEditor editorOf(MiceVideoMergeActivity merge) {
        return ReflectionHelpers.getField(merge, "mAliyunIEditor");
    }

    /** Drags a cut edge from one fraction of the strip to another, as a finger does. */
    static void drag(BeautifyClipCutView cut, float from, float to) {
        // x is taken as an offset of 15 dp plus the fraction times the thumbnail strip width. For
        // example, 0.25 on a 400 px strip lands 100 px past that offset.
        float x0 = DeviceUtils.dpToPx(15) + from * cut.getThumbStripWidth();
        float x1 = DeviceUtils.dpToPx(15) + to * cut.getThumbStripWidth();
        long t = SystemClock.uptimeMillis();
        // Down at x0, one move to x1, then up at x1, all at y 10 and time t. The looper is idled
        // afterwards so the cut view's posted work runs before the caller asserts.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            MotionEvent ev = MotionEvent.obtain(t, t, step[0], step[1] == 0 ? x0 : x1, 10, 0);
            cut.dispatchTouchEvent(ev);
            ev.recycle();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
