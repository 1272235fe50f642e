/*
 * Rows are laid out as headCount head rows (2 when following the current member, 0 for a given
 * member), then one row per presenter item, then the footer, so the last position is always the
 * footer. Head types are the two constants; all other types come from presenter.getDataType, and
 * onCreateViewHolder maps 888 to the footer, 2 to a diary row and anything else to an album row.
 * reload resets the presenter and the local loading, tips and AI bar state before starting the
 * loads, while setLoadingState, showTips and setMultiBar each change one value and rebind only the
 * row that shows it.
 */
package com.seltanex.soltefen.views.pig2019.timeline.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.babybook.beans.BabyBookHomeTipsBean;
import com.seltanex.soltefen.views.babybook.home.models.BabyBookMultifunctionBarModel;
import com.seltanex.soltefen.views.familytree.memberlist.beans.MemberTimelineEvent;
import com.seltanex.soltefen.views.familytree.memberlist.rv.MemberTimelineAlbumVH;
import com.seltanex.soltefen.views.familytree.memberlist.rv.MemberTimelineDiaryVH;
import com.seltanex.soltefen.views.familytree.memberlist.rv.MemberTimelineEventVH;
import com.seltanex.soltefen.views.notification.NotificationActivity;
import com.seltanex.soltefen.views.pig2019.timeline.Pig2019AlbumDataPresenter;

/**
 * The timeline of the current member: the member strip (with the way to the notifications), the
 * AI upload row, one row per event of the presenter's data (diary or album rows), and a last row
 * for the loading, empty or tip text. The baby shown is the current member's; the presenter checks
 * each async result against it. Given a member, it is that member's own timeline, without the
 * strip and the AI row.
 */
