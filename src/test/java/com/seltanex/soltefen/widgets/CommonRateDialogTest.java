/*
 * Shows CommonRateDialog three times, tapping a different button each time, and collects what the
 * listener receives to check each button's answer and that every tap dismisses the dialog.
 */
package com.seltanex.soltefen.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonRateDialogTest {

    /** Rate answers 3 stars, the store button 5, close no stars; each closes the dialog. */
    @Test
    public void returnsTheStarsChosen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The theme is set before any dialog is shown, so each dialog is created under the app
        // theme.
        activity.setTheme(R.style.AppTheme);
        List<String> answers = new ArrayList<>();
        CommonRateDialog.OnRateClickListener listener = new CommonRateDialog.OnRateClickListener() {
            @Override
            public void onComplete(float stars, String fromWhere) {
                answers.add("stars " + stars);
            }

            @Override
            public void onClose(String fromWhere) {
                answers.add("closed");
            }
        };
        for (int button : new int[]{R.id.rate_btn, R.id.market_btn, R.id.close_btn}) {
            // A new dialog for each button, because each tap dismisses the one before.
            CommonRateDialog dialog = new CommonRateDialog();
            dialog.setListener(listener);
            dialog.show(activity.getSupportFragmentManager());
            // show() commits a fragment transaction that runs later, so the test waits for the
            // view before looking up its buttons.
            Stand.until(() -> dialog.getView() != null);
            View view = dialog.getView();
            Stand.tap(view.findViewById(button));
            assertFalse(dialog.isAdded());
        }
        // The float stars print as 3.0 and 5.0, and the order of the list shows one callback per
        // tap in button order.
        assertEquals(List.of("stars 3.0", "stars 5.0", "closed"), answers);
    }
}
