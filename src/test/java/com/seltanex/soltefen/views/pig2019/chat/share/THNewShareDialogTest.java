/*
 * Robolectric tests of the share dialog, covering three paths. A photo is shared to a family
 * member and the test checks that it reaches them through a notification. An album is shared out
 * through the system chooser and must carry a share link issued by the server. The preview title
 * and count are checked for each content type, along with the text the share helper sends. Each
 * test creates its own accounts through sign-up helpers from other test classes, and sentText
 * reads the EXTRA_TEXT out of the chooser a host activity started.
 */
package com.seltanex.soltefen.views.pig2019.chat.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.NotificaitionModel;
import com.seltanex.soltefen.repository.provider.MemberProviderTest;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.repository.server.model.MomentsShareServerBean;
import com.seltanex.soltefen.views.album.big.NAlbumBigPhotoActivity;
import com.seltanex.soltefen.views.album.big.NAlbumBigPhotoActivityTest;
import com.seltanex.soltefen.views.album.big.beans.NAlbumBigPhotoEnterBean;
import com.seltanex.soltefen.views.familytree.model.MemberInvitationBean;
import com.seltanex.soltefen.views.familytree.model.UserRelationsServerModel;
import com.seltanex.soltefen.views.invite.model.PostInvitationBean;
import com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptActivityTest;
import com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptObj;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/** The share dialog and its targets. */
@RunWith(RobolectricTestRunner.class)
public class THNewShareDialogTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    /**
     * Logs the current session out first, so that after the login every later call runs as the
     * user with this mail.
     */
    static void signIn(String mail) {
        Global.logout(SolteFenApplication.getInstance());
        Stand.<AuthUserModel>answer(cb -> UserServerFactory.login(mail, null, "secret12", null, null, null, cb));
    }

    /**
     * A bare activity taken through setup, so a dialog can be shown on it and the intents it
     * starts can be read from its shadow.
     */
    static AppCompatActivity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** The text the system chooser was started with. */
    static String sentText(AppCompatActivity host) {
        // The chooser can start after asynchronous work, such as fetching a link, so the test
        // waits for it with peek, which leaves the intent in place, and then consumes it with get.
        // A second call then reads the next started activity.
        assertTrue(Stand.until(() -> shadowOf(host).peekNextStartedActivityForResult() != null));
        Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and the text sits on that inner
        // intent.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void aPictureSharedToAFamilyMemberReachesThem() throws Exception {
        String bMail = "b" + System.nanoTime() + "@x.com", b = RequestAcceptActivityTest.signUp(bMail);
        long babyId = MemberProviderTest.signUpWithChild("Uma").getBabyId();
        // After signUpWithChild the signed-in user is the sharer A; B was signed up just before.
        String aMail = UserProvider.getUser().email;
        List<NMoment> ms = NAlbumBigPhotoActivityTest.moments(babyId, new Date(), 1, 40, 30);
        PostInvitationBean inv = new PostInvitationBean();
        inv.family_invitation = new PostInvitationBean.InnerFamilyInvitation();
        inv.family_invitation.invitee_id = b;
        // A invites B by user id, and the invitation id returned here is what B needs in order to
        // reply.
        long invId = ((MemberInvitationBean) Stand.<MemberInvitationBean>answer(cb -> FamilyServerFactory.invite(inv, cb))).id;
        signIn(bMail);
        // Signed in as B, the invitation is accepted as a friend, which makes B a family member of
        // A.
        Stand.<ResponseBody>answer(cb -> FamilyServerFactory.replyFollowRequestNew2(invId,
                new RequestAcceptObj(new RequestAcceptObj.Invitation("friend", null, "accepted", new ArrayList<>())), cb));
        signIn(aMail);
        // Run as A before the viewer opens; the returned model is not used by the test.
        Stand.<UserRelationsServerModel>answer(cb -> FamilyServerFactory.getFamilyListById(UserProvider.getUserId() + "", null, false, cb));

        NAlbumBigPhotoActivity viewer = NAlbumBigPhotoActivityTest.open(new NAlbumBigPhotoEnterBean(0, ms));
        Stand.tap(viewer.findViewById(R.id.babybook_social_shareBtn));
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView rv = d.findViewById(R.id.th_new_share_member_rv);
        // The list is measured and laid out by hand so that its child views exist for
        // getChildAt(0) below.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 300);
        // Two items: B's cell followed by the cell for inviting someone.
        assertEquals("B and the invite cell", 2, rv.getAdapter().getItemCount());
        // The send button stays disabled until a member is picked.
        assertFalse(d.findViewById(R.id.th_new_share_btn).isEnabled());
        rv.getChildAt(0).performClick();
        ((EditText) d.findViewById(R.id.th_new_share_et)).setText("look");
        d.findViewById(R.id.th_new_share_btn).performClick();
        // Sending to B ends in the share-success toast.
        assertTrue(Stand.until(() -> Global.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast())));

        signIn(bMail);
        List<?> notes = (List<?>) Stand.<List<NotificaitionModel>>answer(NormalServerFactory::getNotificaitionsFromServer);
        // B's first notification carries a URL ending in shares/<id>, and the part after the last
        // slash is passed to getMomentsShares.
        String link = ((NotificaitionModel) notes.get(0)).open_url;
        assertTrue(link, link.contains("shares/"));
        MomentsShareServerBean shared = (MomentsShareServerBean) Stand.<MomentsShareServerBean>answer(
                cb -> UserServerFactory.getMomentsShares(link.substring(link.lastIndexOf('/') + 1), cb));
        // The share B can read must hold the very moment A shared.
        assertEquals(ms.get(0).id, shared.moments.get(0).id);
    }

    @Test
    public void anAlbumSharedOutSendsTheLinkFromTheServer() throws Exception {
        // Takes the first of the new moments; its event_id identifies the album being shared.
        NMoment m = NAlbumBigPhotoActivityTest.moments(MemberProviderTest.signUpWithChild("Eli").getBabyId(), new Date(), 3, 40, 30).get(0);
        ShareChatData data = new ShareChatData();
        data.shareType = ShareContentType.ALBUM;
        data.momentId = m.event_id;
        data.albumTitle = "Zoo";
        data.imageCount = 3;
        AppCompatActivity host = host();
        new THNewShareDialog(host, data).show();
        Dialog d = ShadowDialog.getLatestDialog();
        // An album's title is the album hashtag string followed by the album title, and its count
        // label shows imageCount.
        assertEquals(Global.getString(R.string.album_hashtag) + "Zoo", ((TextView) d.findViewById(R.id.th_new_share_title)).getText().toString());
        assertEquals("3", ((TextView) d.findViewById(R.id.th_new_share_photo_desc)).getText().toString());

        d.findViewById(R.id.th_new_share_oth).performClick();
        String text = sentText(host);
        // The sent text is some lead-in, then " 3 shared item(s) " and a link on the local server
        // with any port and a numeric share id, so the link comes from the server rather than
        // being built locally.
        assertTrue(text, text.matches(".+ 3 shared item\\(s\\) http://127\\.0\\.0\\.1:\\d+/shares/\\d+"));
    }

    /** The preview per type, and the text each kind of share sends. */
    @Test
    public void contentPerType() throws Exception {
        NMoment m = NAlbumBigPhotoActivityTest.moments(MemberProviderTest.signUpWithChild("Ola").getBabyId(), new Date(), 1, 40, 30).get(0);
        AppCompatActivity host = host();
        new THNewShareDialog(host, ShareChatData.ofPicture(m, "May 1")).show();
        Dialog d = ShadowDialog.getLatestDialog();
        // ofPicture gives "#Photo " plus the date label, and a single picture has no count label.
        assertEquals("#Photo May 1", ((TextView) d.findViewById(R.id.th_new_share_title)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.th_new_share_photo_desc).getVisibility());
        // This dialog is kept so the picture share can be run at the end, after the text and URL
        // shares.
        Dialog picture = d;

        ShareChatData map = new ShareChatData();
        map.shareType = ShareContentType.ALBUM_MAP;
        map.mapMomentList = List.of(m, m);
        map.mapTitle = "Park";
        new THNewShareDialog(host, map).show();
        d = ShadowDialog.getLatestDialog();
        // A map's title is the photos_map string, ": ", and mapTitle; its count is the size of
        // mapMomentList, which is 2 here even though the same moment appears twice.
        assertEquals(Global.getString(R.string.photos_map) + ": Park", ((TextView) d.findViewById(R.id.th_new_share_title)).getText().toString());
        assertEquals("2", ((TextView) d.findViewById(R.id.th_new_share_photo_desc)).getText().toString());

        THNewShareHelper.Companion.shareText(host, "SHARE_MORE", null, "typed words").share();
        // With a null title only the content is sent.
        assertEquals("text without a title is sent", "typed words", sentText(host));
        THNewShareHelper.Companion.shareUrl(host, "SHARE_MORE", "http://x/1").setTitle("T").setContent("C").share();
        assertEquals("T C http://x/1", sentText(host));

        // a picture goes out as a file fetched from its URL (not from its storage key)
        new OkHttpClient().newCall(new Request.Builder().url(m.getPicture()).put(RequestBody.create(null, new byte[]{1, 2, 3})).build()).execute().close();
        picture.findViewById(R.id.th_new_share_oth).performClick();
        assertTrue(Stand.until(() -> shadowOf(host).peekNextStartedActivityForResult() != null));
        Intent send = shadowOf(host).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The send intent carries an image MIME type and a stream extra instead of text.
        assertTrue(send.getType().startsWith("image/"));
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }
}
