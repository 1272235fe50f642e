/*
 * Builds the baby chooser by hand and gives it three babies, Ada, Ben and Cy, with ids 1 to 3. The
 * listener records each call as "flag:name". Setting the data reports "true:Ada" without any tap.
 * One view holder is then rebound to positions 1, 2 and 0, and each is tapped, which records
 * "true:Ben", "false:null" and "false:Ada".
 */
package com.seltanex.soltefen.views.familytree.create.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.models.Baby;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The baby chooser: with several babies the first is chosen by itself; a tap chooses another; the last row only reports. */
@RunWith(RobolectricTestRunner.class)
public class SelectParentViewTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    @Test
    public void autoSelectsThenTapsChoose() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SelectParentView v = new SelectParentView(host, null);
        v.onFinishInflate(); // as the layout inflater does
        List<Baby> babies = new ArrayList<>();
        for (String n : new String[]{"Ada", "Ben", "Cy"}) {
            Baby b = new Baby();
            // The size before each add gives the ids 1, 2 and 3.
            b.id = babies.size() + 1;
            b.name = n;
            babies.add(b);
        }
        List<String> got = new ArrayList<>();
        // A null baby is written as "null", so reports without a baby still show up in the list.
        v.setListener((right, bb) -> got.add(right + ":" + (bb == null ? null : bb.name)));
        v.setData(babies);
        // The first choice arrives after setData returns, so it is polled.
        assertTrue(Stand.until(() -> !got.isEmpty()));
        assertEquals("true:Ada", got.get(0));

        RecyclerView rv = v.findViewById(R.id.rv_tag);
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // A throwaway FrameLayout serves as the parent; the holder is then rebound rather than
        // laid out by the RecyclerView.
        RecyclerView.ViewHolder h = ad.createViewHolder(new FrameLayout(host), 0);
        ad.bindViewHolder(h, 1);
        assertEquals("Ben", ((TextView) h.itemView.findViewById(R.id.tvLabel)).getText().toString());
        h.itemView.performClick();
        // Position 2 is the last row; its tap reports false with no baby.
        ad.bindViewHolder(h, 2);
        h.itemView.performClick();
        ad.bindViewHolder(h, 0);
        h.itemView.performClick();
        // Ada was chosen automatically, so tapping her again reports false.
        assertEquals(List.of("true:Ada", "true:Ben", "false:null", "false:Ada"), got);
    }
}
