/*
 * Shows member cells with an optional trailing invite cell. Selection is kept as a set of member
 * id strings in the order they were selected. A cell is drawn fully opaque when selected and at
 * half opacity otherwise. Each tap toggles membership, redraws that cell and then tells the
 * listener. getSelectUserid converts the selected ids into longs for the caller.
 */
package com.seltanex.soltefen.views.pig2019.chat.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.IMember;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A row of family members to share with; a tap selects or unselects one. With showInvite the row
 * ends with an "invite" cell.
 */
public class MemberSelectAdapter extends RecyclerView.Adapter<MemberSelectAdapter.VH> {

    /**
     * onMemberClick fires after the selection has already changed, so a listener can read
     * hasMemberSelected or getSelectUserid right away; onInviteClick comes from the trailing cell.
     */
    public interface OnItemClickListener {
        void onMemberClick();

        void onInviteClick();

        void onShareOutClick();
    }

    /**
     * Held by reference. Positions 0 to size-1 are members, and position size is the invite cell
     * when showInvite is true.
     */
    private final List<IMember> members;
    private final boolean showInvite;
    /**
     * A LinkedHashSet keeps no duplicates and keeps insertion order. Select A, then B, unselect A
     * and reselect A, and the order is B, A.
     */
    private final LinkedHashSet<String> selectedIds = new LinkedHashSet<>();
    private OnItemClickListener listener;

    public MemberSelectAdapter(List<IMember> members, boolean showInvite) {
        this.members = members;
        this.showInvite = showInvite;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public boolean hasMemberSelected() {
        return !selectedIds.isEmpty();
    }

    /** The user ids of the picked members. */
    public List<Long> getSelectUserid() {
        // Long.valueOf turns "42" into 42 and throws NumberFormatException for a non-numeric id;
        // an empty selection gives an empty list.
        List<Long> ids = new ArrayList<>();
        for (String id : selectedIds)
            ids.add(Long.valueOf(id));
        return ids;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.member_select_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // This position exists only when showInvite adds one to the count: with 3 members the
        // count is 4 and position 3 is the invite cell.
        if (position == members.size()) {
            holder.name.setText(R.string.share_invite_member);
            holder.avatar.setImageResource(R.drawable.add_circle);
            // Alpha is reset because a recycled holder may still carry a member cell's 0.5.
            holder.itemView.setAlpha(1f);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null)
                    listener.onInviteClick();
            });
            return;
        }
        IMember member = members.get(position);
        holder.name.setText(member.getMDisplayName());
        ImageLoaderHelper.getInstance().showCircle(member.getMAvatar(), holder.avatar, R.drawable.avatar_male);
        holder.itemView.setAlpha(selectedIds.contains(member.getMId()) ? 1f : 0.5f);
        holder.itemView.setOnClickListener(v -> {
            // remove returns false when the id was absent, so a single call both detects and
            // clears it; only an absent id gets added.
            if (!selectedIds.remove(member.getMId()))
                selectedIds.add(member.getMId());
            // Uses the holder's position at click time rather than the bound position, so the
            // redraw hits the cell where it currently sits.
            notifyItemChanged(holder.getAdapterPosition());
            if (listener != null)
                listener.onMemberClick();
        });
    }

    @Override
    public int getItemCount() {
        return members.size() + (showInvite ? 1 : 0);
    }

    static class VH extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;

        VH(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.member_select_avatar);
            name = itemView.findViewById(R.id.member_select_name);
        }
    }
}
