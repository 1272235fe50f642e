/*
 * Checks Role's labels against string resources read through Global.getString: each known role
 * maps to its own label, an unrecognised role string reads as the uploader label, and null gives
 * "" or the private scope.
 */
package com.seltanex.soltefen.models.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoleTest {

    @Test
    public void labels() {
        assertEquals(Global.getString(R.string.role_manager_str), Role.getRole(Role.ROLE_MANAGER));
        assertEquals(Global.getString(R.string.role_reader_str), Role.getRole(Role.ROLE_VIEWER));
        assertEquals(Global.getString(R.string.role_reader_str_no_permission), Role.getRole(Role.ROLE_NOT_VIEWER));
        assertEquals("unknown roles read as uploader", Global.getString(R.string.role_writer_str), Role.getRole("CAN_MANAGE"));
        assertEquals("", Role.getRole(null));
        assertEquals(Global.getString(R.string.can_not_album), Role.getPermissionDescWithRole(Role.ROLE_NOT_VIEWER, "x"));
        assertEquals(Global.getString(R.string.rdo_visibility_private), Role.getPrivacyScope(null)[0]);
        // isManager accepts the mixed-case "Can_Manage", while getRole above treats "CAN_MANAGE"
        // as unknown, so the two methods do not recognise roles the same way.
        assertTrue(Role.isManager("Can_Manage"));
        assertFalse(Role.isUploader(null));
    }
}
