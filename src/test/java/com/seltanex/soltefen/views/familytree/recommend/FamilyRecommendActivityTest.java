/*
 * Exercises the family recommendation screen against the test server in two ways. In both tests, B
 * signs up, A creates a family with parentWithBaby, links are made from A's ids, and B logs in and
 * opens them to get invitations. The first test accepts an invitation so the screen must fetch its
 * queue from getRecommends. The second builds the queue as an EnterBean and launches with it. Each
 * test ends by confirming and then refreshing B's family list, so that member a[1] can be found in
 * MemberProvider.
 */
package com.seltanex.soltefen.views.familytree.recommend;

import static com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptActivityTest.link;
import static com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptActivityTest.open;
import static com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptActivityTest.parentWithBaby;
import static com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptActivityTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.views.familytree.circle.recommend.RecommendModel;
import com.seltanex.soltefen.views.familytree.model.UserRelationsServerModel;
import com.seltanex.soltefen.views.im.permission.RelationPermissionSettingActivity;
import com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptObj;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recommendation/invitation queue: loaded from the server; or handed in: ignore one, confirm the next. */
@RunWith(RobolectricTestRunner.class)
public class FamilyRecommendActivityTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    /** B joined A's family; opened with no queue, the screen recommends A's baby from the server, and confirming adds her. */
    @Test
    public void queueLoadedFromTheServer() {
        // nanoTime in the address makes each account unique on every run against the same server.
        String bMail = "b" + System.nanoTime() + "@x.com";
        signUp(bMail);
        String[] a = parentWithBaby("a" + System.nanoTime() + "@x.com");
        String plain = link(a[0]);
        // After this logout, the login below leaves B as the signed-in user for every later call.
        com.seltanex.soltefen.app.Global.logout(SolteFenApplication.getInstance()); // switching accounts
        Stand.<AuthUserModel>answer(cb -> UserServerFactory.login(bMail, null, "secret12", null, null, null, cb));
        // Opening A's link as B yields a pending invitation, which is then answered as accepted
        // with relation wife, a null second field and an empty list.
        long invitation = open(plain).family_invitations.get(0).id;
        Stand.<okhttp3.ResponseBody>answer(cb -> FamilyServerFactory.replyFollowRequestNew2(invitation,
                new RequestAcceptObj(new RequestAcceptObj.Invitation("wife", null, "accepted", new java.util.ArrayList<>())), cb));

        // Started with no EnterBean, the screen has no queue and must load recommendations from
        // the server; the name Bea appearing shows that load has finished.
        FamilyRecommendActivity act = Robolectric.buildActivity(FamilyRecommendActivity.class).setup().get();
        TextView name = act.findViewById(R.id.family_recommend_name);
        assertTrue(Stand.until(() -> "Bea".equals(name.getText().toString())));
        Stand.tap(act.findViewById(R.id.family_recommend_invite));
        // Confirming the only recommendation finishes the screen.
        assertTrue(Stand.until(act::isFinishing));
        // After the confirm, the server has no recommendations left.
        assertTrue(((UserRelationsServerModel) Stand.<UserRelationsServerModel>answer(FamilyServerFactory::getRecommends)).family_relations.isEmpty());
        String me = UserProvider.getUserId() + "";
        // The family list is refreshed before the lookup, so MemberProvider reflects the server's
        // state.
        Stand.<UserRelationsServerModel>answer(cb -> FamilyServerFactory.getFamilyListById(me, null, false, cb));
        assertNotNull(MemberProvider.getInstance().getMemberById(a[1]));
    }

    @Test
    public void ignoreThenConfirmAndThePermissionRow() {
        String bMail = "b" + System.nanoTime() + "@x.com";
        signUp(bMail);
        String[] a = parentWithBaby("a" + System.nanoTime() + "@x.com");
        // Two links are made, one from each of A's ids, and each yields its own invitation below.
        String plain = link(a[0]), withBaby = link(a[1]);
        com.seltanex.soltefen.app.Global.logout(SolteFenApplication.getInstance()); // switching accounts
        Stand.<AuthUserModel>answer(cb -> UserServerFactory.login(bMail, null, "secret12", null, null, null, cb));
        InvitationForFamiHouse.Invitation first = open(plain).family_invitations.get(0);
        InvitationForFamiHouse.Invitation second = open(withBaby).family_invitations.get(0);
        // Set on the second invitation only, which is the one on screen when the permission row is
        // checked.
        second.permission_nil = true;

        // The bean starts with the first invitation and the second is appended, so the screen
        // shows them in that order.
        FamilyRecommendActivity.EnterBean bean = new FamilyRecommendActivity.EnterBean(new RecommendModel(first));
        bean.data.add(new RecommendModel(second));
        androidx.appcompat.app.AppCompatActivity host = host();
        // launchActivity only starts an intent from the host; the test takes that intent from the
        // host's shadow and builds the screen itself.
        FamilyRecommendActivity.launchActivity(host, bean);
        FamilyRecommendActivity act = Robolectric.buildActivity(FamilyRecommendActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView rv = act.findViewById(R.id.family_recommend_rv);
        assertEquals("no babies: list hidden", View.GONE, rv.getVisibility());

        // Ignoring the first entry moves the screen to the second; its baby list appears with one
        // item, and its adapter is only created at this point.
        Stand.tap(act.findViewById(R.id.family_recommend_ignore));
        assertTrue(Stand.until(() -> rv.getVisibility() == View.VISIBLE));
        assertNotNull("list adapter made for the second", rv.getAdapter());
        assertEquals(1, rv.getAdapter().getItemCount());

        // the permission row: family default, changed through request 543
        View row = act.findViewById(R.id.family_recommend_permission_tv);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("can_upload", act.mDefaultPermission);
        Stand.tap(row);
        assertEquals(RelationPermissionSettingActivity.class.getName(),
                shadowOf(act).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        // The screen asks for the permission with request code 543; the result is fed back with
        // the same intent, and its permission extra replaces the default.
        assertEquals(543, shadowOf(act).peekNextStartedActivityForResult().requestCode);
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("permission", "can_view"));
        assertEquals("can_view", act.mDefaultPermission);

        // Confirming the second entry finishes the screen, and member a[1] can then be found once
        // B's family list has been refreshed.
        Stand.tap(act.findViewById(R.id.family_recommend_invite));
        assertTrue(Stand.until(act::isFinishing));
        String me = UserProvider.getUserId() + "";
        Stand.<UserRelationsServerModel>answer(cb -> FamilyServerFactory.getFamilyListById(me, null, false, cb));
        assertNotNull(MemberProvider.getInstance().getMemberById(a[1]));
    }

    /** A user's tap on a ButterKnife-bound view (its debouncer is static and outlives the test's looper). */

    static androidx.appcompat.app.AppCompatActivity host() {
        // A plain started AppCompatActivity to launch from, so that the intent it starts can be
        // read from its shadow.
        return Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
    }
}
