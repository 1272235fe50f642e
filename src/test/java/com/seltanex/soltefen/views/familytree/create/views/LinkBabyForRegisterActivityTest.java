/*
 * Signs up a user, then launches the linked-babies screen with two unsaved UserEntity babies and a
 * message. It checks the message, the two rows in list order and the skip flag written when the
 * screen opens. A tap on enter then finishes the screen and starts the home activity.
 */
package com.seltanex.soltefen.views.familytree.create.views;

import static com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptActivityTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.soltefen.thcommon.SharedPreferenceProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Linked babies after register: listed from the sticky event, the skip flag set, enter goes home. */
@RunWith(RobolectricTestRunner.class)
public class LinkBabyForRegisterActivityTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    @Test
    public void listsTheBabiesThenEntersHome() {
        signUp("l" + System.nanoTime() + "@x.com");
        List<IMember> babies = new ArrayList<>();
        for (String n : new String[]{"Ada", "Ben"}) {
            UserEntity b = new UserEntity();
            // Only the name is set; the screen's rows need no id here.
            b.setMName(n);
            babies.add(b);
        }
        androidx.appcompat.app.AppCompatActivity host = CreateMemberActivityTest.host();
        // Launched through a host, so the screen is built below from the real intent it produces.
        LinkBabyForRegisterActivity.launchActivity(host, babies, "2 babies linked");
        LinkBabyForRegisterActivity a = Robolectric.buildActivity(LinkBabyForRegisterActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("2 babies linked", ((TextView) a.findViewById(R.id.message_tips_tv)).getText().toString());
        RecyclerView rv = a.findViewById(R.id.rv_baby);
        // Rows are laid out after setup, so the count is polled.
        assertTrue(Stand.until(() -> rv.getChildCount() == 2));
        assertEquals("Ben", ((TextView) rv.getChildAt(1).findViewById(R.id.login_app_member_item_name_tv)).getText().toString());
        // Read with a default of false, so true proves the screen wrote the flag.
        assertTrue(SharedPreferenceProvider.getInstance().getUserSPBoolean("SKIP_CREATE_BABY_IN_REGISTER_LOGIC", false));

        Stand.tap(a.findViewById(R.id.btn_enter));
        // Checked without waiting, so the tap finishes the screen synchronously.
        assertTrue(a.isFinishing());
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith("Mice2020MainActivity"));
    }
}
