/*
 * Drives the local photo picker end to end under Robolectric: each test fills a media-store
 * provider with pictures, launches the picker through one of its launch helpers, taps grid cells
 * and the bottom button, then checks where the selection went. The Gallery provider serves those
 * pictures with each file's parent folder as its bucket. open() must run after a launch helper,
 * because it builds the gallery from the intent that helper started. Grid positions count header
 * rows, and in single-pick mode a camera entry, ahead of the pictures, so tapCell takes adapter
 * positions rather than picture indexes.
 */
package com.seltanex.soltefen.views.upload.LocalGallery;

import static com.seltanex.soltefen.uploader.THUploadTaskManagerTest.FILES;
import static com.seltanex.soltefen.uploader.THUploadTaskManagerTest.childMember;
import static com.seltanex.soltefen.uploader.THUploadTaskManagerTest.jpeg;
import static com.seltanex.soltefen.uploader.THUploadTaskManagerTest.onServer;
import static com.seltanex.soltefen.uploader.THUploadTaskManagerTest.reached;
import static com.seltanex.soltefen.uploader.THUploadTaskManagerTest.stored;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.FakeMediaStore;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.upload.AddTagActivity;
import com.seltanex.soltefen.views.im.event.ChatSelectPhotoEvent;
import com.seltanex.soltefen.views.mice2020.beautify.MiceVideoMergeActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.adapter.SimplePhotoLocalGridAdapter2;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MimeType;
import com.seltanex.soltefen.views.upload.queue.mvp.NewUploadQueueActivity;
import com.soltefen.thcommon.SharedPreferenceProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;

/** The local gallery over the media store, its routes, and the upload with its notification. */
@RunWith(RobolectricTestRunner.class)
public class SimplePhotoLocalGridActivityTest {

    /**
     * Runs once before the first test in the class, so every test below shares what it sets up.
     */
    @BeforeClass
    public static void up() {
        Stand.up();
    }

    /** The test media store, answering the gallery's query: its columns, each file's folder as bucket, a bucket's files only when asked. */
    public static class Gallery extends FakeMediaStore {
        /**
         * Ignores the caller's projection: it always asks the base store for the same seven
         * columns, passes the sort order through, and copies each row out with two more columns.
         * Example: a row whose _data ends in Download/5.jpg gets bucket_id and bucket_display_name
         * both set to "Download".
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String[] cols = {"_id", "_data", "datetaken", "mime_type", "width", "height", "orientation"};
            Cursor c = super.query(uri, cols, null, null, sort);
            MatrixCursor out = new MatrixCursor(new String[]{"_id", "_data", "datetaken", "mime_type", "width", "height", "orientation", "bucket_id", "bucket_display_name"});
            // A bucket filter is recognized only by the text bucket_id in the selection, and its
            // value is taken from the last selection argument; any other selection returns every
            // row.
            String bucket = selection != null && selection.contains("bucket_id") ? args[args.length - 1] : null;
            while (c.moveToNext()) {
                // Bucket id and display name are both the bare folder name, which is the value the
                // album test later expects Global to remember.
                String folder = new File(c.getString(1)).getParentFile().getName();
                if (bucket == null || bucket.equals(folder))
                    out.addRow(new Object[]{c.getLong(0), c.getString(1), c.getLong(2), c.getString(3), c.getInt(4), c.getInt(5), c.getInt(6), folder, folder});
            }
            return out;
        }
    }

    /**
     * Time taken of the newest picture, in milliseconds since it is handed to Date; open() makes
     * each further picture one second older.
     */
    private static final long TAKEN = 1_700_000_000_000L;

