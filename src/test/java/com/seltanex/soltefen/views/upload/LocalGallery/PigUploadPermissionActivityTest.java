/*
 * Robolectric tests of the upload privacy screen for a member. Rows 0 to 2 are private, myself and
 * custom, and member rows with checkboxes follow. Each pick is returned in the result intent's
 * "privacy" extra and stored for the member, which EnterBean reads back. The last part opens the
 * screen after a new user is registered and signed out, without loaded members, and checks that
 * the list still shows its last row.
 */
package com.seltanex.soltefen.views.upload.LocalGallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.uploader.THUploadTaskManagerTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The privacy choice for what is uploaded for a member. */
@RunWith(RobolectricTestRunner.class)
public class PigUploadPermissionActivityTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    private static PigUploadPermissionActivity open(String memberId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is started through its own launch method from a plain caller and then built
        // from the intent that caller started, so its extras are the ones launchActivity sets.
        PigUploadPermissionActivity.launchActivity(caller, new PigUploadPermissionActivity.EnterBean(memberId));
        return Robolectric.buildActivity(PigUploadPermissionActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    private static View row(Activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.pig_upload_permission_rv);
        // An exact 900 by 4000 measure and layout so rows beyond the first few get view holders
        // before they are looked up.
        rv.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 900, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String chosen(Activity a) {
        // Reads the result intent the screen set most recently.
        return shadowOf(a).getResultIntent().getStringExtra("privacy");
    }

    @Test
    public void privateMyselfOrCustomMembersAreSavedForTheMember() throws Exception {
        IMember child = THUploadTaskManagerTest.childMember();
        PigUploadPermissionActivity a = open(child.getMId());
        RecyclerView rv = a.findViewById(R.id.pig_upload_permission_rv);
        Stand.tap(row(a, 1));
        assertEquals("myself", chosen(a));
        assertEquals("myself", PigUploadPermissionActivity.EnterBean.getPrivacyByMember(child.getMId()));

        Stand.tap(row(a, 2));
        assertEquals("custom", chosen(a));
        int childRow = -1;
        // Scans the member rows from position 3 for the child's name; childRow stays -1 if the
        // name is not found.
        for (int i = 3; i < rv.getAdapter().getItemCount(); i++)
            if (child.getReallyName().equals(((TextView) row(a, i).findViewById(R.id.mission_permission_member_name_tv)).getText().toString()))
                childRow = i;
        // After custom is chosen, member rows show their checkboxes.
        assertEquals(View.VISIBLE, row(a, childRow).findViewById(R.id.mission_permission_member_cb).getVisibility());
        Stand.tap(row(a, childRow));
        // With only the child checked, the stored visible ids are exactly the child's id.
        assertEquals(child.getMId(), new PigUploadPermissionActivity.EnterBean(child.getMId()).getVisible4Ids());

        Stand.tap(row(a, 0));
        assertEquals("private", chosen(a));
        // Choosing private after custom replaces the stored choice.
        assertEquals("private", PigUploadPermissionActivity.EnterBean.getPrivacyByMember(child.getMId()));

        // a new user whose members are not loaded, then signed out: "myself" is no member, the screen still shows
        Stand.<AuthUserModel>answer(cb -> UserServerFactory.registerWithEmail("p" + System.nanoTime() + "@x.com", "secret12", null, null, cb));
        // Registering makes the new user current, and clearing the auth token signs out; the
        // assertion confirms the new user is not a loaded member.
        THNetworkHelper.setAuthToken(null);
        assertNull(MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + ""));
        PigUploadPermissionActivity b = open(child.getMId());
        RecyclerView brv = b.findViewById(R.id.pig_upload_permission_rv);
        // The last row is shown, so the list builds to its end even without that member.
        assertTrue(row(b, brv.getAdapter().getItemCount() - 1).isShown());
    }
}
