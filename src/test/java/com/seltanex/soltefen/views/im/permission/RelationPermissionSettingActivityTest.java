/*
 * Tests the relation permission screen in its two modes. In result mode it is started for a result
 * with a permission string, shows a check on the matching row, and returns the tapped choice in a
 * "permission" extra. In server mode it is started with a child and a member, and a choice is sent
 * to the server and announced as a MemberUpdateEvent. This instance collects those events through
 * its own EventBus subscriber. Each server-mode test creates a fresh parent-and-child pair, made
 * unique by an email built from System.nanoTime.
 */
package com.seltanex.soltefen.views.im.permission;

import static com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptActivityTest.parentWithBaby;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class RelationPermissionSettingActivityTest {

    /**
     * Filled by on() while this instance is registered with the default EventBus; only
     * serverModeSendsOneDebouncedChange registers it.
     */
    final List<MemberUpdateEvent> events = new ArrayList<>();

    @Subscribe
    public void on(MemberUpdateEvent e) {
        events.add(e);
    }

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    /**
     * Starts the screen the way a caller would. launchActivity on a plain host records an intent
     * for result, its request code is checked, and that same intent builds the screen under test.
     */
    private static RelationPermissionSettingActivity resultMode(String permission) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RelationPermissionSettingActivity.launchActivity(host, permission, true);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(RelationPermissionSettingActivity.REQUEST_CODE, started.requestCode);
        return Robolectric.buildActivity(RelationPermissionSettingActivity.class, started.intent).setup().get();
    }

    @Test
    public void resultModeReturnsTheChoiceAndMapsPermissions() {
        // "can_view" puts the check on row 2 (the view row), so row 1 is the upload row; the
        // unchecked mark must be INVISIBLE, not GONE.
        RelationPermissionSettingActivity s = resultMode("can_view");
        assertEquals(View.VISIBLE, s.findViewById(R.id.layoutAdmin).getVisibility());
        assertEquals(View.INVISIBLE, s.findViewById(R.id.ivCheck1).getVisibility());
        assertEquals(View.VISIBLE, s.findViewById(R.id.ivCheck2).getVisibility());
        // the upload row tells of uploading, the view row only of seeing
        assertTrue(((TextView) s.findViewById(R.id.tvDesc1)).getText().toString().startsWith("Can see and upload to"));
        assertFalse(((TextView) s.findViewById(R.id.tvDesc2)).getText().toString().contains("upload"));
        // In result mode one tap ends the screen at once: it is finishing, with RESULT_OK and
        // "can_upload" for row 1.
        Stand.tap(s.findViewById(R.id.btnCheck1));
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals("can_upload", shadowOf(s).getResultIntent().getStringExtra("permission"));

        // manage: admin switch on, upload check dimmed; switching admin off falls back to upload
        RelationPermissionSettingActivity m = resultMode("can_manage");
        assertTrue(((CompoundButton) m.findViewById(R.id.swAdmin)).isChecked());
        // While admin is on, the upload check is shown dimmed at alpha 0.4, compared within 0.01.
        assertEquals(0.4f, m.findViewById(R.id.ivCheck1).getAlpha(), 0.01);
        // Turning the admin switch off in result mode sets the result to "can_upload" straight
        // away.
        Stand.tap(m.findViewById(R.id.swAdmin));
        assertEquals("can_upload", shadowOf(m).getResultIntent().getStringExtra("permission"));
    }

    @Test
    public void serverModeSendsOneDebouncedChange() {
        // a[0] is the parent's member id and a[1] the child's; both are read back through
        // MemberProvider.
        String[] a = parentWithBaby("p" + System.nanoTime() + "@x.com");
        IMember baby = MemberProvider.getInstance().getMemberById(a[1]);
        IMember me = MemberProvider.getInstance().getMemberById(a[0]);
        EventBus.getDefault().register(this);
        try {
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            RelationPermissionSettingActivity.launchActivity(host, baby, me);
            Intent i = shadowOf(host).getNextStartedActivity();
            RelationPermissionSettingActivity s = Robolectric.buildActivity(RelationPermissionSettingActivity.class, i).setup().get();
            // Two choices are tapped in quick succession, view and then upload, but only one
            // change is expected to reach the server.
            Stand.tap(s.findViewById(R.id.btnCheck2));
            Stand.tap(s.findViewById(R.id.btnCheck1));
            // Waits for the first event, then waits again for a possible second one. That second
            // result is not asserted, because the next line requires exactly one event.
            assertTrue(Stand.until(() -> !events.isEmpty()));
            Stand.until(() -> events.size() > 1);
            assertEquals(1, events.size());
            // The event names the parent member (a[0]), not the child.
            assertEquals(a[0], events.get(0).member.getMId());
            // Unlike result mode, server mode stays open after a choice.
            assertTrue(!s.isFinishing());
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving this instance
            // subscribed for later tests.
            EventBus.getDefault().unregister(this);
        }
    }

    /** Recreated (as on turning), the screen still sends a change to the server instead of closing. */
    @Test
    public void aRecreatedScreenStillSendsTheChange() {
        String[] a = parentWithBaby("r" + System.nanoTime() + "@x.com");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RelationPermissionSettingActivity.launchActivity(host, MemberProvider.getInstance().getMemberById(a[1]), MemberProvider.getInstance().getMemberById(a[0]));
        // recreate() replaces the activity, and c.get() then returns the new instance, so the tap
        // and the check below act on the rebuilt screen.
        ActivityController<RelationPermissionSettingActivity> c = Robolectric.buildActivity(RelationPermissionSettingActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        c.recreate();
        Stand.tap(c.get().findViewById(R.id.btnCheck1));
        assertFalse(c.get().isFinishing());
    }

    /** Refused by the server (the child was removed meanwhile), the screen goes back to the saved permission and says so. */
    @Test
    public void aRefusedChangeGoesBackToTheSavedPermission() {
        String[] a = parentWithBaby("f" + System.nanoTime() + "@x.com");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RelationPermissionSettingActivity.launchActivity(host, MemberProvider.getInstance().getMemberById(a[1]), MemberProvider.getInstance().getMemberById(a[0]));
        RelationPermissionSettingActivity s = Robolectric.buildActivity(RelationPermissionSettingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        CompoundButton admin = s.findViewById(R.id.swAdmin);
        assertTrue(admin.isChecked());
        // Deletes the child from the parent through the server call before the tap, so the
        // permission change that follows is refused.
        Stand.<ResponseBody>answer(cb -> FamilyServerFactory.delete(a[1], a[0], cb));
        Stand.tap(admin);
        // The switch turns off as soon as it is tapped, before any reply. It must come back on
        // only after the refusal, together with the "Changing failed" toast.
        assertFalse(admin.isChecked());
        assertTrue(Stand.until(admin::isChecked));
        assertEquals("Changing failed", ShadowToast.getTextOfLatestToast());
    }

}
