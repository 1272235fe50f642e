/*
 * Fetches calendar templates from the server, shows them in CalendarTypeDialog, and checks that a
 * row click hands that template's id and name to the callback and closes the dialog.
 */
package com.seltanex.soltefen.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.network.THRetrofitCallback;
import com.seltanex.soltefen.repository.server.factory.ServerServiceFactory;
import com.seltanex.soltefen.repository.server.model.CalendarTemplate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarTypeDialogTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before the first test; the template request below depends on what it sets up.
        Stand.up();
    }

    @Test
    public void listsTheServersTemplatesAndReturnsTheChosenOne() {
        // The enqueued request answers through cb, and the test goes on with the template array
        // the server sent.
        CalendarTemplate[] templates = (CalendarTemplate[]) Stand.<CalendarTemplate[]>answer(cb ->
                ServerServiceFactory.getShopService().getCalendarTemplates(9).enqueue(new THRetrofitCallback<>(cb)));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Object[] chosen = new Object[2];
        CalendarTypeDialog dialog = new CalendarTypeDialog(activity, templates, (id, name) -> {
            chosen[0] = id;
            chosen[1] = name;
        });
        dialog.show();
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        // measure(0, 0) gives both dimensions an UNSPECIFIED spec; the layout call then creates
        // the rows as children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Three rows are expected. Row 1 shows "Modern" while the callback receives 102 and
        // "modern", so the shown name and the returned name differ in case.
        assertEquals(3, list.getChildCount());
        assertEquals("Modern", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());

        list.getChildAt(1).performClick();
        assertEquals(102, chosen[0]);
        assertEquals("modern", chosen[1]);
        assertFalse(dialog.isShowing());
    }
}
