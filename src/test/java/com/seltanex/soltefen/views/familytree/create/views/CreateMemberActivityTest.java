/*
 * Drives a whole member lifecycle against the server. It creates a pet from the home screen
 * through the name, birthday and avatar steps, then deletes it from the detail screen behind a
 * typed confirmation. Before each test the instance signs up a fresh user and registers on the
 * default EventBus; after each test it unregisters. The two subscribers append into one list, so
 * events[0] is the add and events[1] the delete. onServer re-reads the family list so that
 * presence is checked on the server, not in the local cache.
 */
package com.seltanex.soltefen.views.familytree.create.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.views.familytree.events.MemberAddEvent;
import com.seltanex.soltefen.views.familytree.events.MemberDeleteEvent;
import com.seltanex.soltefen.views.familytree.memberlist.FamilyDetailActivity;
import com.seltanex.soltefen.views.familytree.model.UserRelationsServerModel;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.pig2019.timeline.MiceTimelineFragmentTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Adding a pet through the screen from the home screen, which turns to it, then deleting it from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class CreateMemberActivityTest {

    /**
     * JUnit creates a new instance per test, so this list starts empty each time; both event types
     * share it, which keeps their arrival order.
     */
    final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(MemberAddEvent e) {
        events.add(e);
    }

    @Subscribe
    public void on(MemberDeleteEvent e) {
        events.add(e);
    }

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    @Before
    public void signUp() {
        // The nanoTime suffix makes the email unique, so repeated runs never hit an existing
        // account.
        Stand.<com.seltanex.soltefen.repository.server.model.AuthUserModel>answer(cb -> UserServerFactory.registerWithEmail("f" + System.nanoTime() + "@x.com", "secret12", null, null, cb));
        // The family list is fetched once after sign-up; its result is not used here.
        Stand.<UserRelationsServerModel>answer(cb -> FamilyServerFactory.getFamilyListById(UserProvider.getUserId() + "", null, false, cb));
        // Paired with the unregister in down, so an instance stops receiving events once its test
        // ends.
        EventBus.getDefault().register(this);
    }

    @After
    public void down() {
        EventBus.getDefault().unregister(this);
    }

    private static boolean onServer(String id) {
        // Reads the server's family list on every call rather than the cached members.
        UserRelationsServerModel m = (UserRelationsServerModel) Stand.<UserRelationsServerModel>answer(
                cb -> FamilyServerFactory.getFamilyListById(UserProvider.getUserId() + "", null, false, cb));
        // Linear scan that returns false for an empty list; id must be non-null, since equals is
        // called on it.
        for (IMember r : m.family_relations) if (id.equals(r.getMId())) return true;
        return false;
    }

    @Test
    public void addPetThenDeleteIt() throws Exception {
        MiceTimelineFragmentTest.refreshMembers(MiceTimelineFragmentTest.createChild("Kit").getMId()); // a child's timeline shown
        Mice2020MainActivity host = Robolectric.buildActivity(Mice2020MainActivity.class,
                new Intent(SolteFenApplication.getInstance(), Mice2020MainActivity.class).putExtra("index", 0)).setup().get();
        CreateMemberActivity.launchActivity(host, false, true);
        // Consumes the intent that launchActivity queued on the host.
        Intent start = shadowOf(host).getNextStartedActivity();
        CreateMemberActivity a = Robolectric.buildActivity(CreateMemberActivity.class, start).setup().get();
        ((EditText) a.findViewById(R.id.txtName)).setText("Rex");
        Stand.tap(a.findViewById(R.id.btnBirthday));
        ShadowDialog.getLatestDialog().findViewById(R.id.date_select_ok).performClick(); // a year ago, the picker's start
        assertTrue(((TextView) a.findViewById(R.id.tvBirthday)).length() > 0);
        // The first create tap moves the screen to the avatar step instead of finishing.
        Stand.tap(a.findViewById(R.id.btn_create));
        assertEquals("avatar step", android.view.View.VISIBLE, a.findViewById(R.id.avatar_layout).getVisibility());

        // the picker answers request 8000 with "output"
        File img = File.createTempFile("pet", ".jpg");
        try (FileOutputStream o = new FileOutputStream(img)) { o.write(new byte[]{1, 2, 3}); }
        Stand.tap(a.findViewById(R.id.avatar_iv));
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The screen tells the picker's result apart by request code 8000.
        assertEquals(8000, pick.requestCode);
        // Delivers the picked file's path under the "output" extra, as the picker would.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("output", img.getPath()));
        Stand.tap(a.findViewById(R.id.btn_avatar_done));
        // Creation involves a server call, so finishing is polled rather than checked at once.
        assertTrue("created", Stand.until(a::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The first recorded event is the add, carrying the created member.
        IMember pet = ((MemberAddEvent) events.get(0)).member;
        assertEquals("Rex", pet.getMName());
        assertNotNull("cached", MemberProvider.getInstance().getMemberById(pet.getMId()));
        // a moment later the home timeline shows the new member
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(pet.getMId(), MemberProvider.getInstance().getCurrentSelectedMemberId());
        assertTrue(onServer(pet.getMId()));

        // delete from the detail screen: a manager must type DELETE
        FamilyDetailActivity.launchActivity(host, MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + ""), pet, false);
        FamilyDetailActivity d = Robolectric.buildActivity(FamilyDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(d).clickMenuItem(R.id.menu_delete);
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertEquals("a manager sees the DELETE field", android.view.View.VISIBLE, dlg.findViewById(R.id.member_delete_et).getVisibility());
        ((EditText) dlg.findViewById(R.id.member_delete_et)).setText("delete");
        dlg.findViewById(R.id.member_delete_btn).performClick();
        // The confirmation is case-sensitive, so "delete" leaves the dialog open.
        assertTrue("lower case refused", dlg.isShowing());
        ((EditText) dlg.findViewById(R.id.member_delete_et)).setText("DELETE");
        dlg.findViewById(R.id.member_delete_btn).performClick();
        assertTrue("deleted", Stand.until(d::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        // The second event is the delete, and it names the pet's id.
        assertEquals(pet.getMId(), ((MemberDeleteEvent) events.get(1)).memberId);
        assertFalse(onServer(pet.getMId()));
    }

    /** A user's tap on a ButterKnife-bound view (its debouncer is static and outlives the test's looper). */

    static androidx.appcompat.app.AppCompatActivity host() {
        // A bare host that other tests in this package reuse to launch their screens.
        return Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
    }
}
