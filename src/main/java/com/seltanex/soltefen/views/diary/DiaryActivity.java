/*
 * Opens an existing diary by its event id. loadDataOnCreate finds the event on a background
 * thread. showEvent then flattens it into mRows: a header row, followed by paragraph, picture,
 * video and voice rows. DiaryAdapter draws those rows read-only. mRows, mHeader and mEvent are
 * written only on the UI thread. The activity registers with EventBus once its views exist, and
 * unregisters in onDestroy, where it also posts OnViewDestroyEvent.
 */
package com.seltanex.soltefen.views.diary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.event.FutureLetterWriteShowDateEvent;
import com.seltanex.soltefen.models.event.OnViewDestroyEvent;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.views.album.event.CommentCountChangeEvent;
import com.seltanex.soltefen.views.babybook.home.models.TimelineItemWithDiary;
import com.seltanex.soltefen.views.diary.events.ClickCmtsEvent;
import com.seltanex.soltefen.views.diary.events.DiarySocialLoadedEvent;
import com.seltanex.soltefen.views.diary.events.DiaryUploadedEvent;
import com.seltanex.soltefen.views.diary.events.ReplyCmtsEvent;
import com.seltanex.soltefen.views.familytree.events.FeedOrTimelineLikeAndCmtRefreshEvent;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichHeaderDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichTextDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichVoiceDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichBaseViewHolder;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichDiaryHeaderVH;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichDiaryImageVH;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichEditTextHolder;
import com.seltanex.soltefen.widgets.RichEditor.rv.viewholder.RichVoiceViewHolder;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A diary (an event of text moments): the header with date, age, privacy, like and comments, then
 * its paragraphs, and a rich diary's pictures, videos and voice notes in their order.
 */
public class DiaryActivity extends BaseActivityV2 {

    /**
     * Taken from the event_id extra, which every launcher below sets.
     */
    private String eventId;
    /**
     * Null until loading finishes; the comment-count handler checks this before it does anything.
     */
    private NEvents mEvent;
    /**
     * Always the first row; it holds the same NEvents object as mEvent in miceEvent.
     */
    private RichHeaderDataModel mHeader;
    /**
     * Backs the adapter; showEvent clears and refills it, so its order is the order of the screen.
     */
    private final List<RichMetaDataModel> mRows = new ArrayList<>();
    private RecyclerView mRV;

    /**
     * Only the item's id is passed, so the new screen loads the event again by that id.
     */
    public static void launchActivity4FamilyTree(Context context, boolean fromFeed, boolean editMode, TimelineItemWithDiary item, boolean jumpToSocial) {
        context.startActivity(new Intent(context, DiaryActivity.class).putExtra("event_id", item.getId()).putExtra("from_feed", fromFeed).putExtra("edit_mode", editMode).putExtra("jump_to_social", jumpToSocial));
    }

    public static void launchActivityByEventId(Context context, String eventId, boolean jumpToSocial) {
        context.startActivity(new Intent(context, DiaryActivity.class).putExtra("event_id", eventId).putExtra("jump_to_social", jumpToSocial));
    }

    /**
     * Passes only the event's id, the same as the other launchers.
     */
    public static void launchActivity4Pig2019(Context context, NEvents events, boolean jumpToSocial) {
        launchActivityByEventId(context, events.id, jumpToSocial);
    }

    /**
     * 0 is the mode of writing a new diary; every launch here opens an existing one.
     */
    public int getModeType() {
        // A constant: nothing here sets any other mode.
        return 1;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        eventId = getIntent().getStringExtra("event_id");
    }

    @Override
    public int onCreateBase() {
        return R.layout.diary_activity;
    }

    @Override
    protected void initActivityBaseView() {
        mRV = findViewById(R.id.diary_rv);
        mRV.setLayoutManager(new LinearLayoutManager(this));
        mRV.setAdapter(new DiaryAdapter());
        // Registered here and unregistered in onDestroy, so the subscription spans the activity's
        // life.
        EventBus.getDefault().register(this);
    }

    /** The event from the database, or from the server when it is not kept here. */
    @Override
    protected void loadDataOnCreate() {
        // The database and server lookups run on the minor thread; only the result is handed over
        // to the UI thread.
        ThreadHelper.runOnMinorThread(() -> {
            NEvents event = NEventsFactory.getInstance().getEventById(eventId);
            // If an event is stored without its moments, they are filled in from the sub-moment
            // query.
            if (event != null && (event.moments == null || event.moments.isEmpty()))
                event.moments = NMomentFactory.getInstance().getSubMomentByEventId(eventId, false, false);
            // The server is used when the event is missing, or when it still has no moments after
            // the local lookup.
            if (event == null || event.moments == null || event.moments.isEmpty())
                event = NEventsFactory.getInstance().getEventFromServer(eventId);
            // Copied into a final local because the UI lambda can't capture a variable that is
            // reassigned.
            NEvents loaded = event;
            ThreadHelper.runOnUIThread(() -> {
                // If nothing is found anywhere, the screen closes instead of showing an empty
                // diary.
                if (loaded == null) {
                    finish();
                    return;
                }
                showEvent(loaded);
            });
        });
    }

