/*
 * Drives the family-member detail screen against the test server. A pet member is created for a
 * new parent's family, and the screen is opened through the same deep link the app uses. The test
 * then edits the relation through the input dialog and the permission through the upload row and
 * the admin switch. Each change is read back from the server with read, so the checks see saved
 * state rather than only the screen. open waits for the loaded name, and findEdit walks a view
 * tree to reach the dialog's text field.
 */
package com.seltanex.soltefen.views.familytree.memberlist;

import static com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptActivityTest.parentWithBaby;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.views.familytree.model.FamilyRelation;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A member of a baby's family, opened from the family_relations/setting link (user_id: whose family, with_user_id: the member): relation and album permission are edited and read back. */
@RunWith(RobolectricTestRunner.class)
public class FamilyDetailActivityTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    /**
     * Fetches the member's record as seen from the family from through the server callback,
     * blocking until Stand.answer delivers it.
     */
    static FamilyRelation read(String member, String from) {
        return (FamilyRelation) Stand.<FamilyRelation>answer(cb -> FamilyServerFactory.getFamilyDetailById(member, from, cb));
    }

    /**
     * Builds the intent from the setting URI with the app's own scheme helper; user_id is left off
     * when from is null, the case the last step of the test opens.
     */
    static FamilyDetailActivity open(String from, String member) {
        android.content.Intent link = com.seltanex.soltefen.helper.SwitchToUriHelper.getSoltefenSchemeIntent(SolteFenApplication.getInstance(),
                android.net.Uri.parse("bebecam://family_relations/setting?with_user_id=" + member + (from == null ? "" : "&user_id=" + from)));
        FamilyDetailActivity d = Robolectric.buildActivity(FamilyDetailActivity.class, link).setup().get();
        // Returns only after the name view shows Tom, so callers get a loaded screen; every caller
        // in this file opens Tom.
        Stand.until(() -> "Tom".contentEquals(((TextView) d.findViewById(R.id.detail_family_name_tv)).getText()));
        return d;
    }

    @Test
    public void relationAndPermissionAreSavedAndMapped() {
        // a[1] is the id passed as the family in every create, open and read below.
        String[] a = parentWithBaby("d" + System.nanoTime() + "@x.com");
        UserEntity pet = new UserEntity();
        pet.setMName("Tom");
        pet.setMRelationship("pet");
        // Creating the pet on the server returns its relation record, and its id is the member
        // opened next.
        String tom = ((UserRelation) Stand.<UserRelation>answer(cb -> FamilyServerFactory.create(a[1], pet, null, cb))).getMId();

        FamilyDetailActivity d = open(a[1], tom);
        assertEquals("Tom", ((TextView) d.findViewById(R.id.detail_family_name_tv)).getText().toString());
        View c1 = d.findViewById(R.id.family_detail_c1), c2 = d.findViewById(R.id.family_detail_c2);
        Switch admin = d.findViewById(R.id.family_detail_admin_switch);
        // Before any change the permission is can_view: marker c2 is shown, while c1 is INVISIBLE
        // and so keeps its space in the layout.
        assertEquals("the baby's manager may set it", View.VISIBLE, d.findViewById(R.id.family_detail_admin_btn).getVisibility());
        assertEquals("can_view", View.VISIBLE, c2.getVisibility());
        assertEquals(View.INVISIBLE, c1.getVisibility());

        // a pet's relation is typed in
        Stand.tap(d.findViewById(R.id.detail_family_relation_btn));
        // The relation button opens a DialogFragment tagged InputDialog; its AlertDialog's text
        // field is reached by walking the decor view with findEdit.
        AlertDialog in = (AlertDialog) ((DialogFragment) d.getSupportFragmentManager().findFragmentByTag("InputDialog")).getDialog();
        findEdit(in.getWindow().getDecorView()).setText("kitty");
        in.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls the server until the typed relation has been saved.
        assertTrue(Stand.until(() -> "kitty".equals(read(tom, a[1]).getMRelationship())));

        // album permission: p1 upload, admin switch manage and back
        Stand.tap(d.findViewById(R.id.family_detail_p1));
        // Row p1 saves can_upload; c1 then shows at full alpha and c2 hides.
        assertTrue(Stand.until(() -> "can_upload".equals(read(tom, a[1]).getPermission())));
        assertEquals(View.VISIBLE, c1.getVisibility());
        assertEquals(1f, c1.getAlpha(), 0.01);
        assertEquals(View.INVISIBLE, c2.getVisibility());
        // Turning the switch on saves can_manage and dims c1 to 0.4; the switch must still be
        // checked once the save's reply has come back.
        Stand.tap(admin);
        assertTrue(Stand.until(() -> "can_manage".equals(read(tom, a[1]).getPermission())));
        assertTrue("no ping-pong", admin.isChecked());
        assertEquals(0.4f, c1.getAlpha(), 0.01);
        // Turning it off goes back to can_upload, the row chosen before, not to the first
        // can_view.
        Stand.tap(admin);
        assertTrue(Stand.until(() -> "can_upload".equals(read(tom, a[1]).getPermission())));
        assertFalse(admin.isChecked());

        // a link naming no known member shows the member as seen from me
        FamilyDetailActivity mine = open(null, tom);
        assertFalse(mine.isFinishing());
    }

    /**
     * Depth-first search that returns the first EditText found, or null if the tree has none; a
     * view that is neither an EditText nor a ViewGroup ends its branch.
     */
    public static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
