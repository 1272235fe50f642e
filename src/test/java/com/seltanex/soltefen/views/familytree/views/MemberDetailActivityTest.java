/*
 * Follows one join request through the app. Ann opens B's family link, and her child Bea then
 * shows a red dot in the home member strip. The test opens Bea's page from a users link and checks
 * the request and family lists. It taps the request, which marks it read and starts the answer
 * screen, and accepts with relation grandma. It then checks that the dot, the page's request row
 * and the server's invitation list all clear, while Bea's family grows from two rows to three.
 */
package com.seltanex.soltefen.views.familytree.views;

import static com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptActivityTest.link;
import static com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptActivityTest.open;
import static com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptActivityTest.signUp;
import static com.seltanex.soltefen.views.pig2019.timeline.MiceTimelineFragmentTest.memberCell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.MemberProviderTest;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.views.familytree.memberlist.FamilyDetailActivity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptActivity;
import com.seltanex.soltefen.views.pig2019.timeline.MiceTimelineFragmentTest;
import com.soltefen.thcommon.SharedPreferenceProvider;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import androidx.test.core.app.ApplicationProvider;

/** A request about A's child dots the child in A's member strip, is listed on its page and answered from there. */
@RunWith(RobolectricTestRunner.class)
public class MemberDetailActivityTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    @Test
    public void requestAboutAChildIsDottedListedAndAnswered() {
        // The nanoTime address makes B a new account on each run; link turns what signUp returns
        // into B's link.
        String connect = link(signUp("g" + System.nanoTime() + "@x.com")); // B's link to join B's family
        // Ann signs up with a child, Bea is created, and the member list is refreshed so that
        // MemberProvider knows Bea before the home screen is built.
        UserRelation ann = MemberProviderTest.signUpWithChild("Ann");
        UserRelation bea = MiceTimelineFragmentTest.createChild("Bea");
        MiceTimelineFragmentTest.refreshMembers(ann.getMId());
        open(connect); // A opens it: it waits for A's answer, about A's children

        Application app = ApplicationProvider.getApplicationContext();
        // Started with index 0, the tab whose member strip memberCell reads.
        Mice2020MainActivity home = Robolectric.buildActivity(Mice2020MainActivity.class,
                new Intent(app, Mice2020MainActivity.class).putExtra("index", 0)).setup().get();
        // The cell checked is at Bea's index among MemberProvider's timeline members; indexOf
        // gives -1 if she is not listed there.
        int at = MemberProvider.getInstance().getTimelineShowMembers().indexOf(MemberProvider.getInstance().getMemberById(bea.getMId()));
        assertTrue(Stand.until(() -> memberCell(home, at).findViewById(R.id.mice_2020_timeline_header_red_point).getVisibility() == View.VISIBLE));

        // Bea's page: the request above her family (A) and the invite row
        SwitchToUriHelper.switchTo(app, "bebecam://users/" + bea.getMId(), null);
        MemberDetailActivity detail = Robolectric.buildActivity(MemberDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView requests = detail.findViewById(R.id.member_detail_requests_rv), family = detail.findViewById(R.id.member_detail_family_rv);
        // Waits for one request row and two family rows; getChildCount counts only the rows laid
        // out as child views.
        assertTrue(Stand.until(() -> requests.getChildCount() == 1 && family.getChildCount() == 2));
        // GlobalData.bbRequest keeps requests per member id; the first one for Bea is the row
        // tapped, and its id forms the read flag's key.
        InvitationForFamiHouse.Invitation request = GlobalData.bbRequest.get(bea.getMId()).get(0);
        Stand.tap(requests.getChildAt(0).findViewById(R.id.member_detail_request_item));
        // The tap stores a per-user flag keyed REQ_, Bea's id and the request id; false is the
        // default when no flag is stored.
        assertTrue("read", SharedPreferenceProvider.getInstance().getUserSPBoolean("REQ_" + bea.getMId() + "_" + request.id, false));

        // The same tap started the answer screen, which is built here from the captured intent.
        RequestAcceptActivity answer = Robolectric.buildActivity(RequestAcceptActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        for (InviteBabyPermissionBean kid : answer.getData().invitee_babies) kid.relation = "grandma"; // what the relation picker sets
        Stand.tap(answer.findViewById(R.id.request_accept_btn));
        assertTrue(Stand.until(answer::isFinishing));

        // answered: gone from the server's list, from the strip and the page; B is in Bea's family
        assertTrue(Stand.until(() -> requests.getChildCount() == 0 && family.getChildCount() == 3));
        assertEquals(View.GONE, memberCell(home, at).findViewById(R.id.mice_2020_timeline_header_red_point).getVisibility());
        assertTrue(((InvitationForFamiHouse) Stand.<InvitationForFamiHouse>answer(FamilyServerFactory::getInvitations)).family_invitations.isEmpty());
        // Row 1 of the family list opens the member's family detail screen.
        Stand.tap(family.getChildAt(1).findViewById(R.id.member_family_item));
        assertEquals(FamilyDetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Sticky events stay in EventBus's default instance for the rest of the process, so they
        // are cleared before any later test runs.
        EventBus.getDefault().removeAllStickyEvents(); // the family detail is not started
    }
}
