/*
 * Builds the two-option relation widget in a plain Robolectric activity from a hand-made attribute
 * set. It checks that both labels and the add text reach their TextViews, then taps each option
 * and the add text and records what the listener receives.
 */
package com.seltanex.soltefen.views.familytree.create.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The two-option widget reads its styleable attrs by index: each key, label and the add text land in place. */
@RunWith(RobolectricTestRunner.class)
public class SelectRelationViewTest {

    @BeforeClass
    public static void up() {
        // Runs the shared test setup once for the class, before any test method.
        Stand.up();
    }

    @Test
    public void attrsByIndexAndTaps() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Each attribute is set by its resource id, so a widget that read a styleable entry at the
        // wrong index would put a label or key in the wrong view and fail the checks below.
        SelectRelationView v = new SelectRelationView(host, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.srv3Key1, "dad").addAttribute(R.attr.srv4Key1Des, "Daddy")
                .addAttribute(R.attr.srv6Key2, "mom").addAttribute(R.attr.srv7Key2Des, "Mommy")
                .addAttribute(R.attr.srv9Text, "Add").addAttribute(R.attr.srv1Icon, "@drawable/like_red").build());
        assertEquals("Daddy", ((TextView) v.findViewById(R.id.tv_relationship_1)).getText().toString());
        assertEquals("Mommy", ((TextView) v.findViewById(R.id.tv_relationship_2)).getText().toString());
        TextView add = v.findViewById(R.id.tv_add);
        assertEquals("Add", add.getText().toString());
        List<String> got = new ArrayList<>();
        // got::add records each key the widget hands to the listener, in tap order.
        v.setListener(got::add);
        // Layout 2 is tapped before layout 1, so the expected list, mom then dad, checks the order
        // and that each layout reports its key rather than its label.
        Stand.tap(v.findViewById(R.id.layout_2));
        Stand.tap(v.findViewById(R.id.layout_1));
        assertEquals(List.of("mom", "dad"), got);
        Stand.tap(add); // both keys set: add hides itself instead of choosing
        // Idles the main looper for 400 ms so that work posted with a delay by the tap runs before
        // visibility is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, add.getVisibility());
        // Still two entries, so the add tap chose nothing.
        assertEquals(2, got.size());
    }
}