    /**
     * Rebuilds every row from scratch, so a second call replaces the screen's content instead of
     * adding to it.
     */
    private void showEvent(NEvents event) {
        mEvent = event;
        mRows.clear();
        mHeader = new RichHeaderDataModel();
        mHeader.miceEvent = event;
        mHeader.baby_id = event.baby_id;
        mHeader.taken_at_gmt = event.taken_at_gmt;
        mRows.add(mHeader);
        if (event.moments != null) {
            for (NMoment moment : event.moments) {
                // The header takes privacy and visible ids from the first moment whose getPrivacy
                // is not null; later moments can't override them.
                if (mHeader.privacy == null) {
                    mHeader.privacy = moment.getPrivacy();
                    mHeader.visible_for_ids_str = moment.visible_for_ids_str;
                }
                // Moments read back from the database hold only fields_str.
                if (moment.isRichText())
                    moment.initRichText();
                // A rich moment expands into one row per part. Text parts become paragraph rows
                // tied to the baby; voice, picture and video parts are added as they are; any
                // other part type is dropped.
                if (moment.isRichText() && moment.fields != null && moment.fields.moments != null) {
                    for (RichMetaDataModel item : moment.fields.moments)
                        if (item.isText())
                            mRows.add(paragraph(item.content, event.baby_id));
                        else if (item instanceof RichVoiceDataModel || "picture".equals(item.type) || item.isVideo())
                            mRows.add(item);
                } else if (moment.isDiary()) {
                    // A plain diary moment becomes one paragraph; a moment that is neither rich
                    // nor a diary adds no row.
                    mRows.add(paragraph(moment.content, event.baby_id));
                }
            }
        }
        // A full refresh, because the whole row list has been replaced.
        mRV.getAdapter().notifyDataSetChanged();
    }

    /**
     * Wrapping the text in a RichTextDataModel makes the adapter choose the text holder, view type
     * 1, for it.
     */
    private static RichTextDataModel paragraph(String content, long babyId) {
        RichTextDataModel model = new RichTextDataModel();
        model.content = content;
        model.baby_id = babyId;
        return model;
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no subscriber method runs while the activity is
        // torn down.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().post(new OnViewDestroyEvent());
        super.onDestroy();
    }

    private class DiaryAdapter extends RecyclerView.Adapter<RichBaseViewHolder> {
        @Override
        public int getItemViewType(int position) {
            RichMetaDataModel row = mRows.get(position);
            // Header is 0, text 1, voice 3, and anything else 2, which covers pictures and videos.
            // The tests run in that order, so a row matching two of them gets the first.
            return row instanceof RichHeaderDataModel ? 0 : row instanceof RichTextDataModel ? 1 : row instanceof RichVoiceDataModel ? 3 : 2;
        }

        @Override
        public RichBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 0)
                return new RichDiaryHeaderVH(inflater.inflate(R.layout.rich_diary_header_vh, parent, false));
            if (viewType == 2)
                return new RichDiaryImageVH(inflater.inflate(R.layout.rich_diary_image_vh, parent, false));
            if (viewType == 3)
                return new RichVoiceViewHolder(inflater.inflate(R.layout.rich_voice_vh, parent, false));
            // Every type other than 0, 2 and 3 reaches this point; in practice that is type 1, the
            // text holder.
            RichEditTextHolder holder = new RichEditTextHolder(0, inflater.inflate(R.layout.rich_edit_text_holder, parent, false), false);
            // An existing diary is read here, not edited.
            holder.richEditText.setFocusable(false);
            return holder;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RichBaseViewHolder holder, int position) {
            // Binds the row at the same index that getItemViewType read, so the holder's kind
            // matches the row.
            holder.bindData(mRows.get(position), false);
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FutureLetterWriteShowDateEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClickCmtsEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FeedOrTimelineLikeAndCmtRefreshEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReplyCmtsEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiaryUploadedEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiarySocialLoadedEvent event) {
    }

    /** A comment added from the comment screen shows in the header's count. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentCountChangeEvent event) {
        // Acts only on type 9 changes for this diary's id, and only after loading. The count moves
        // by event.change, so 3 plus a change of 1 gives 4. Because the header holds this same
        // event, redrawing row 0 alone shows the new count.
        if (mEvent != null && event.type == 9 && mEvent.id.equals(event.id)) {
            mEvent.comments_count += event.change;
            mRV.getAdapter().notifyItemChanged(0);
        }
    }
}
