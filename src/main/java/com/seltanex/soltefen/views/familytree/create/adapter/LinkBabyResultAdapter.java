/*
 * Plugs IMember rows into BaseRecycleViewAdapter: it names the row layout, makes a VH for each
 * root view, and binds the member found at each position.
 */
package com.seltanex.soltefen.views.familytree.create.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.models.IMember;

/**
 * Rows of the babies linked to the new account: avatar, name and age.
 */
public class LinkBabyResultAdapter extends BaseRecycleViewAdapter<IMember, LinkBabyResultAdapter.VH> {

    @Override
    public int setLayoutContent() {
        return R.layout.login_app_member_item;
    }

    @Override
    public VH createNewViewHolder(View rootView) {
        return new VH(rootView);
    }

    @Override
    public void onBaseBindViewHolder(VH holder, int position) {
        holder.bindData(getDataWithPosition(position));
    }

    public static class VH extends BaseViewHolder<IMember> {
        public VH(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(IMember data) {
            // Runs the base bind first. The member then draws its own avatar into the ImageView,
            // and the name and age text come from its display getters. The three views are looked
            // up again on every bind.
            super.bindData(data);
            data.showMemberAvatar((ImageView) itemView.findViewById(R.id.login_app_member_item_avatar_iv));
            ((TextView) itemView.findViewById(R.id.login_app_member_item_name_tv)).setText(data.getMDisplayName());
            ((TextView) itemView.findViewById(R.id.login_app_member_item_desc_tv)).setText(data.getMDisplayBirthdayAge());
        }
    }
}