    /** The pictures in the media store (newest first), and the gallery opened by the intent its launcher started. */
    private static SimplePhotoLocalGridActivity open(Activity caller, File... pictures) {
        // Two entries per picture, path then time taken. For two pictures the array is [p1, TAKEN,
        // p2, TAKEN - 1000], so p1 is the newest.
        Object[] rows = new Object[pictures.length * 2];
        for (int i = 0; i < pictures.length; i++) {
            rows[2 * i] = pictures[i].getPath();
            rows[2 * i + 1] = TAKEN - i * 1000L;
        }
        FakeMediaStore.install(rows);
        // Registers Gallery under the media store authority, so the picker's queries on MediaStore
        // URIs reach Gallery.query.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // Granted before the activity is built, so the picker finds the permission already held
        // when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // getNextStartedActivity removes the intent from the caller's queue, so each launch from a
        // caller must be matched by exactly one open() on that caller.
        SimplePhotoLocalGridActivity a = Robolectric.buildActivity(SimplePhotoLocalGridActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView rv = a.findViewById(R.id.simple_photo_local_grid_rv);
        // More items than pictures means the header rows are in as well; loading can still be
        // running after setup(), hence the wait.
        assertTrue(Stand.until(() -> rv.getAdapter().getItemCount() > pictures.length));
        return a;
    }

    private static void tapCell(Activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.simple_photo_local_grid_rv);
        // A RecyclerView only creates view holders for laid-out rows, so the grid gets a fixed 900
        // by 3000 pixel size first; without it findViewHolderForAdapterPosition returns null and
        // the tap fails.
        rv.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 900, 3000);
        Stand.tap(rv.findViewHolderForAdapterPosition(position).itemView);
    }

    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Returns null when nothing was started, so callers can poll it inside Stand.until;
        // otherwise it consumes the intent.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void twoPicturesPickedAreUploadedWithProgressAndNotification() throws Exception {
        IMember child = childMember();
        File p1 = jpeg(), p2 = jpeg();
        Activity home = caller();
        SimplePhotoLocalGridActivity.launchActivity(home, child.getMId(), "ai");
        SimplePhotoLocalGridActivity a = open(home, p1, p2);
        tapCell(a, 1); // row 0 is the day's header
        tapCell(a, 2);
        // The upload label carries the number of picked items in parentheses, so two taps on
        // different cells give "(2)".
        assertTrue(((TextView) a.findViewById(R.id.btn_upload)).getText().toString().endsWith("(2)"));
        Stand.tap(a.findViewById(R.id.btn_upload));
        // The picker closes as soon as upload is tapped, while the uploads go on afterwards, which
        // is why the server checks below wait.
        assertTrue(a.isFinishing());

        // FILES is looked up by each picture's path, and both uploads are polled until they reach
        // "201".
        assertTrue(Stand.until(() -> reached(FILES.get(p1.getPath()), "201") && reached(FILES.get(p2.getPath()), "201")));
        // Once both uploads are done, the task manager's overall progress must read 100, within
        // 0.1.
        assertEquals(100f, THUploadTaskManager.getInstance().getTotalProgress(), 0.1);
        NMoment m = onServer(FILES.get(p1.getPath()));
        assertEquals(child.getBabyId(), m.baby_id);
        // The bytes the server stored must equal the local file's bytes exactly, so the picture is
        // sent unchanged.
        assertArrayEquals(Files.readAllBytes(p1.toPath()), stored(m.getRealPicture()));

