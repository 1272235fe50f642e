/*
 * Runs a two-account invitation flow on the server. A creates two links and B opens both, then B
 * answers them one at a time on the accept screen, rejecting the first and accepting the second.
 * The screen reports its progress as RequestProcessEvent posts, which the test collects in order.
 * The indexes below rely on that order: a show for the first invitation, its reply, a show for the
 * second, then its reply. The static helpers also set up accounts, families and links for other
 * tests.
 */
package com.seltanex.soltefen.views.mice2020.invite_and_request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.views.familytree.management.FamilyMemberManagementActivity;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.familytree.model.UserRelationsServerModel;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.views.familytree.model.MemberInvitationBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A invites through links (one for A alone, one for A's baby); B opens them, and answers them on
 * RequestAcceptActivity, reached by the link to the waiting invitations, one after the other.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestAcceptActivityTest {

    /**
     * Filled by on() only while this instance is registered, so it holds just the events posted
     * after both links were opened.
     */
    final List<RequestProcessEvent> events = new ArrayList<>();

    @Subscribe
    public void on(RequestProcessEvent e) {
        events.add(e);
    }

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    @After
    public void down() {
        // Unregisters after each test so a finished test instance stops receiving posts; the
        // second test never registers.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registers a new account with the fixed password that the login calls reuse, and returns the
     * new user id as text; the registration leaves that account signed in.
     */
    public static String signUp(String email) {
        Stand.<AuthUserModel>answer(cb -> UserServerFactory.registerWithEmail(email, "secret12", null, null, cb));
        return UserProvider.getUserId() + "";
    }

    /** A signed-up user with a baby; returns {userId, babyMemberId}. */
    public static String[] parentWithBaby(String email) {
        String me = signUp(email);
        // Loads the family list before the baby is added; the result of this call is not kept.
        Stand.<UserRelationsServerModel>answer(cb -> FamilyServerFactory.getFamilyListById(me, null, false, cb));
        UserEntity baby = new UserEntity();
        baby.setMName("Bea");
        baby.setMGender("female");
        baby.setMRelationship("daughter");
        // Creates the baby on the server; its member id is not read from this reply but found by
        // name in the fresh list below.
        Stand.<UserRelation>answer(cb -> FamilyServerFactory.create(me, baby, null, cb));
        UserRelationsServerModel fam = (UserRelationsServerModel) Stand.<UserRelationsServerModel>answer(
                cb -> FamilyServerFactory.getFamilyListById(me, null, false, cb));
        // Finds the baby by name. The returned pair is the parent's user id and the baby's member
        // id, and link accepts either one as the member to invite for.
        for (UserRelation r : fam.family_relations) if ("Bea".equals(r.getMName())) return new String[]{me, r.getMId()};
        throw new AssertionError("baby not made");
    }

    /**
     * Creates a link invitation for one member and returns its connect id, which open later
     * redeems as the signed-in user.
     */
    public static String link(String memberId) {
        return ((MemberInvitationBean) Stand.<MemberInvitationBean>answer(
                cb -> FamilyServerFactory.inviteBySource(memberId, "link", true, "test", cb))).connect_id;
    }

    /**
     * Redeems a connect id as the signed-in user; afterwards the invitation appears in that user's
     * waiting queue.
     */
    public static InvitationForFamiHouse open(String connectId) {
        return (InvitationForFamiHouse) Stand.<InvitationForFamiHouse>answer(cb -> FamilyServerFactory.preAccepted(connectId, cb));
    }

    @Test
    public void queueIsWalkedAndAcceptedBabyJoinsTheFamily() {
        // nanoTime makes both addresses new on every run, so sign-up never hits an existing
        // account.
        String bMail = "b" + System.nanoTime() + "@x.com";
        signUp(bMail);
        String[] a = parentWithBaby("a" + System.nanoTime() + "@x.com");
        // One link invites for A's own member id and the other for A's baby; A is still signed in
        // from parentWithBaby when both are made.
        String plain = link(a[0]), withBaby = link(a[1]);
        com.seltanex.soltefen.app.Global.logout(SolteFenApplication.getInstance()); // switching accounts
        Stand.<AuthUserModel>answer(cb -> UserServerFactory.login(bMail, null, "secret12", null, null, null, cb));

        open(plain);
        open(withBaby);
        // Registered only now, so the first collected event is the screen showing the first
        // invitation.
        EventBus.getDefault().register(this);
        // the link to the waiting invitations: the family list hands them to this screen
        androidx.appcompat.app.AppCompatActivity host = host();
        SwitchToUriHelper.switchTo(host, "bebecam://family_invitations/list", null);
        FamilyMemberManagementActivity list = Robolectric.buildActivity(FamilyMemberManagementActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The list opens the accept screen only after its data arrives. Peeking waits without
        // consuming the intent, and the next line takes it to build the screen.
        assertTrue(Stand.until(() -> shadowOf(list).peekNextStartedActivity() != null));
        RequestAcceptActivity act = Robolectric.buildActivity(RequestAcceptActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        InvitationForFamiHouse queue = act.enterBean.getRequest();
        assertEquals(2, queue.family_invitations.size());

        // first: no babies, lists hidden; rejected
        assertEquals(View.GONE, act.findViewById(R.id.request_member_rv).getVisibility());
        // Type 0 marks an invitation being shown, 2 a rejection and 1 an acceptance, as the later
        // asserts show.
        assertEquals(0, events.get(0).getEventType());
        act.findViewById(R.id.request_accept_cancel_btn).performClick();
        // Three events: the first show, the reply that rejects it, and the show of the second
        // invitation that follows.
        assertTrue(Stand.until(() -> events.size() >= 3));
        assertEquals(2, events.get(1).getEventType());
        assertTrue("progress dialog closed after the reply", Stand.until(() -> act.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof androidx.fragment.app.DialogFragment)));
        assertEquals(queue.family_invitations.get(0).id, events.get(1).getInvite().id);
        String me = UserProvider.getUserId() + "";
        // Reloads B's family into MemberProvider so the lookup below reflects the server after the
        // rejection.
        Stand.<UserRelationsServerModel>answer(cb -> FamilyServerFactory.getFamilyListById(me, null, false, cb));
        assertNull("rejected: the inviter is not in the family", MemberProvider.getInstance().getMemberById(a[0]));

        // second: the lists come back for its baby; accept needs the baby's relation first
        assertEquals(0, events.get(2).getEventType());
        assertEquals(queue.family_invitations.get(1), events.get(2).getInvite());
        assertEquals(View.VISIBLE, act.findViewById(R.id.request_member_rv).getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.request_member_vp).getVisibility());
        InvitationForFamiHouse.Invitation second = queue.family_invitations.get(1);
        // With the baby's relation cleared, accept stops at the tip without posting anything, so
        // the event count stays at three.
        second.invitee_babies.get(0).relation = null;
        act.findViewById(R.id.request_accept_btn).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.request_member_tips).getVisibility());
        assertEquals(3, events.size());
        second.invitee_babies.get(0).relation = "uncle"; // what the relation picker sets
        act.findViewById(R.id.request_accept_btn).performClick();
        // Accepting the second and last invitation finishes the screen, and its reply is the
        // fourth event.
        assertTrue(Stand.until(act::isFinishing));
        assertEquals(1, events.get(3).getEventType());
        assertTrue("the accepted baby joins the timeline", MemberProvider.getInstance().getServerTimelineSort().contains(a[1]));

        Stand.<UserRelationsServerModel>answer(cb -> FamilyServerFactory.getFamilyListById(me, null, false, cb));
        assertNotNull("accepted: the baby is in the family", MemberProvider.getInstance().getMemberById(a[1]));
    }

    /** Opened again without its invitation (as after the process was killed), the screen closes instead of crashing. */
    @Test
    public void withoutItsInvitationTheScreenCloses() {
        // Removes the sticky start data, so the screen is built with nothing to show and must
        // finish.
        EventBus.getDefault().removeStickyEvent(RequestAcceptActivity.EnterBean.class);
        RequestAcceptActivity act = Robolectric.buildActivity(RequestAcceptActivity.class).setup().get();
        assertTrue(act.isFinishing());
    }

    /**
     * A plain activity used only to start others, so their intents can be read from its shadow.
     */
    static androidx.appcompat.app.AppCompatActivity host() {
        return Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
    }
}
