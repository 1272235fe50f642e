/*
 * Fills a row of member avatars followed by an "add" cell and a "settings" cell; when there are no
 * members, one placeholder cell stands in for them. refreshMembers loads the list from
 * MemberProvider; until it runs, members is null and only the placeholder, add and settings cells
 * show. onBindViewHolder hands ViewHolder.bindData either a member or null, plus the position.
 * bindData picks the cell's look from that null check and from where the position sits relative to
 * getItemCount. Tapping a member makes it the current selection in MemberProvider and posts
 * SwitchCurrentMemberEvent on the default EventBus; tapping the last two cells opens the settings
 * or add screens.
 */
package com.seltanex.soltefen.views.pig2019.timeline.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.BaseRVHolder;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.views.mice2020.events.SwitchCurrentMemberEvent;
import com.seltanex.soltefen.views.mice2020.invite_and_request.AddBabyOrPetGuideActivity;
import com.seltanex.soltefen.views.mice2020.setting.MiceSettingActivity;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Pig2019AlbumMemberAdapter extends RecyclerView.Adapter<Pig2019AlbumMemberAdapter.ViewHolder>{

    /**
     * Replaced as a whole by refreshMembers; null and empty are treated alike everywhere in this
     * class.
     */
    private List<IMember> members;
    /**
     * Only affects the tag passed to the add guide screen, and nothing here sets it back to false.
     */
    private boolean isMapMode;

    public void setMapMode(){
        isMapMode = true;
        // Rebinds every cell, although only the add cell's click reads this flag.
        notifyDataSetChanged();
    }

    public boolean isMemberEmpty(){
        return (members == null || members.isEmpty());
    }

    public void refreshMembers(){
        members = MemberProvider.getInstance().getTimelineShowMembers();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pig_2019_album_member_vh,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With no members, getItemCount is 3 and every position gets null: 0 is the placeholder, 1
        // is add, 2 is settings.
        if(members == null || members.isEmpty()){
            holder.bindData(null, position, this);
        }else {
            // The last two positions get null so bindData treats them as add and settings; e.g.
            // with 3 members the count is 5, positions 0–2 get members, and positions 3 and 4 get
            // null.
            holder.bindData(position < getItemCount()-2 ? members.get(position) : null, position, this);
        }
    }

    @Override
    public int getItemCount() {
        // Worked numbers: null or empty gives 1 + 1 + 1 = 3; four members give 4 + 1 + 1 = 6.
        return (members == null || members.isEmpty() ? 1 : members.size()) + 1 + 1;//成员（无成员时占位），新建，设置
    }

    public static class ViewHolder extends BaseRVHolder{
        @BindView(R.id.pig_2019_album_member_avatar_iv)
        ImageView mAvatarIV;
        @BindView(R.id.pig_2019_album_member_vh_tv)
        TextView mNameTV;
        @BindView(R.id.pig_2019_album_member_vh_point)
        View mPoint;
        @BindView(R.id.pig_2019_album_member_avatar_add)
        ImageView addView;
        @BindView(R.id.pig_2019_album_member_avatar_bg)
        View mAvatarBG;
        @BindView(R.id.mice_2020_timeline_header_red_point)
        View red;

        /**
         * Set on every bind and read later by clickRoot, so a click always acts on the holder's
         * latest binding.
         */
        private IMember member;
        private Pig2019AlbumMemberAdapter adapter;
        /**
         * Holds the adapter position from onBindViewHolder, not a RecyclerView view type; it is
         * compared with getItemCount to tell the add and settings cells apart.
         */
        private int viewType;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(IMember member, int viewType, Pig2019AlbumMemberAdapter adapter){
            this.member = member;
            this.viewType = viewType;
            this.adapter = adapter;

            // Holders are recycled, so the badge, red dot and point are hidden first; otherwise
            // marks from an earlier member would stay on screen.
            addView.setVisibility(View.GONE);
            red.setVisibility(View.GONE);
            mPoint.setVisibility(View.GONE);

            if(member != null){
                member.showMemberAvatar(mAvatarIV);
                // The selected member shows the highlighted background and point, with no name
                // text.
                if(member.getMId().equals(MemberProvider.getInstance().getCurrentSelectedMemberId())) {
                    mAvatarBG.setVisibility(View.VISIBLE);
                    mPoint.setVisibility(View.VISIBLE);
                    mNameTV.setText(null);
                }else{
                    mAvatarBG.setVisibility(View.INVISIBLE);
                    mNameTV.setText(member.getMDisplayName());

                    // The red dot shows if any invitation listed for this member has no true
                    // "REQ_<memberId>_<invitationId>" flag in user preferences; the loop stops at
                    // the first such invitation.
                    if(GlobalData.bbRequest!=null && GlobalData.bbRequest.containsKey(member.getMId()) ){
                        List<InvitationForFamiHouse.Invitation> invitationForFamiHouses = GlobalData.bbRequest.get(member.getMId());
                        if(invitationForFamiHouses!=null && !invitationForFamiHouses.isEmpty()) {
                            for (InvitationForFamiHouse.Invitation invitation : invitationForFamiHouses) {
                                if(!SharedPreferenceProvider.getInstance().getUserSPBoolean("REQ_" + member.getMId() + "_" + invitation.id, false)){
                                    red.setVisibility(View.VISIBLE);
                                    break;
                                }
                            }
                        }
                    }
                }

                // VIP wins over an expired badge; a member with neither keeps addView hidden from
                // the reset above.
                if(member.isMVIP()) {
                    addView.setImageResource(R.drawable.timeline_member_vip);
                    addView.setVisibility(View.VISIBLE);
                }else if(member.getMVIPExpiration()>0){
                    addView.setImageResource(R.drawable.bb_vip_expired);
                    addView.setVisibility(View.VISIBLE);
                }
            }else{
                mAvatarBG.setVisibility(View.INVISIBLE);
                // The order matters: the last position is settings and the one before is add. Any
                // other null position can only be the placeholder at 0 when members is empty.
                if(viewType == adapter.getItemCount()-1){
                    mAvatarIV.setImageResource(R.drawable.timeline_header_setting);
                    mNameTV.setText(R.string.setting);
                }else if(viewType == adapter.getItemCount()-2){
                    mAvatarIV.setImageResource(R.drawable.add_baby_avatar_2);
                    mNameTV.setText(R.string.btn_add);
                }else {
                    mAvatarBG.setVisibility(View.VISIBLE);
                    mAvatarIV.setImageResource(R.drawable.timeline_crate_baby_icon);
                    mNameTV.setText(null);
                    mPoint.setVisibility(View.VISIBLE);
                }
            }
        }

        @OnClick(R.id.pig_2019_album_member_vh_root)
        void clickRoot(View v){
            // Tapping the member that is already selected returns early, so no repeat
            // SwitchCurrentMemberEvent is posted.
            if(member != null){
                if(MemberProvider.getInstance().getCurrentSelectedMemberId().equals(member.getMId())){
                    return;
                }
                MemberProvider.getInstance().setCurrentSelectedMemberId(member.getMId());
                EventBus.getDefault().post(new SwitchCurrentMemberEvent(member.getMId()));
            }else {
                // A tap on the placeholder matches neither branch and does nothing.
                if(viewType == adapter.getItemCount() - 1){
                    MiceSettingActivity.launchActivity(v.getContext());
                } else if(viewType == adapter.getItemCount() - 2){
                    // The tag tells the guide whether it was opened in map mode or from the
                    // timeline.
                    AddBabyOrPetGuideActivity.Companion.launchActivity(v.getContext(), adapter.isMapMode ? "tag_top" : "timeline_top");
                }
            }
        }
    }
}
