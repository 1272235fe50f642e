/*
 * Signs in with a child named Eve, adds a text event for her baby, and routes a babies/…/events
 * link through SwitchToUriHelper. It builds the timeline activity from the intent the application
 * started. It then checks the diary row at position 0 and the album row at position 1. Finally it
 * follows the album's like, comment and share buttons to the server and to the activities they
 * start.
 */
package com.seltanex.soltefen.views.familytree.memberlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.views.album.albumComment.CommentListActivity;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialActivity;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialActivityTest;
import com.seltanex.soltefen.views.diary.DiaryActivity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.pig2019.timeline.MiceTimelineFragmentTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A member's timeline opened by a link, in the timeline's own rows. */
@RunWith(RobolectricTestRunner.class)
public class MemberTimelineActivityTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    @Test
    public void aBabiesLinkShowsTheMembersDiaryAndAlbumRowsWhoseButtonsWork() throws Exception {
        UserRelation child = MiceTimelineFragmentTest.signedInWithChild("Eve", 1);
        AlbumSocialActivityTest.eventFor(child.getBabyId(), "text");
        Application app = ApplicationProvider.getApplicationContext();
        // switchTo starts the activity from the application context, so the intent is taken from
        // the application's shadow and used to build the timeline.
        SwitchToUriHelper.switchTo(app, "bebecam://babies/" + child.getBabyId() + "/events", null);
        MemberTimelineActivity timeline = Robolectric.buildActivity(MemberTimelineActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView rv = timeline.findViewById(R.id.member_timeline_rv);
        // Waits for three adapter items, with row 1 bound, because its views are read below; the
        // third row is not examined.
        assertTrue(Stand.until(() -> rv.getAdapter().getItemCount() == 3 && rv.findViewHolderForAdapterPosition(1) != null));

        // today's diary first: its text, and a tap opens it
        View diary = rv.findViewHolderForAdapterPosition(0).itemView;
        // The diary text is read from the first child of the content layout.
        assertEquals("Dear diary", ((TextView) ((LinearLayout) diary.findViewById(R.id.member_timeline_diary_content_view)).getChildAt(0)).getText().toString());
        Stand.tap(diary);
        assertEquals(DiaryActivity.class.getName(), shadowOf(timeline).getNextStartedActivity().getComponent().getClassName());

        // the album row: its count; the like reaches the server, the comment opens album social and its comments, the share the album's link
        View album = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("1 photo", ((TextView) album.findViewById(R.id.member_timeline_album_count_tv)).getText().toString());
        // The id comes from the presenter's first album item; it is used below to check the like
        // on the server and the shared link.
        String albumId = timeline.adapter.getPresenter().getData4AlbumShow().get(0).id;
        Stand.tap(album.findViewById(R.id.member_timeline_footer_like_icon));
        // Polls the server's copy of the event until its like count reaches 1.
        assertTrue(Stand.until(() -> ((NEvents) Stand.<NEvents>answer(cb -> NEventsFactory.getInstance().getEventFromServer(albumId, cb))).likes_count == 1));
        Stand.tap(album.findViewById(R.id.member_timeline_footer_cmt_icon));
        // The comment icon starts album social; building that activity from the captured intent
        // shows that it goes straight on to start the comment list.
        Intent social = shadowOf(timeline).getNextStartedActivity();
        assertEquals(AlbumSocialActivity.class.getName(), social.getComponent().getClassName());
        AlbumSocialActivity opened = Robolectric.buildActivity(AlbumSocialActivity.class, social).setup().get();
        assertEquals(CommentListActivity.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
        Stand.tap(album.findViewById(R.id.member_timeline_footer_share_icon));
        // The share tap starts an intent whose wrapped EXTRA_INTENT carries the text, and that
        // text must contain the album's event path.
        Intent share = shadowOf(timeline).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/events/" + albumId));
    }
}
