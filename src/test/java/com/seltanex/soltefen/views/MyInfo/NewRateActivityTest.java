/*
 * Drives NewRateActivity: the confirm button stays hidden until a star is picked. Four stars open
 * the store page and post a UserRatedEvent, three stars open FeedbackActivity carrying the
 * caller's from extra, and skip just finishes. The four-star and skip paths leave a sticky
 * DismissRateHintEvent. The server's marked field for the user, read back by reflection through
 * LoginWithMailActivityTest.account, ends as "true" after four or three stars and "false" after
 * skip.
 */
package com.seltanex.soltefen.views.MyInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.views.MyInfo.event.DismissRateHintEvent;
import com.seltanex.soltefen.views.MyInfo.event.UserRatedEvent;
import com.seltanex.soltefen.views.MyInfo.feedback.FeedbackActivity;
import com.seltanex.soltefen.views.auth.login.LoginWithMailActivityTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NewRateActivityTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    /**
     * EventBus subscriber that counts UserRatedEvent posts in rated while it is registered.
     */
    public static class Heard {
        int rated;

        @Subscribe
        public void on(UserRatedEvent e) {
            rated++;
        }
    }

    private static long signUp() {
        Stand.<AuthUserModel>answer(cb -> UserServerFactory.registerWithEmail("r" + System.nanoTime() + "@x.com", "secret12", null, null, cb));
        // The sticky hint event is removed after each sign-up, so a later assertNotNull shows that
        // this run posted it.
        EventBus.getDefault().removeStickyEvent(DismissRateHintEvent.class);
        return UserProvider.getUserId();
    }

    private static boolean marked(long id, String result) {
        // Waits until the server's account object has its marked field equal to the expected text,
        // "true" or "false".
        return Stand.until(() -> result.equals(ReflectionHelpers.getField(LoginWithMailActivityTest.account(id), "marked")));
    }

    /**
     * Builds the activity from the intent, checks the confirm button is hidden, taps the given
     * star and checks the button shows, leaving the rest to the caller.
     */
    private static NewRateActivity rate(Intent i, int star) {
        NewRateActivity a = Robolectric.buildActivity(NewRateActivity.class, i).setup().get();
        assertEquals("confirm hidden until a star is picked", View.GONE, a.findViewById(R.id.new_rate_confirm_btn).getVisibility());
        Stand.tap(a.findViewById(star));
        assertEquals(View.VISIBLE, a.findViewById(R.id.new_rate_confirm_btn).getVisibility());
        return a;
    }

    @Test
    public void deepLinkFourStarsOpensTheStoreAndMarksTheUser() {
        long me = signUp();
        Heard heard = new Heard();
        EventBus.getDefault().register(heard);
        // The give_a_mark deep link is turned into an intent by SwitchToUriHelper, so link routing
        // is covered too.
        Intent link = SwitchToUriHelper.getSoltefenSchemeIntent(SolteFenApplication.getInstance(), Uri.parse("bebecam://give_a_mark"));
        NewRateActivity a = rate(link, R.id.new_rate_star4);
        assertEquals(a.getString(R.string.go_to_rate), ((TextView) a.findViewById(R.id.new_rate_confirm_btn)).getText().toString());
        Stand.tap(a.findViewById(R.id.new_rate_confirm_btn));
        // Unregistered before the asserts, so a failing check does not leave the subscriber on the
        // default bus.
        EventBus.getDefault().unregister(heard);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + a.getPackageName(), store.getDataString());
        assertTrue(a.isFinishing());
        assertEquals(1, heard.rated);
        assertNotNull(EventBus.getDefault().getStickyEvent(DismissRateHintEvent.class));
        assertTrue("POST user/marked?result=true", marked(me, "true"));
    }

    @Test
    public void threeStarsGoToTheComplaintScreenAndSkipMarksFalse() {
        long me = signUp();
        // getIntent carries "setting" as the source, which the complaint intent passes on as its
        // from extra.
        NewRateActivity a = rate(NewRateActivity.Companion.getIntent(SolteFenApplication.getInstance(), "setting"), R.id.new_rate_star3);
        assertEquals(a.getString(R.string.go_to_tucao), ((TextView) a.findViewById(R.id.new_rate_confirm_btn)).getText().toString());
        Stand.tap(a.findViewById(R.id.new_rate_confirm_btn));
        Intent complaint = shadowOf(a).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), complaint.getComponent().getClassName());
        assertEquals("setting", complaint.getStringExtra("from"));
        // Going to the complaint screen still marks the user true.
        assertTrue(marked(me, "true"));

        long other = signUp();
        // Built with no intent and no star picked; skip needs neither.
        NewRateActivity s = Robolectric.buildActivity(NewRateActivity.class).setup().get();
        Stand.tap(s.findViewById(R.id.new_rate_skip_btn));
        assertTrue(s.isFinishing());
        // Skip starts no other activity.
        assertNull(shadowOf(s).getNextStartedActivity());
        assertNotNull(EventBus.getDefault().getStickyEvent(DismissRateHintEvent.class));
        assertTrue("POST user/marked?result=false", marked(other, "false"));
    }
}
