/*
 * Robolectric tests for the big-photo viewer. One test builds a share link for a stored moment,
 * routes it through SwitchToUriHelper and checks the viewer it opens. The other launches the
 * viewer directly with an EnterBean of a picture and a video, then checks the page counter, the
 * share dialog, bar toggling on the video page and a fragment created with no data. Both tests
 * build the viewer from the intent the host queued, through started.
 */
package com.seltanex.soltefen.views.common.BigPhoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.repository.provider.MemberProviderTest;
import com.seltanex.soltefen.repository.server.model.NEventsShareUrl;
import com.seltanex.soltefen.views.album.albumPreview.ImageSource;
import com.seltanex.soltefen.views.album.big.NAlbumBigPhotoActivityTest;
import com.seltanex.soltefen.views.common.BigPhoto.fragment.BigPhotoShowerFragment;
import com.seltanex.soltefen.views.common.BigPhoto.model.IBigPhotoShower;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;

/** The general viewer. */
@RunWith(RobolectricTestRunner.class)
public class BigPhotoShowerActivityTest {

    @BeforeClass
    public static void up() {
        // Runs once before the tests in this class; every helper below relies on the state it sets
        // up.
        Stand.up();
    }

    static NMoment storedMoment() throws Exception {
        // Signs up a member with a child named "Rae" and takes the first moment that
        // NAlbumBigPhotoActivityTest.moments builds for that child.
        return NAlbumBigPhotoActivityTest.moments(MemberProviderTest.signUpWithChild("Rae").getBabyId(), new Date(), 1, 40, 30).get(0);
    }

    static BigPhotoShowerActivity started(AppCompatActivity from) {
        // The start may be queued later than the calling line, so this polls; peek leaves the
        // intent queued for getNextStartedActivity on the next line to consume.
        assertTrue(Stand.until(() -> shadowOf(from).peekNextStartedActivity() != null));
        // Building from the host's own intent passes its extras to the viewer unchanged.
        return Robolectric.buildActivity(BigPhotoShowerActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static AppCompatActivity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void aSharedMomentsLinkOpensTheViewer() throws Exception {
        NMoment m = storedMoment();
        // Asks the server for a share URL of the moment; the cast reads the callback's result as
        // the share model.
        NEventsShareUrl share = (NEventsShareUrl) Stand.<NEventsShareUrl>answer(cb -> NEventsFactory.getInstance().getNEventsShareUrl(m.event_id, m.id, "link", cb));
        AppCompatActivity app = host();
        SwitchToUriHelper.switchTo(app, "bebecam://" + share.url.substring(share.url.indexOf("shares/")) + "?moments_count=1", null);
        BigPhotoShowerActivity a = started(app);

        // One page, matching moments_count=1.
        assertEquals(1, a.mVP.getAdapter().getCount());
        assertEquals(m.getPicture(), a.mAdapter.getData().get(0).getPicture());
        assertEquals(View.VISIBLE, a.mTopBar.getVisibility());
        assertEquals("a picture can be saved", View.VISIBLE, a.mDownloadIVBtn.getVisibility());
    }

    /** n/total, a video page, a tap on the video outside full screen, the share button, a page restored without data. */
    @Test
    public void pagesCountTapsToggleTheBarsAndShareOpensTheDialog() throws Exception {
        // The two asserts that follow pin which constructor arguments come back as the local path
        // and the server.
        ImageSource video = new ImageSource("v1", "/none.mp4", "s3", "pictures/c.jpg", "videos/v.mp4", null, true);
        assertEquals("/none.mp4", video.getLocalResPath());
        assertEquals("s3", video.getServer());
        AppCompatActivity app = host();
        List<IBigPhotoShower> items = List.of(new ImageSource(storedMoment()), video);
        BigPhotoShowerActivity.launchActivity(app, new BigPhotoShowerActivity.EnterBean(0, items)
                .setShowPageIndicator(true).setShowTopBar(true).setShowDownloadSingleBtn(true), null);
        BigPhotoShowerActivity a = started(app);
        TextView index = a.findViewById(R.id.tv_index);
        // The counter is 1-based, so index 0 of two items reads "1/2".
        assertEquals("1/2", index.getText().toString());

        Stand.tap(a.findViewById(R.id.big_photos_shower_share_btn));
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        // Dismissed so the open sheet does not cover the paging steps that follow.
        ShadowDialog.getLatestDialog().dismiss();

        // Paging without animation still updates the counter through the looper, which is why the
        // next line polls.
        a.mVP.setCurrentItem(1, false);
        assertTrue(Stand.until(() -> "2/2".equals(index.getText().toString())));
        assertEquals("a video page has no save icon", View.GONE, a.mDownloadIVBtn.getVisibility());
        // The top bar's tag holds its logical visibility, so the tap below can be checked as a
        // flip from VISIBLE to GONE.
        assertEquals(View.VISIBLE, a.mTopBar.getTag());
        a.mAdapter.getCurrentFragment().getVideoView().performClick();
        assertEquals("the tap hid the bars", View.GONE, a.mTopBar.getTag());

        AppCompatActivity host = host();
        // Null data, as when the fragment is restored; the check is only that it reaches the
        // resumed state.
        BigPhotoShowerFragment restored = BigPhotoShowerFragment.newInstance(null, false, true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, restored).commitNow();
        assertTrue(restored.isResumed());
    }
}
