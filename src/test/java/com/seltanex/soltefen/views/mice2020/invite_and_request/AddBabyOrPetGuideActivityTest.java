/*
 * Opens the add-baby-or-pet guide through its launch helper, then checks where each of its three
 * buttons leads and that a member-add event closes it. The guide is built from the intent the
 * helper started on a host activity, so the extras the helper sets reach it.
 */
package com.seltanex.soltefen.views.mice2020.invite_and_request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.views.familytree.create.views.CreateMemberActivity;
import com.seltanex.soltefen.views.familytree.events.MemberAddEvent;
import com.seltanex.soltefen.views.familytree.model.UserEntity;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AddBabyOrPetGuideActivityTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    @Test
    public void routesAndClosesOnMemberAdd() {
        androidx.appcompat.app.AppCompatActivity host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        AddBabyOrPetGuideActivity.Companion.launchActivity(host, "timeline");
        AddBabyOrPetGuideActivity g = Robolectric.buildActivity(AddBabyOrPetGuideActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        g.findViewById(R.id.add_baby_or_pet_guide_baby_btn).performClick();
        ShadowActivity.IntentForResult baby = shadowOf(g).getNextStartedActivityForResult();
        assertEquals(CreateMemberActivity.class.getName(), baby.intent.getComponent().getClassName());
        // The caller sees the request code and the action extra in its result. Each
        // getBooleanExtra default is the opposite of the expected value, so the assertion also
        // fails when the extra is missing.
        assertEquals(19052, baby.requestCode);
        assertFalse(baby.intent.getBooleanExtra("action", true));
        g.findViewById(R.id.add_baby_or_pet_guide_pet_btn).performClick();
        assertTrue(shadowOf(g).getNextStartedActivityForResult().intent.getBooleanExtra("action", false));
        g.findViewById(R.id.add_baby_or_pet_guide_find_btn).performClick();
        // Find is a plain start, not one for a result, so its intent is read from Robolectric's
        // other queue.
        assertTrue(shadowOf(g).getNextStartedActivity().getComponent().getClassName().endsWith("FindChildrenActivity"));

        // The guide listens on the default EventBus; any added member, even an empty entity, must
        // finish it.
        EventBus.getDefault().post(new MemberAddEvent(new UserEntity()));
        assertTrue(g.isFinishing());
    }
}
