package com.seltanex.soltefen.views.familytree.views.helper;

import static com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptActivityTest.parentWithBaby;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.models.base.Role;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.familytree.model.UserRelationsServerModel;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.soltefen.thcommon.SharedPreferenceProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The detail screen's lists: a baby's family rows (role from the stand-in) and a pending request row. */
@RunWith(RobolectricTestRunner.class)
public class MemberFamilyAdapterTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    static View row(RecyclerView.Adapter<?> ad, AppCompatActivity host, int pos) {
        @SuppressWarnings("unchecked") RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) ad;
        RecyclerView.ViewHolder h = a.createViewHolder(new FrameLayout(host), 0);
        a.bindViewHolder(h, pos);
        return h.itemView;
    }

    @Test
    public void familyRowsAndRequestRowOpenTheirScreens() {
        String[] a = parentWithBaby("m" + System.nanoTime() + "@x.com");
        UserEntity pet = new UserEntity();
        pet.setMName("Tom");
        pet.setMRelationship("pet");
        String tom = ((UserRelation) Stand.<UserRelation>answer(cb -> FamilyServerFactory.create(a[1], pet, null, cb))).getMId();
        UserRelationsServerModel fam = (UserRelationsServerModel) Stand.<UserRelationsServerModel>answer(cb -> FamilyServerFactory.getFamilyListById(a[1], null, false, cb));
        List<IMember> rows = new ArrayList<>();
        for (UserRelation r : fam.family_relations) if (tom.equals(r.getMId())) rows.add(r);
        rows.add(null);
        IMember baby = MemberProvider.getInstance().getMemberById(a[1]);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        MemberFamilyAdapter fa = new MemberFamilyAdapter();
        fa.setMainMember(baby);
        fa.setData(rows);
        View tomRow = row(fa, host, 0);
        assertEquals(rows.get(0).getMDisplayName(), ((TextView) tomRow.findViewById(R.id.member_family_item_name)).getText().toString());
        assertTrue("Tom's role in the baby's album", ((TextView) tomRow.findViewById(R.id.member_family_item_desc)).getText().toString().endsWith(Role.getRole("can_view")));
        tomRow.findViewById(R.id.member_family_item).performClick();
        assertTrue(shadowOf(host).getNextStartedActivity().getComponent().getClassName().endsWith("FamilyDetailActivity"));
        row(fa, host, 1).findViewById(R.id.member_family_item).performClick();
        assertTrue(shadowOf(host).getNextStartedActivity().getComponent().getClassName().endsWith("InviteMemberActivity"));

        InvitationForFamiHouse.Invitation inv = new InvitationForFamiHouse.Invitation();
        inv.id = 41;
        inv.user = new User();
        inv.user.display_name = "Gran";
        inv.invitee_babies = new ArrayList<>();
        MemberDetailRequestAdapter ra = new MemberDetailRequestAdapter(baby);
        List<InvitationForFamiHouse.Invitation> reqs = new ArrayList<>(List.of(inv));
        ra.setData(reqs);
        View req = row(ra, host, 0);
        assertEquals("Gran", ((TextView) req.findViewById(R.id.member_detail_request_item_title)).getText().toString());
        assertEquals("unseen", View.VISIBLE, req.findViewById(R.id.member_detail_request_item_tips).getVisibility());
        req.findViewById(R.id.member_detail_request_item).performClick();
        assertTrue(SharedPreferenceProvider.getInstance().getUserSPBoolean("REQ_" + a[1] + "_41", false));
        assertTrue(shadowOf(host).getNextStartedActivity().getComponent().getClassName().endsWith("RequestAcceptActivity"));
        assertFalse("seen rows lose the tip", row(ra, host, 0).findViewById(R.id.member_detail_request_item_tips).getVisibility() == View.VISIBLE);
        org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents(); // the screens were not started
    }
}
