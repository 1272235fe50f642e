/*
 * Shows NetworkSkipTipDialog twice on a bare FragmentActivity, tapping submit the first time and
 * cancel the second. It checks that each tap reached the matching listener method and removed the
 * dialog.
 */
package com.seltanex.soltefen.views.baby.circle.facedetection.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The upload-or-skip prompt tells its listener the choice and closes. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSkipTipDialogTest {

    @Test
    public void uploadOrSkipIsToldAndTheDialogCloses() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StringBuilder told = new StringBuilder();
        // A new dialog and listener for each button; submit comes before cancel, which gives the
        // record its expected order.
        for (int button : new int[]{R.id.btn_submit, R.id.btn_cancel}) {
            NetworkSkipTipDialog dialog = new NetworkSkipTipDialog();
            dialog.setListener(new NetworkSkipTipDialog.OnDialogClickListener() {
                @Override
                public void confirmUpload() {
                    told.append("upload ");
                }

                @Override
                public void skipUpload() {
                    told.append("skip");
                }
            });
            dialog.show(host.getSupportFragmentManager());
            // Runs the show transaction, so getDialog() returns a dialog that is already showing.
            host.getSupportFragmentManager().executePendingTransactions();
            assertTrue(dialog.getDialog().isShowing());
            Stand.tap(dialog.getDialog().findViewById(button));
            // No longer added: the tap dismissed the fragment as well as notifying the listener.
            assertFalse(dialog.isAdded());
        }
        assertEquals("upload skip", told.toString());
    }
}
