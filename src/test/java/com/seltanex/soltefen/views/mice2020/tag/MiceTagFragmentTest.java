/*
 * Opens the home activity on its tag tab for a child who has one tag on the server, then checks
 * the chips it lists and where each leads. Position 1 holds the created tag, and position 0 is the
 * chip that opens the tag search.
 */
package com.seltanex.soltefen.views.mice2020.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.views.ImageTag.tagDetails.NTagDetailActivity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.SearchImageTagForFamilyTreeActivity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.pig2019.timeline.MiceTimelineFragmentTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tag tab of the current member. */
@RunWith(RobolectricTestRunner.class)
public class MiceTagFragmentTest {

    @BeforeClass
    public static void startServer() {
        Stand.up();
    }

    /**
     * Returns the chip text view of the item at a position. RecyclerView gives no holder for a
     * position that is not laid out, so callers wait until one exists.
     */
    public static TextView chip(RecyclerView tags, int position) {
        return tags.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.mice_tag_item);
    }

    @Test
    public void tagTabShowsTheMembersTagsAndOpensThem() throws Exception {
        UserRelation child = MiceTimelineFragmentTest.signedInWithChild("Flo", 0);
        // Creates the tag on the server before the activity opens, so the tab's first load already
        // includes it.
        Stand.<com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NTagServerBean>answer(cb -> ImageTagServiceFactory.createTag(child.getBabyId(), "First steps", cb));
        Mice2020MainActivity home = Robolectric.buildActivity(Mice2020MainActivity.class,
                new Intent(SolteFenApplication.getInstance(), Mice2020MainActivity.class).putExtra("index", 2)).setup().get();
        RecyclerView tags = home.findViewById(R.id.mice_tag_flow_view).findViewById(R.id.rv_tag);
        // Two items: the created tag plus one more at position 0. Waiting for the holder as well
        // keeps chip() from reading a null holder.
        assertTrue(Stand.until(() -> tags.getAdapter().getItemCount() == 2 && tags.findViewHolderForAdapterPosition(1) != null));
        assertEquals("First steps", chip(tags, 1).getText().toString());

        Stand.tap(chip(tags, 1));
        assertEquals(NTagDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Stand.tap(chip(tags, 0));
        assertEquals(SearchImageTagForFamilyTreeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
