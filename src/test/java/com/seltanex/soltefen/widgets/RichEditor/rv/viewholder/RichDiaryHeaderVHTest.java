/*
 * Saves diary moments to the server and opens them in DiaryActivity to check the holders in its
 * list. The first test saves a plain text moment, then checks the header's like and comment
 * buttons, the hidden recipient row, the age line and the text row's change listener. The second
 * saves a rich_text moment with three blocks, opens it through its events link via
 * NMomentTransferActivity, and checks the text, picture and voice rows in order. Each test
 * measures and lays out the list at a fixed size so the view holders exist before they are looked
 * up.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProviderTest;
import com.seltanex.soltefen.views.album.albumComment.CommentListActivity;
import com.seltanex.soltefen.views.diary.DiaryActivity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.notification.NMomentTransferActivity;
import com.seltanex.soltefen.views.pig2019.timeline.MiceTimelineFragmentTest;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichTextDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.widgets.RichEditTextBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** A diary's header (age, no recipient, like, comments), its text rows and a rich diary's blocks. */
@RunWith(RobolectricTestRunner.class)
public class RichDiaryHeaderVHTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before the first test in this class.
        Stand.up();
    }

    @Test
    public void aDiaryShowsItsParagraphTheChildsAgeNoRecipientAndALikeThatCounts() throws Exception {
        // A signed-in user with a child named Ada; the moment belongs to that child's baby id.
        UserRelation child = MiceTimelineFragmentTest.signedInWithChild("Ada", 0);
        Date day = new Date();
        // The moment is dated now, and that same day is used at the end to work out the expected
        // age.
        NMoment m = NMomentFactory.getInstance().createMoment(child.getBabyId(), null, 0, day, "dad", null, null, null);
        m.type = "text";
        m.content = "Dear diary";
        // Sending the moment returns the server's copy, whose event_id is what DiaryActivity is
        // opened with.
        String eventId = NMomentFactory.getInstance().createMomentResponseToServer(m).body().event_id;

        DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), DiaryActivity.class).putExtra("event_id", eventId)).setup().get();
        RecyclerView rv = diary.findViewById(R.id.diary_rv);
        // Two items: the header at position 0 and the single text row at 1; the list fills in the
        // background.
        assertTrue(Stand.until(() -> rv.getAdapter().getItemCount() == 2));
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);

        // the text row: its paragraph; rebinding does not add the watcher again
        RichEditTextHolder text = (RichEditTextHolder) rv.findViewHolderForAdapterPosition(1);
        assertEquals("Dear diary", text.richEditText.getText().toString());
        // The row keeps its data model in the listview_tag1 tag, so the test can rebind the very
        // same paragraph.
        RichTextDataModel paragraph = (RichTextDataModel) text.richEditText.getTag(R.id.listview_tag1);
        text.bindData(paragraph, false);
        text.bindData(paragraph, false);
        // A one-element array lets the anonymous listener count calls; one setText must produce
        // exactly one onTextChange, so any extra watcher from the two binds above would push the
        // count higher.
        int[] changes = new int[1];
        text.setOnEditTextChangeListener(new RichEditTextHolder.OnRichEditTextListener() {
            @Override
            public boolean clickDelete(RichEditTextBase editText, RichTextDataModel model) {
                return false;
            }

            @Override
            public void onTextChange(RichEditTextBase editText, RichTextDataModel model) {
                changes[0]++;
            }
        });
        text.richEditText.setText("Dear diary, today");
        assertEquals(1, changes[0]);

        // the header's like: state and count flip, the server counts it
        TextView like = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.diary_header_like_tv);
        Stand.tap(like);
        // The count changes on the tap itself, while the server's likes_count is polled because
        // that request finishes later.
        assertEquals("1", like.getText().toString());
        assertTrue(Stand.until(() -> NEventsFactory.getInstance().getEventFromServer(eventId, false).likes_count == 1));
        Stand.tap(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.diary_header_cmt_tv));
        // The comment button must start CommentListActivity with the same event_id.
        Intent comments = shadowOf(diary).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(eventId, comments.getStringExtra("event_id"));

        // a diary names no recipient; its age is the child's on the diary's day
        View header = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, header.findViewById(R.id.layoutTo).getVisibility());
        // The expected age comes from the same DateHelper method, given the child's stored
        // birthday and the moment's day, so this checks which dates the header uses rather than
        // the text format.
        assertEquals(DateHelper.ymddayFromBirthday(BabyProvider.getInstance().getBabyById(child.getBabyId()).getBirthday(), day),
                ((TextView) header.findViewById(R.id.babybook_diary_time2TV)).getText().toString());
    }

    @Test
    public void aRichDiaryOpenedFromItsLinkShowsItsTextPictureAndVoiceInOrder() throws Exception {
        // A newly signed-up user with a child named Bo, separate from the first test's child.
        UserRelation child = MemberProviderTest.signUpWithChild("Bo");
        NMoment m = NMomentFactory.getInstance().createMoment(child.getBabyId(), null, 0, new Date(), "dad", null, null, null);
        m.type = "rich_text";
        // Three blocks in this order: text "One", a 40 by 30 picture and an audio of duration 7;
        // the list must keep that order after the header.
        m.fields_str = "{\"version\":\"1\",\"moments\":[{\"type\":\"text\",\"content\":\"One\"},"
                + "{\"type\":\"picture\",\"picture\":\"pictures/d.jpg\",\"picture_width\":40,\"picture_height\":30},"
                + "{\"type\":\"audio\",\"audio_path\":\"audios/v.m4a\",\"duration\":7}]}";
        NMoment back = NMomentFactory.getInstance().createMomentResponseToServer(m).body();

        // the link stores the event, then the diary screen reads it back from the database
        Application app = ApplicationProvider.getApplicationContext();
        SwitchToUriHelper.switchTo(app, "bebecam://events/" + back.event_id, null);
        // The intent switchTo started on the app is handed to NMomentTransferActivity, which then
        // looks up the event and starts the diary screen.
        NMomentTransferActivity transfer = Robolectric.buildActivity(NMomentTransferActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // peekNextStartedActivity leaves the intent in place, so the next step can still take it
        // with getNextStartedActivity.
        assertTrue(Stand.until(() -> shadowOf(transfer).peekNextStartedActivity() != null));
        DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class, shadowOf(transfer).getNextStartedActivity()).setup().get();
        RecyclerView rv = diary.findViewById(R.id.diary_rv);
        assertTrue("header, text, picture, voice", Stand.until(() -> rv.getAdapter().getItemCount() == 4));
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        assertEquals("One", ((RichEditTextHolder) rv.findViewHolderForAdapterPosition(1)).richEditText.getText().toString());
        View picture = rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rich_diary_image_photo);
        // The picture row must get a real height, above zero and no more than
        // RichImageViewHolder.MAX_THUMB_HEIGHT.
        assertTrue(picture.getLayoutParams().height > 0 && picture.getLayoutParams().height <= RichImageViewHolder.MAX_THUMB_HEIGHT);
        TextView voice = ((RichVoiceViewHolder) rv.findViewHolderForAdapterPosition(3)).itemView.findViewById(R.id.rich_voice_player);
        // The block's duration 7 is matched against 7000 ms, so the voice row reads the duration
        // as seconds and formats it with getDurationFromMill.
        assertEquals(DateHelper.getDurationFromMill(7000L), voice.getText().toString());
    }
}
