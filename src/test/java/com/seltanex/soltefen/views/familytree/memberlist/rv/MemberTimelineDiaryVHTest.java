package com.seltanex.soltefen.views.familytree.memberlist.rv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.Stand;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialActivityTest;
import com.seltanex.soltefen.views.familytree.memberlist.beans.MemberTimelineEvent;
import com.seltanex.soltefen.widgets.RichEditor.VoicePlayerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The diary row of a member timeline: a server diary liked and opened; a rich diary's blocks capped. */
@RunWith(RobolectricTestRunner.class)
public class MemberTimelineDiaryVHTest {

    @BeforeClass
    public static void up() {
        Stand.up();
    }

    static MemberTimelineDiaryVH row(AppCompatActivity host, NEvents e) {
        View v = LayoutInflater.from(host).inflate(R.layout.member_timeline_diary_item, new FrameLayout(host), false);
        MemberTimelineDiaryVH vh = new MemberTimelineDiaryVH(v);
        vh.bindData(0, new MemberTimelineEvent(e), List.of(e));
        return vh;
    }

    @Test
    public void serverDiaryIsShownLikedAndOpened() throws Exception {
        NEvents e = AlbumSocialActivityTest.eventOf("text");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MemberTimelineDiaryVH vh = row(host, e);
        assertEquals("Dear diary", ((TextView) vh.mContentRoot.getChildAt(0)).getText().toString());

        Stand.tap(vh.itemView.findViewById(R.id.member_timeline_footer_like_icon));
        assertEquals(R.drawable.like_red, vh.itemView.findViewById(R.id.member_timeline_footer_like_icon).getTag(R.id.imageTag));
        assertTrue(Stand.until(() -> ((NEvents) Stand.<NEvents>answer(cb -> NEventsFactory.getInstance().getEventFromServer(e.id, cb))).likes_count == 1));

        Stand.tap(vh.itemView);
        assertTrue(shadowOf(host).getNextStartedActivity().getComponent().getClassName().endsWith("DiaryActivity"));
    }

    @Test
    public void richDiaryFromMomentsCapsPhotosAndReadsVoices() {
        NMoment m = new NMoment();
        m.type = "rich_text";
        m.fields_str = "{\"version\":\"1\",\"moments\":[{\"type\":\"picture\",\"picture\":\"a.jpg\"},{\"type\":\"picture\",\"picture\":\"b.jpg\"},"
                + "{\"type\":\"picture\",\"picture\":\"c.jpg\"},{\"type\":\"audio\",\"duration\":3,\"audio_path\":\"v.m4a\"},{\"type\":\"text\",\"content\":\"Hi\"}]}";
        NEvents e = new NEvents();
        e.id = "7";
        e.relations = "Dad";
        e.moments = List.of(m); // no layout_detail: the row falls back to the moments
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout c = row(host, e).mContentRoot;
        assertEquals(4, c.getChildCount());
        assertTrue(c.getChildAt(0) instanceof MemberTimelineDiaryVH.DiaryPhotoView && c.getChildAt(1) instanceof MemberTimelineDiaryVH.DiaryPhotoView);
        assertTrue(c.getChildAt(2) instanceof VoicePlayerView);
        assertEquals("Hi", ((TextView) c.getChildAt(3)).getText().toString());
        assertEquals("a third photo was dropped", View.VISIBLE, c.getRootView().findViewById(R.id.member_timeline_diary_more_btn).getVisibility());
    }
}
