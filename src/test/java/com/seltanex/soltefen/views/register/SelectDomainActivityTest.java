/*
 * One Robolectric test of the screen, opened from register, where a name for the child's address
 * is picked. A typed name has its spaces stripped and is looked up among free addresses. Picking
 * it saves it on the server, sets the result, and reveals the share options. Sharing copies the
 * name and opens the chooser, and the check button moves on to the family invite screen with the
 * child's id and finishes this screen.
 */
package com.seltanex.soltefen.views.register;

import com.seltanex.soltefen.views.pig2019.timeline.MiceTimelineFragmentTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.MemberProviderTest;
import com.seltanex.soltefen.repository.server.factory.BabyServerFactory;
import com.seltanex.soltefen.views.invite.InviteFamilyGuideActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelectDomainActivityTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    @Test
    public void fromRegisterTypedNameOffersAddressesPickSavesSharesThenInvites() {
        String childId = MemberProviderTest.signUpWithChild("Ada").getMId();
        MiceTimelineFragmentTest.refreshMembers(childId);
        // The flag is cleared before launch; the last step checks that the invite screen opens.
        GlobalData.gSkipInviteInRegister = null;

        Intent i = SelectDomainActivity.Companion.getLaunchIntent(SolteFenApplication.getInstance(), "register", childId);
        SelectDomainActivity a = Robolectric.buildActivity(SelectDomainActivity.class, i).setup().get();
        SelectDomainAdapter list = (SelectDomainAdapter) ((RecyclerView) a.findViewById(R.id.select_domain_rv)).getAdapter();
        // The list already has suggestions before anything is typed.
        assertTrue("the baby's name is asked first", Stand.until(() -> list.getItemCount() > 0));
        // nanoTime keeps the name unique, so it is still free. Writing it as "a da <digits>"
        // checks that the first suggestion is the name with its spaces removed.
        String name = "ada" + System.nanoTime();
        ((EditText) a.findViewById(R.id.select_domain_name_et)).setText(name.replace("ada", "a da "));
        assertTrue("GET babies/addresses for the typed name, spaces stripped", Stand.until(() -> name.equals(list.mData.get(0))));

        // The row is created and bound by hand, so the tap reaches the adapter's click handling
        // without a layout pass.
        RecyclerView.ViewHolder row = list.createViewHolder(a.findViewById(R.id.select_domain_rv), 0);
        list.bindViewHolder(row, 0);
        Stand.tap(row.itemView);
        View share = a.findViewById(R.id.select_domain_share_root);
        assertTrue("PUT babies/{id}", Stand.until(() -> share.getVisibility() == View.VISIBLE));
        // Picking sets RESULT_OK with the chosen name in the "caption" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(name, shadowOf(a).getResultIntent().getStringExtra("caption"));
        Object free = Stand.<String[]>answer(cb -> BabyServerFactory.availableAddresses(name, null, cb));
        // Asking again for free addresses no longer offers the name, so it was saved on the
        // server.
        assertFalse("the server keeps it", Arrays.asList((String[]) free).contains(name));

        Stand.tap(a.findViewById(R.id.select_domain_share_btn1));
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first share button both copies the name to the clipboard and opens a chooser with
        // the name as its text.
        assertEquals(name, clip.getPrimaryClip().getItemAt(0).getText().toString());
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(name, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        Stand.tap(a.findViewById(R.id.select_domain_check_btn));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(InviteFamilyGuideActivity.class.getName(), next.getComponent().getClassName());
        // The invite screen gets the child's id, and this screen finishes.
        assertEquals(childId, next.getStringExtra("user_id"));
        assertTrue(a.isFinishing());
    }
}
