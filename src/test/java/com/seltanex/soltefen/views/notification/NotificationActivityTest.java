/*
 * Follows a like from one account to a notification on another. A makes a baby and an event for
 * it, and B joins A's family through an invitation link and likes the event. Then A's notification
 * list shows the like, and tapping it opens the event. Accounts switch through signIn, which logs
 * out first so later server calls run as the new user.
 */
package com.seltanex.soltefen.views.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialActivityTest;
import com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptActivityTest;
import com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptObj;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** A notification's tap goes where its link says. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @BeforeClass
    public static void startServer() {
        Stand.up();
    }

    /**
     * Logs out before logging in, so the previous account is no longer signed in; every account
     * uses the password the sign-up helper sets.
     */
    private static void signIn(String mail) {
        Global.logout(SolteFenApplication.getInstance());
        Stand.<AuthUserModel>answer(cb -> UserServerFactory.login(mail, null, "secret12", null, null, null, cb));
    }

    @Test
    public void aLikeOfMyEventIsNotifiedAndItsTapOpensTheEvent() throws Exception {
        String bMail = "b" + System.nanoTime() + "@x.com", aMail = "a" + System.nanoTime() + "@x.com";
        RequestAcceptActivityTest.signUp(bMail);
        // A signs up last, so A is the signed-in user when the event and the link are made; a[1]
        // is the baby's member id.
        String[] a = RequestAcceptActivityTest.parentWithBaby(aMail);
        NEvents event = AlbumSocialActivityTest.eventFor(MemberProvider.getInstance().getMemberById(a[1]).getBabyId(), "picture");
        String link = RequestAcceptActivityTest.link(a[1]);

        // B joins A's family through the link and likes A's event
        signIn(bMail);
        // Opening the link as B yields the waiting invitation, whose id the reply below needs.
        long invitation = RequestAcceptActivityTest.open(link).family_invitations.get(0).id;
        // Accepts with a relation filled in, so B joins A's family before liking the event.
        Stand.<okhttp3.ResponseBody>answer(cb -> FamilyServerFactory.replyFollowRequestNew2(invitation,
                new RequestAcceptObj(new RequestAcceptObj.Invitation("uncle", null, "accepted", new ArrayList<>())), cb));
        // instanceof is false for a null reply, so a failed like stops the test here.
        assertTrue(Stand.<LikesModel>answer(cb -> NormalServerFactory.likeOrUnlike("events", event.id, true, null, cb)) instanceof LikesModel);

        signIn(aMail);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lvNotifications);
        assertTrue(Stand.until(() -> list.getAdapter().getCount() > 0));
        // Builds row 0 directly from the adapter rather than from the laid-out list, so the row
        // exists without a layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.notification_item_content)).getText().toString().contains("liked your event"));
        Stand.tap(row);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NMomentTransferActivity.class.getName(), opened.getComponent().getClassName());
        // The opened screen receives the event to show through the event_id extra, which must
        // equal the liked event's id.
        assertEquals(event.id, opened.getStringExtra("event_id"));
    }
}
