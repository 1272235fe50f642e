/*
 * Covers the free-trial screen when billing offers no plans. The promotion page still shows,
 * prices stay empty, and the try button neither buys nor navigates. It also checks the gates in
 * launchActivity, which starts nothing while offline or for a child already at a VIP level. The
 * screen itself closes when opened for a VIP or an unknown baby id. signUpWithChild and open are
 * shared helpers that other tests call to get a fresh user with one child and the screen for it.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The free-trial offer with the store unavailable, and its launch gates. */
@RunWith(RobolectricTestRunner.class)
public class VIPFreeTrialActivityTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    /** Signs a new user up with a child and loads the members; returns the child's baby id. */
    public static long signUpWithChild() {
        // The nanoTime in the address makes every call register a new user, so tests never share
        // an account.
        Stand.<AuthUserModel>answer(cb -> UserServerFactory.registerWithEmail("v" + System.nanoTime() + "@x.com", "secret12", null, null, cb));
        UserEntity kid = new UserEntity();
        kid.setMName("Kid");
        kid.setMGender("male");
        kid.setMRelationship("son");
        // Adds the child to the new user's family with the user as dad; the cast fails here if the
        // server answers with something other than a relation.
        UserRelation rel = (UserRelation) Stand.<UserRelation>answer(cb -> FamilyServerFactory.create(UserProvider.getUserId() + "", kid, "dad", cb));
        // A one-element array, so the anonymous callback can set the flag.
        boolean[] done = new boolean[1];
        // Members are reloaded so MemberProvider knows the child by baby id before a screen looks
        // it up; success and failure alike end the wait.
        MemberProvider.getInstance().refreshFromServer(rel.getMId(), new DataCallback<Object>() {
            @Override
            public void dataLoadSuccess(Object data, Object... info) { done[0] = true; }
            @Override
            public void dataLoadFail(Object... info) { done[0] = true; }
        });
        assertTrue(Stand.until(() -> done[0]));
        return rel.getBabyId();
    }

    public static ActivityController<VIPFreeTrialActivity> open(long babyId) {
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, so its first loads are
        // already under way when this returns.
        return Robolectric.buildActivity(VIPFreeTrialActivity.class, VIPFreeTrialActivity.Companion.getIntent(app, babyId, "test")).setup();
    }

    static void idle() {
        // Runs three seconds of delayed main-looper work, enough for the screen's repeated billing
        // checks to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void showsThePromotionAndUnpaidBuysNothing() {
        long babyId = signUpWithChild();
        VIPFreeTrialActivity a = open(babyId).get();
        ViewPager2 pager = a.findViewById(R.id.vip_free_trial_rv);
        assertTrue(Stand.until(() -> pager.getAdapter().getItemCount() == 1)); // the stand-in's promo image
        idle(); // billing answers unavailable: the 500 ms re-poll ends
        assertFalse(a.isFinishing());
        // With no plan from the store, the price stays empty.
        assertEquals("", ((TextView) a.findViewById(R.id.vip_free_trial_p1_price)).getText().toString());

        a.findViewById(R.id.vip_free_trial_try_btn).performClick();
        idle();
        assertFalse(a.isFinishing()); // no plan found, no purchase, the page stays (first 5 s)
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(MemberProvider.getInstance().getMemberByBabyId(babyId).isMVIP());
    }

    @Test
    public void notOpenedOfflineOrForAVipAndClosedForAnUnknownBaby() {
        long babyId = signUpWithChild();
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network makes the app see no connection, so launchActivity starts
        // nothing; the original info is kept to restore it.
        shadowOf(cm).setActiveNetworkInfo(null);
        VIPFreeTrialActivity.Companion.launchActivity(app, babyId, "test");
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, the same call starts the screen.
        VIPFreeTrialActivity.Companion.launchActivity(app, babyId, "test");
        assertEquals(VIPFreeTrialActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        IMember kid = MemberProvider.getInstance().getMemberByBabyId(babyId);
        ((UserEntity) kid).baby.vip_level = "vip";
        VIPFreeTrialActivity.Companion.launchActivity(app, babyId, "test");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(open(babyId).get().isFinishing()); // opened anyway: a VIP closes it at once
        // An id with no member behind it also closes the screen.
        assertTrue(open(-5L).get().isFinishing());
    }
}