        // the notification, refreshed after a quiet second, opens the upload queue
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Stand.until(() -> {
            // Each poll moves the main looper 500 ms ahead, so delayed posts come due; without
            // moving the clock a delayed refresh would never run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(nm).getNotification(9999) != null;
        }));
        Notification n = shadowOf(nm).getNotification(9999);
        // The test expects the upload notification under id 9999 on the channel "soltefen_minor".
        assertEquals("soltefen_minor", n.getChannelId());
        assertEquals(NewUploadQueueActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void singlePickReturnsThePictureAndTheCameraEntryCaptures() throws Exception {
        childMember();
        File p = jpeg();
        Activity caller = caller();
        // These arguments (true, all MIME types, at most 1) open the single-pick layout, whose
        // grid starts with a camera entry.
        caller.startActivity(SimplePhotoLocalGridActivity.getLaunchActivityIntent(caller, true, MimeType.ofAll(), 1, null, null));
        SimplePhotoLocalGridActivity a = open(caller, p);
        tapCell(a, 2); // the camera entry, the day's header, the picture
        // In this mode a tap on a picture ends the picker with RESULT_OK at once; no upload button
        // is pressed.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(p.getPath(), r.getStringExtra(SimplePhotoLocalGridActivity.NEW_PHOTO_LOCAL_GRID_SELECTED_PATH));
        assertEquals("picture", r.getStringExtra(SimplePhotoLocalGridActivity.NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE));
        // taken_at equals TAKEN because the only picture is index 0 in open(), which subtracts
        // nothing from it.
        assertEquals(TAKEN, r.getLongExtra("taken_at", 0));
        assertEquals(800, r.getIntExtra("width", 0));
        assertEquals(600, r.getIntExtra("height", 0));

        // A second picker from the same caller; open() takes this new intent because the first one
        // was already consumed.
        caller.startActivity(SimplePhotoLocalGridActivity.getLaunchActivityIntent(caller, true, MimeType.ofAll(), 1, null, null));
        SimplePhotoLocalGridActivity b = open(caller, p);
        // Position 0 is the camera entry, which starts the capture screen instead of returning a
        // result.
        tapCell(b, 0);
        assertEquals(GetMediaActivity.class.getName(), started(b));
        // the full-HD toggle flips the setting
        boolean fhd = SharedPreferenceProvider.getInstance().getUserSPBoolean("PHOTO_FHD", true);
        Stand.tap(b.findViewById(R.id.btnSelectOrigin));
        assertEquals(!fhd, SharedPreferenceProvider.getInstance().getUserSPBoolean("PHOTO_FHD", true));
    }

    /** The album popup lists the folders; picking one shows only its media and is remembered; the top date bar names the day. */
    @Test
    public void anAlbumPickedInThePopupFiltersTheGrid() throws Exception {
        childMember();
        // Pictures go into Camera and Download subfolders of the cache dir, so Gallery reports two
        // buckets; nanoTime keeps the file names distinct.
        File dir = ApplicationProvider.getApplicationContext().getCacheDir();
        File cam = jpeg(new File(new File(dir, "Camera").getAbsoluteFile(), System.nanoTime() + ".jpg"));
        File dl = jpeg(new File(new File(dir, "Download").getAbsoluteFile(), System.nanoTime() + ".jpg"));
        Activity caller = caller();
        // false and 9 open multi-pick mode with no camera entry, so the grid is one header plus
        // the two pictures.
        caller.startActivity(SimplePhotoLocalGridActivity.getLaunchActivityIntent(caller, false, MimeType.ofAll(), 9, null, null));
        SimplePhotoLocalGridActivity a = open(caller, cam, dl);
        RecyclerView rv = a.findViewById(R.id.simple_photo_local_grid_rv);
        assertEquals(3, rv.getAdapter().getItemCount()); // the day's header and both pictures
        tapCell(a, 1);
        // cam is the newest picture, taken at TAKEN, so tapping it sets the date bar to that day.
        assertEquals(DateHelper.prettifyDate(new Date(TAKEN)), ((TextView) a.findViewById(R.id.new_photo_local_grid_dateTV)).getText().toString());

        // The folder adapter is filled in the background, so the title is tapped only once it
        // exists.
        assertTrue(Stand.until(() -> a.getFolderAdapter() != null));
        Stand.tap(a.getSupportActionBar().getCustomView().findViewById(R.id.actionTitle));
        // The latest popup Robolectric saw shown is the album list, and its content view is the
        // ListView.
        ListView albums = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(3, albums.getAdapter().getCount()); // all folders, Camera, Download
        // Row 2 is Download, after the all-folders row and Camera; the click goes to the list's
        // item-click listener with a null view.
        albums.performItemClick(null, 2, 0);
        // The filtered reload is asynchronous; two items means one header plus the single Download
        // picture.
        assertTrue(Stand.until(() -> rv.getAdapter().getItemCount() == 2));
        assertEquals(dl.getPath(), ((SimplePhotoLocalGridAdapter2) rv.getAdapter()).getFirstMedia().getLocalPath());
        assertEquals("Download", Global.getAlbumFolderPath());
        // The chosen album stays in Global after the activity ends, so it is cleared here;
        // otherwise later galleries in the same run could open already filtered to Download.
        Global.setAlbumFolderBucketId(null);
        Global.setAlbumFolderPath(null);
    }

    public static class ChatListener {
        ChatSelectPhotoEvent got;

        @Subscribe
        public void on(ChatSelectPhotoEvent e) {
            got = e;
        }
    }

    /** Where the selection goes: the chat, the video merge, tag records uploaded, or the tag screen. */
    @Test
    public void theSelectionGoesOnByWhereThePickerWasOpened() throws Exception {
        IMember child = childMember();
        Activity caller = caller();
        File p = jpeg();

        ChatListener chat = new ChatListener();
        // Registered before the picker opens and unregistered right after the tap, so chat.got is
        // set only if the event is delivered during the tap itself.
        EventBus.getDefault().register(chat);
        // The last argument names the screen the picker was opened from; with "chat_activity" the
        // selection leaves as an event instead of an upload.
        caller.startActivity(SimplePhotoLocalGridActivity.getLaunchActivityIntent(caller, false, MimeType.ofAll(), 9, null, "chat_activity"));
        SimplePhotoLocalGridActivity a = open(caller, p);
        tapCell(a, 1);
        Stand.tap(a.findViewById(R.id.btn_upload));
        EventBus.getDefault().unregister(chat);
        assertEquals(p.getPath(), chat.got.list.get(0).getLocalPath());
        assertTrue(a.isFinishing());

        SimplePhotoLocalGridActivity.launch4SVideo(caller);
        SimplePhotoLocalGridActivity v = open(caller, p);
        tapCell(v, 1);
        Stand.tap(v.findViewById(R.id.btn_upload));
        String[] merge = new String[1];
        // The merge screen starts some time after the tap, so started() is polled; its result is
        // kept in an array because a lambda can only capture effectively final variables.
        assertTrue(Stand.until(() -> (merge[0] = started(v)) != null));
        assertEquals(MiceVideoMergeActivity.class.getName(), merge[0]);

        // Opened as if from the member timeline, the upload button goes straight to the tag
        // screen, which is checked without polling.
        caller.startActivity(SimplePhotoLocalGridActivity.getLaunchActivityIntent(caller, false, MimeType.ofAll(), 9, null, "MemberTimelineActivity"));
        SimplePhotoLocalGridActivity t = open(caller, p);
        tapCell(t, 1);
        Stand.tap(t.findViewById(R.id.btn_upload));
        assertEquals(AddTagActivity.class.getName(), started(t));

        // with a source key the pictures become private tag records of the baby, uploaded
        File q = jpeg();
        // q is a new picture, so the upload checked here is this one and not one left over from p.
        SimplePhotoLocalGridActivity.launchActivityForTag(caller, new TagEntity(), child.getBabyId(), "height");
        SimplePhotoLocalGridActivity g = open(caller, q);
        tapCell(g, 1);
        Stand.tap(g.findViewById(R.id.btn_upload));
        assertTrue(Stand.until(() -> reached(FILES.get(q.getPath()), "201")));
        assertTrue(g.isFinishing());
        NMoment m = onServer(FILES.get(q.getPath()));
        assertEquals("private", m.getPrivacy());
        assertEquals(child.getBabyId(), m.baby_id);
    }
}
