/*
 * Shows MemberDeleteDialog for three cases of member role and owner, checks the button and
 * description text, and checks when the delete callback fires. For can_manage members the text
 * field must hold exactly DELETE before a click goes through; for can_view members the field is
 * GONE and one click is enough.
 */
package com.seltanex.soltefen.views.mice2020.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.views.familytree.model.UserEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The three wordings, and that a manager can only go on after typing DELETE (the field is shown to them). */
@RunWith(RobolectricTestRunner.class)
public class MemberDeleteDialogTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    /**
     * Builds a member with only a name, a gender and permission_to, the role each case varies.
     */
    static UserEntity member(String name, String permissionTo) {
        UserEntity m = new UserEntity();
        m.setMName(name);
        m.setMGender("female");
        m.permission_to = permissionTo;
        return m;
    }

    @Test
    public void wordingAndDeleteConfirmationByRole() {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<IMember> deleted = new ArrayList<>();
        String[][] cases = { // member's role, with owner?, button text, description
                {"can_manage", "owner", a.getString(R.string.remove_family), "Remove Amy from Bob's family? Amy can no longer see the album."},
                {"can_manage", null, a.getString(R.string.delete_baby), "Type DELETE to delete Amy's album for everyone"},
                {"can_view", null, a.getString(R.string.remove_baby), "Remove Amy from the family? Her album stays."}};
        for (String[] c : cases) {
            // The owner argument is a second member only where the case names one; deleted::add is
            // the callback, so its size counts the deletions.
            Dialog d = MemberDeleteDialog.Companion.showIt(a, member("Amy", c[0]), c[1] == null ? null : member("Bob", null), deleted::add);
            TextView btn = d.findViewById(R.id.member_delete_btn);
            assertEquals(c[2], btn.getText().toString());
            assertEquals(c[3], ((TextView) d.findViewById(R.id.member_delete_tv)).getText().toString());
            EditText et = d.findViewById(R.id.member_delete_et);
            boolean manager = "can_manage".equals(c[0]);
            // The confirmation field is shown only to can_manage members.
            assertEquals(manager ? View.VISIBLE : View.GONE, et.getVisibility());
            int before = deleted.size();
            if (manager) {
                // "Delete" differs from "DELETE" only in case, and the click must neither delete
                // nor close the dialog.
                et.setText("Delete");
                btn.performClick();
                assertTrue("not typed exactly: stays open", d.isShowing() && deleted.size() == before);
                et.setText("DELETE");
            }
            // For a manager this click comes after typing DELETE, for a viewer it is the first;
            // each adds exactly one member.
            btn.performClick();
            assertEquals(before + 1, deleted.size());
        }
    }
}
