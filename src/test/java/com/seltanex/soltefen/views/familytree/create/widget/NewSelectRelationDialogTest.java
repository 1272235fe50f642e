/*
 * Tests the relation picker through its three showDialog overloads in turn on one host. A female
 * call lists the mother-side keys ending in "custom". An unknown default, "Nana", shows on the
 * custom row, and tapping that row opens an InputDialog prefilled with it, whose positive button
 * hands the typed text to the callback and closes the picker. A male call with an extra true flag
 * adds "relative", and the boolean-first overload lists "grandpa" first. shown finds the picker
 * among the fragments, and row binds a fresh holder for one key.
 */
package com.seltanex.soltefen.views.familytree.create.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.views.familytree.create.adapter.SimpleRelationAdapter;
import com.seltanex.soltefen.views.familytree.memberlist.FamilyDetailActivityTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The relation picker: its lists by mode, a row picked, and "custom" typed in through InputDialog. */
@RunWith(RobolectricTestRunner.class)
public class NewSelectRelationDialogTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    static NewSelectRelationDialog shown(FragmentManager fm) {
        // The condition is already true; the call only lets queued work run before the fragments
        // are read.
        Stand.until(() -> true);
        NewSelectRelationDialog d = null;
        // Keeps the last match, so the newest picker wins; returns null if none is found.
        for (Fragment f : fm.getFragments()) if (f instanceof NewSelectRelationDialog) d = (NewSelectRelationDialog) f;
        return d;
    }

    static View row(NewSelectRelationDialog d, String key) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = (SimpleRelationAdapter) d.relationRv.getAdapter();
        // The row is built and bound by hand with view type 0, so it does not depend on the
        // RecyclerView's own layout pass.
        RecyclerView.ViewHolder h = ad.createViewHolder(d.relationRv, 0);
        // The key must be in mDatas, since indexOf gives -1 otherwise.
        ad.bindViewHolder(h, ((SimpleRelationAdapter) ad).mDatas.indexOf(key));
        return h.itemView;
    }

    @Test
    public void listsByModeAndCustomGoesThroughInput() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        List<String> got = new ArrayList<>();

        NewSelectRelationDialog.showDialog(fm, "t", "s", "in", "female", "Nana", got::add);
        NewSelectRelationDialog d = shown(fm);
        assertEquals(Arrays.asList("mom", "grandma", "grandma_law", "custom"), ((SimpleRelationAdapter) d.relationRv.getAdapter()).mDatas);
        View custom = row(d, "custom");
        // The row's itemView is itself a TextView; a default that is not a listed key appears as
        // the custom row's text.
        assertEquals("an unknown default shows as custom", "Nana", ((TextView) custom).getText().toString());
        custom.performClick();
        Stand.until(() -> fm.findFragmentByTag("InputDialog") != null);
        AlertDialog in = (AlertDialog) ((DialogFragment) fm.findFragmentByTag("InputDialog")).getDialog();
        // FamilyDetailActivityTest.findEdit searches the dialog's decor view for its text field.
        EditText et = FamilyDetailActivityTest.findEdit(in.getWindow().getDecorView());
        assertEquals("Nana", et.getText().toString());
        et.setText("Auntie");
        in.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Stand.until(() -> true);
        // The callback receives only the typed text, never the "custom" key itself.
        assertEquals(Arrays.asList("Auntie"), got);
        assertFalse(d.isAdded());

        // With the extra true flag, the male list gains "relative" after "custom".
        NewSelectRelationDialog.showDialog(fm, "t", "s", "in", "male", "dad", true, got::add);
        d = shown(fm);
        assertEquals(Arrays.asList("dad", "grandpa", "grandpa_law", "custom", "relative"), ((SimpleRelationAdapter) d.relationRv.getAdapter()).mDatas);
        row(d, "relative").performClick();
        // A plain row reports its key directly; it lands at index 1, after "Auntie".
        assertEquals("relative", got.get(1));

        NewSelectRelationDialog.showDialog(fm, true, true, "t", "s", "in", null, got::add);
        d = shown(fm);
        // The boolean-first overload, with a null default, starts its list at "grandpa".
        assertEquals("grandpa", ((SimpleRelationAdapter) d.relationRv.getAdapter()).mDatas.get(0));
        assertTrue(((SimpleRelationAdapter) d.relationRv.getAdapter()).mDatas.contains("custom"));
    }
}