public class Pig2019AlbumTimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types for the two head rows; returned only for positions below headCount.
     */
    private static final int TYPE_MEMBERS = 1000;
    private static final int TYPE_AI = 1001;

    /**
     * Null means the adapter follows whichever member MemberProvider has selected.
     */
    private final String memberId;
    private final int headCount;
    private final Pig2019AlbumDataPresenter presenter;
    /**
     * Feeds the horizontal strip inside row 0; refreshed at construction and by refreshMembers.
     */
    private final Pig2019AlbumMemberAdapter memberAdapter = new Pig2019AlbumMemberAdapter();
    private BabyBookMultifunctionBarModel multiBar;
    private BabyBookHomeTipsBean tips;
    /**
     * Starts true so the footer shows the loading text before the first result arrives.
     */
    private boolean loading = true;

    public Pig2019AlbumTimelineAdapter() {
        this(null);
    }

    public Pig2019AlbumTimelineAdapter(String memberId) {
        this.memberId = memberId;
        headCount = memberId == null ? 2 : 0;
        presenter = new Pig2019AlbumDataPresenter(this);
        memberAdapter.refreshMembers();
    }

    public Pig2019AlbumDataPresenter getPresenter() {
        return presenter;
    }

    public long getBabyId() {
        // Returns -1 when no member is found, which reload uses to skip the loading state.
        IMember member = memberId == null ? MemberProvider.getInstance().getCurrentSelectedMember() : MemberProvider.getInstance().getMemberById(memberId);
        return member == null ? -1 : member.getBabyId();
    }

    /** Starts the staged load for the current member, dropping what another member showed. */
    public void reload() {
        // Reset comes before notifyDataSetChanged so the list shrinks to the head rows and the
        // footer, for example 3 rows with headCount 2.
        presenter.reset();
        multiBar = null;
        tips = null;
        long babyId = getBabyId();
        // Without a member there is nothing to load.
        loading = babyId != -1;
        notifyDataSetChanged();
        // The fast load is started first, then the server load, both for the same baby id.
        presenter.asyncFastLoading(babyId);
        presenter.asyncLoadFromServer(babyId);
    }

    public void refreshMembers() {
        memberAdapter.refreshMembers();
        // Row 0 is the member strip only when headCount is 2; with a given member it is the first
        // event or the footer.
        notifyItemChanged(0);
    }

    public void setLoadingState(boolean isLoading) {
        loading = isLoading;
        // The footer is last because getItemCount adds one row after the events.
        notifyItemChanged(getItemCount() - 1);
    }

    public void showTips(BabyBookHomeTipsBean tips) {
        this.tips = tips;
        notifyItemChanged(getItemCount() - 1);
    }

    public void setMultiBar(BabyBookMultifunctionBarModel multiBar) {
        this.multiBar = multiBar;
        // The AI row exists as row 1 only when there are head rows.
        if (headCount > 0)
            notifyItemChanged(1);
    }

    /** Rows above the events. */
    public int getHeadCount() {
        return headCount;
    }

    /** Row of the event with that id, or -1. */
    public int getEventPosition(String eventId) {
        // Linear scan over the events in list order; with headCount 2, a match at index 0 gives
        // row 2.
        for (int i = 0; i < presenter.getTimelineDataCount(); i++)
            if (((MemberTimelineEvent) presenter.getTimelineData().get(i)).getData().id.equals(eventId))
                return i + headCount;
        return -1;
    }

    /** Row of the newest event taken at or before that time (events run newest first), or -1. */
    public int getEventPositionBefore(long time) {
        // Returns the first match, which is the newest such event since the list runs newest
        // first.
        for (int i = 0; i < presenter.getTimelineDataCount(); i++)
            if (((MemberTimelineEvent) presenter.getTimelineData().get(i)).getData().taken_at_gmt <= time)
                return i + headCount;
        return -1;
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so an empty timeline still has headCount + 1 rows.
        return headCount + presenter.getTimelineDataCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the strip and position 1 the AI row.
        if (position < headCount) return position == 0 ? TYPE_MEMBERS : TYPE_AI;
        // For the footer position the index passed equals the event count.
        return presenter.getDataType(position - headCount);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_MEMBERS: {
                View header = inflater.inflate(R.layout.pig_2019_timeline_members, parent, false);
                // The bell button opens NotificationActivity from the row's own context.
                header.findViewById(R.id.pig_2019_timeline_notification_btn).setOnClickListener(v ->
                        v.getContext().startActivity(new Intent(v.getContext(), NotificationActivity.class)));
                RecyclerView rv = header.findViewById(R.id.pig_2019_timeline_members_rv);
                rv.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
                rv.setAdapter(memberAdapter);
                // Needs no bind step: the strip's own adapter fills the inner list, and
                // onBindViewHolder has no branch for this holder.
                return new RecyclerView.ViewHolder(header) {
                };
            }
            case TYPE_AI:
                return new Pig2019AlbumTimelineAIVH(inflater.inflate(R.layout.pig_2019_timeline_ai_vh, parent, false));
            // Footer row, bound by the TextVH branch of onBindViewHolder.
            case 888:
                return new TextVH(inflater.inflate(R.layout.pig_2019_timeline_footer, parent, false));
            case 2:
                return new MemberTimelineDiaryVH(inflater.inflate(R.layout.member_timeline_diary_item, parent, false));
            default:
                // Any type not matched above gets an album row.
                return new MemberTimelineAlbumVH(inflater.inflate(R.layout.member_timeline_album_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The AI row always binds the currently selected member, since it only exists when the
        // adapter follows that member.
        if (holder instanceof Pig2019AlbumTimelineAIVH) {
            ((Pig2019AlbumTimelineAIVH) holder).bindData(multiBar, MemberProvider.getInstance().getCurrentSelectedMember());
        } else if (holder instanceof MemberTimelineEventVH) {
            // Album social swipes through the album events, where each keeps its indexInTimeline.
            ((MemberTimelineEventVH) holder).bindData(position - headCount,
                    (MemberTimelineEvent) presenter.getTimelineData().get(position - headCount), presenter.getData4AlbumShow());
        } else if (holder instanceof TextVH) {
            TextView tv = ((TextVH) holder).text;
            // Loading wins over tips, tips over the empty text, and a non-empty timeline leaves
            // the footer blank; tips set during loading show only after setLoadingState(false).
            if (loading)
                tv.setText(R.string.timeline_loading);
            else if (tips != null)
                tv.setText(tips.message);
            else if (presenter.getTimelineDataCount() == 0)
                tv.setText(R.string.timeline_empty);
            else
                tv.setText(null);
        }
    }

    /**
     * Holds the footer's single text view, found once at creation.
     */
    static class TextVH extends RecyclerView.ViewHolder {
        final TextView text;

        TextVH(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.pig_2019_timeline_footer_tv);
        }
    }
}
