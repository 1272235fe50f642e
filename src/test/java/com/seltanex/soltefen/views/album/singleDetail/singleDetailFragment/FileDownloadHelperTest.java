/*
 * Checks that saving a moment from the photo viewer writes a file and tells the user.
 * viewerOfAStoredPicture signs up a member with a child, takes one picture moment, uploads five
 * bytes to its picture URL and opens the viewer on it, so a later download has something to fetch.
 * The picture test taps the viewer's download button and inspects the gallery folder, the toast
 * and the notifications. The video test drives FileDownloadHelper directly: it reads the helper's
 * download table and sends the DownloadManager completion broadcast for each request in turn.
 */
package com.seltanex.soltefen.views.album.singleDetail.singleDetailFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.repository.provider.MemberProviderTest;
import com.seltanex.soltefen.views.album.big.NAlbumBigPhotoActivity;
import com.seltanex.soltefen.views.album.big.NAlbumBigPhotoActivityTest;
import com.seltanex.soltefen.views.album.big.beans.NAlbumBigPhotoEnterBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import velvenor.freedom.os.io.FileUtils;

/** Saving from the moment viewer. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadHelperTest {

    @BeforeClass
    public static void up() {
        // Runs once for the whole class, not before each test, so every test creates its own
        // member and moments rather than sharing any.
        Stand.up();
    }

    /** A picture moment whose file is on the stand-in, in the viewer. */
    static NAlbumBigPhotoActivity viewerOfAStoredPicture(NMoment[] out) throws Exception {
        // Takes the first moment that NAlbumBigPhotoActivityTest.moments builds for a newly
        // signed-up member's child.
        NMoment m = NAlbumBigPhotoActivityTest.moments(MemberProviderTest.signUpWithChild("Pia").getBabyId(), new Date(), 1, 40, 30).get(0);
        // PUTs five known bytes to the moment's picture URL and closes the response at once; the
        // later check that the saved file has at least 5 bytes depends on this upload.
        new OkHttpClient().newCall(new Request.Builder().url(m.getPicture()).put(RequestBody.create(null, new byte[]{1, 2, 3, 4, 5})).build()).execute().close();
        // The moment goes back through the one-element array because the return value is already
        // the activity.
        out[0] = m;
        // Opens the viewer at index 0 over a list that holds only this moment.
        return NAlbumBigPhotoActivityTest.open(new NAlbumBigPhotoEnterBean(0, List.of(m)));
    }

    @Test
    public void aPictureDownloadLandsInTheGalleryFolder() throws Exception {
        NMoment[] m = new NMoment[1];
        NAlbumBigPhotoActivity a = viewerOfAStoredPicture(m);
        // Saved files are named TH_ plus the MD5 of the moment id, so the folder listing below
        // matches on this prefix alone, whatever the extension.
        String stem = "TH_" + StringHelper.MD5(m[0].id);
        Stand.tap(a.findViewById(R.id.album_big_photo_download_btn));

        // The save runs asynchronously; its end is signalled by a toast naming the file.
        // String.valueOf turns a missing toast into the text "null" instead of failing.
        assertTrue(Stand.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(stem)));
        // the JPEG re-encoding is kept when it is larger than the fetched file, in its place
        File[] saved = new File(FileUtils.getSystemCameraTakePhotoFilePath()).listFiles((d, n) -> n.startsWith(stem));
        // Exactly one file with this stem must exist, so the save did not leave a second copy
        // beside it.
        assertEquals(1, saved.length);
        assertEquals(Global.getString(R.string.prompt_download_successfully, saved[0].getAbsolutePath()), ShadowToast.getTextOfLatestToast());
        // At least the five uploaded bytes; a re-encoded JPEG may be larger.
        assertTrue(saved[0].length() >= 5);
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // The save must also post at least one notification.
        assertFalse(shadowOf(nm).getAllNotifications().isEmpty());
    }

    /** Every video is reported, not just the first (the helper stays alive after a completion). */
    @Test
    public void videosGoThroughTheDownloadManagerOneAfterAnother() throws Exception {
        // Only the activity is used here; the stored picture moment is ignored.
        NAlbumBigPhotoActivity a = viewerOfAStoredPicture(new NMoment[1]);
        // A separate helper built on the viewer activity, with init() called before any
        // startDownload.
        FileDownloadHelper helper = new FileDownloadHelper(a);
        helper.init();
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        for (int i = 0; i < 2; i++) {
            NMoment v = new NMoment();
            // nanoTime gives each video a distinct id, so each one also gets a distinct file name.
            v.id = "" + System.nanoTime();
            v.type = "video";
            v.video_path = "http://127.0.0.1/videos/" + v.id + ".mp4";
            helper.startDownload(v);
            // Completed requests stay in the table: after the second video it holds 2 entries,
            // even though the first has already finished.
            assertEquals(i + 1, helper.getDownloadTable().size());
            // The table maps DownloadManager ids to moments, so the id is found by the identity of
            // this moment object.
            long id = helper.getDownloadTable().entrySet().stream().filter(e -> e.getValue() == v).findFirst().get().getKey();
            ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(dm).getRequest(id));
            assertTrue(request.getDestination().toString().endsWith("/TH_" + StringHelper.MD5(v.id) + ".mp4"));
            // Marking the shadow request successful lets the completion handler see a finished
            // download.
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            // Clearing the toasts means the wait below can only be satisfied by this round's
            // toast.
            ShadowToast.reset();
            // Sends the completion broadcast with this request's id. The second round passing
            // shows the helper still receives broadcasts after the first one.
            a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            assertTrue(Stand.until(() -> Global.getString(R.string.prompt_download_finish_video).equals(ShadowToast.getTextOfLatestToast())));
        }
    }
}
