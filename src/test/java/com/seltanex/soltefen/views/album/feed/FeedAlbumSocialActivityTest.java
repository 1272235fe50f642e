/*
 * Follows a feed link from URI to screen. SwitchToUriHelper starts NMomentTransferActivity, which
 * starts FeedAlbumSocialActivity and finishes. The feed screen is then checked for its title with
 * one clickable member link, its date, and two picture rows followed by a social bar. It also
 * checks a like that reaches the server, the share dialog's title, and a comment made on
 * CommentListActivity that shows in the bar's count.
 */
package com.seltanex.soltefen.views.album.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.views.album.albumComment.CommentListActivity;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialActivityTest;
import com.seltanex.soltefen.views.familytree.memberlist.MemberTimelineActivity;
import com.seltanex.soltefen.views.notification.NMomentTransferActivity;
import com.seltanex.soltefen.views.pig2019.timeline.MiceTimelineFragmentTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A family feed's album opened from its link: title with member links, date, social bar and its comment count. */
@RunWith(RobolectricTestRunner.class)
public class FeedAlbumSocialActivityTest {

    @BeforeClass
    public static void startServer() {
        Stand.up();
    }

    @Test
    public void aFeedLinkOpensItsAlbumWithTheMemberLinkedAndALikeAndACommentThatCount() throws Exception {
        NEvents event = AlbumSocialActivityTest.eventOfPictures(2);
        MiceTimelineFragmentTest.refreshMembers(null); // the family's members are known, as after the app's start
        Application app = ApplicationProvider.getApplicationContext();
        SwitchToUriHelper.switchTo(app, "bebecam://user_feeds/" + event.id, null);
        // Robolectric records started activities without running them, so each next screen is
        // built from the recorded intent.
        NMomentTransferActivity transfer = Robolectric.buildActivity(NMomentTransferActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Intent[] next = new Intent[1];
        // The transfer screen starts the feed only after it has done its work, so the test polls
        // for the next started intent and keeps it in a one-element array for the lambda.
        assertTrue(Stand.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(FeedAlbumSocialActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(transfer.isFinishing());

        FeedAlbumSocialActivity feed = Robolectric.buildActivity(FeedAlbumSocialActivity.class, next[0]).setup().get();
        TextView title = feed.findViewById(R.id.feed_album_social_title);
        assertEquals("New moments of Ada", title.getText().toString());
        Spanned spanned = (Spanned) title.getText();
        // Exactly one clickable span, covering only the member's name.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("Ada", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        links[0].onClick(title);
        assertEquals(MemberTimelineActivity.class.getName(), shadowOf(feed).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((TextView) feed.findViewById(R.id.feed_album_social_date)).getText().length() > 0);

        // two pictures, then the album's social bar
        RecyclerView rv = feed.findViewById(R.id.feed_album_social_rv);
        // An exact 1080 × 4000 measure and layout give room to bind all three rows, so position 2
        // has a view holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        assertEquals(3, rv.getAdapter().getItemCount());
        View bar = rv.findViewHolderForAdapterPosition(2).itemView;
        Stand.tap(bar.findViewById(R.id.babybook_social_likeBtn));
        // The count on screen changes at once; the next line then waits for the server's
        // likes_count to reach 1.
        assertEquals("1", ((TextView) bar.findViewById(R.id.babybook_social_like_count_tv)).getText().toString());
        assertTrue(Stand.until(() -> NEventsFactory.getInstance().getEventFromServer(event.id, false).likes_count == 1));

        // its share is titled as the member's album
        Stand.tap(bar.findViewById(R.id.babybook_social_shareBtn));
        TextView shareTitle = ShadowDialog.getLatestDialog().findViewById(R.id.th_new_share_title);
        assertEquals("#Album Ada's album", shareTitle.getText().toString());

        // a comment from the comment screen shows in the bar's count
        Stand.tap(bar.findViewById(R.id.babybook_social_cmtBtn));
        // The comment button's intent opens CommentListActivity the same way.
        CommentListActivity comments = Robolectric.buildActivity(CommentListActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        ((TextView) comments.findViewById(R.id.babybook_cmt_bar_et)).setText("so sweet");
        Stand.tap(comments.findViewById(R.id.babybook_cmt_bar_send));
        // The holder is looked up again on each poll, since the bar's row may be rebound when the
        // count changes.
        assertTrue(Stand.until(() -> "1".equals(((TextView) rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.babybook_social_cmt_count_tv)).getText().toString())));
    }
}
