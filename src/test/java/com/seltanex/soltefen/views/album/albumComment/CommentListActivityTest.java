/*
 * Posts a comment on a one-picture event to the server, then opens CommentListActivity for that
 * event's id and waits until its list holds exactly that comment with its text.
 */
package com.seltanex.soltefen.views.album.albumComment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.models.CommentModel;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialActivityTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An event's comments: one posted to the stand-in is listed. */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

    @BeforeClass
    public static void startServer() {
        Stand.up();
    }

    @Test
    public void aPostedCommentIsListedForItsEvent() throws Exception {
        NEvents event = AlbumSocialActivityTest.eventOfPictures(1);
        Object posted = Stand.<CommentModel>answer(cb -> NormalServerFactory.postComment("events", event.id, "so sweet", cb));
        // The failure message spells out the server error's code and text when the post did not
        // return a CommentModel.
        assertTrue(posted instanceof CommentModel ? "" : ((com.seltanex.soltefen.repository.server.model.ServerError) posted).code + " " + ((com.seltanex.soltefen.repository.server.model.ServerError) posted).error, posted instanceof CommentModel);

        // The screen finds its event through the event_id extra.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CommentListActivity.class).putExtra("event_id", event.id);
        CommentListActivity activity = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        RecyclerView rv = activity.findViewById(R.id.cmts_rv);
        // No window lays the list out, so it is measured and laid out by hand; the second layout,
        // after the data arrives, creates the row read below.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        assertTrue(Stand.until(() -> rv.getAdapter().getItemCount() == 1));
        rv.layout(0, 0, 1000, 2000);
        assertEquals("so sweet", ((TextView) rv.getChildAt(0).findViewById(R.id.comment_item_content)).getText().toString());
    }
}
