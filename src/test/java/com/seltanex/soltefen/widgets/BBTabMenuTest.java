/*
 * Checks that BBTabMenu, built from an empty attribute set, inflates its layout as a single child,
 * chains setTitle into setSelected, and shows its check view only while selected.
 */
package com.seltanex.soltefen.widgets;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.SolteFenApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BBTabMenuTest {

    @Test
    public void inflatedFromXmlOnceAndShowsSelection() {
        // No layout file is involved, only Robolectric's empty attribute set, so the constructor
        // alone must inflate the content.
        BBTabMenu tab = new BBTabMenu(SolteFenApplication.getInstance(), Robolectric.buildAttributeSet().build());
        assertEquals("one layout inside", 1, tab.getChildCount());
        tab.setTitle("Stickers").setSelected(true);
        assertEquals("Stickers", tab.getName());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.bb_tab_menu_cb).getVisibility());
        // Deselecting hides the check view with INVISIBLE, not GONE, so the tab keeps its size.
        tab.setSelected(false);
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.bb_tab_menu_cb).getVisibility());
    }
}
