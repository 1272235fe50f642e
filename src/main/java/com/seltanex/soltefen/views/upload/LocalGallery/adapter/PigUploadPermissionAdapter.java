/*
 * Lists upload visibility choices: three fixed group rows (private, myself, custom) followed by
 * one row per family member. The chosen option lives in the shared EnterBean's type. Rows read the
 * adapter's mode, flags and bean when bound, and clicks write back to the bean and refresh rows.
 * setFamilyMembers supplies members with the current user first, and setStatus,
 * setMyselfPrivacyJustMyself and setMyselfDisable change state and redraw the rows affected.
 * getPrivacyType maps bean.type 1 to "myself", 0 to "private" and any other value to "custom".
 */
package com.seltanex.soltefen.views.upload.LocalGallery.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;

import java.util.List;

public class PigUploadPermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Positions 0 to 2 use ITEM_TYPE_GROUP and every later position uses ITEM_TYPE_MEMBER.
     */
    public static final int ITEM_TYPE_GROUP = 1;
    public static final int ITEM_TYPE_MEMBER = 2;

    private List<IMember> familyMembers;
    /**
     * Mode 1 draws row text in white; only mode 0 tints the group check marks.
     */
    private int mode = 0;

    boolean multiBaby;
    /**
     * Selects which pair of texts row 1 shows.
     */
    private boolean justMyself = true;
    /**
     * When set, row 1's name is greyed and clicks on it are ignored.
     */
    private boolean myselfDisable = false;

    private PigUploadPermissionActivity.EnterBean bean;
    public PigUploadPermissionAdapter(PigUploadPermissionActivity.EnterBean bean) {
        super();
        this.bean = bean;
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    /**
     * Moves the current user to index 0 of the caller's list, changing that list in place. If the
     * user is not in it, the user found by id is inserted instead, when found. A null list leaves
     * only the three group rows.
     */
    public void setFamilyMembers(boolean babyModel, List<IMember> members) {
        this.multiBaby = babyModel;
        familyMembers = members;

        IMember myselfCan = null;
        if (familyMembers != null) {
            for (int i = 0; i < familyMembers.size(); i++) {
                IMember member = familyMembers.get(i);
                if (member.isMyself()) {
                    myselfCan = member;
                    // The loop breaks right after the removal, so shifted indexes are never read.
                    familyMembers.remove(member);
                    break;
                }
            }

            if (myselfCan != null) {
                familyMembers.add(0, myselfCan);
            } else {
                // Fallback: looks up the member whose id is the user id as text. If none is found,
                // the list gets no current user at the top.
                myselfCan = MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "");
                if (myselfCan != null)
                    familyMembers.add(0, myselfCan);
            }
        }

        // A full refresh, because both the member rows and the custom row's enabled look depend on
        // the list.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than ITEM_TYPE_GROUP gets a member row.
        if(viewType != ITEM_TYPE_GROUP){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mission_permission_member_item, parent ,false);
            return new MemberVH(view, this);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mission_permission_group_item, parent, false);
            return new GroupVH(view, this);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A group row's position is its privacy type. The member at position p is familyMembers[p
        // - 3], so position 5 shows the third member.
        if (position < 3) {
            GroupVH vh = (GroupVH) holder;
            vh.setData(position, justMyself, myselfDisable);
        } else {
            MemberVH vh = (MemberVH) holder;
            vh.setData(familyMembers.get(position - 3));
        }
    }

    @Override
    public int getItemCount() {
        // The three group rows are always counted, even with no members.
        int count = 3;
        if(familyMembers != null)
            count += familyMembers.size();
        return count;
    }

    public void setStatus(int status) {
        // Does nothing without a bean. Otherwise every row is rebound so the group check marks and
        // member checkboxes follow the new type.
        if (null == bean) return;
        bean.type = status;

        notifyDataSetChanged();
    }

    public void setMyselfPrivacyJustMyself(boolean visible){
        if(justMyself == visible)
            return;
        justMyself = visible;

        // Only row 1 shows the justMyself texts, so only it is redrawn.
        notifyItemChanged(1);
    }

    public void setMyselfDisable(boolean disable){
        if(myselfDisable == disable)
            return;
        myselfDisable = disable;

        // Runs whenever the flag changes, in either direction. If "myself" (type 1) is selected,
        // the choice drops to private (type 0) and row 0 is redrawn.
        if(bean.type == 1) {
            bean.type = 0;
            notifyItemChanged(0);
        }

        notifyItemChanged(1);
    }
    public String getPrivacyType(){
        String privacy;
        switch (bean.type){
            case 1:
                privacy = "myself";
                break;
            case 0:
                privacy = "private";
                break;
            default:
                privacy = "custom";
                break;
        }
        return privacy;
    }

    public static class GroupVH extends RecyclerView.ViewHolder {

        @BindView(R.id.mission_permission_group_cb)
        ImageView mCB;
        @BindView(R.id.mission_permission_group_name_tv)
        TextView mNameTV;
        @BindView(R.id.mission_permission_group_desc_tv)
        TextView mDescTV;

        /**
         * Equals the row position (0, 1 or 2) and is compared with bean.type.
         */
        int type;
        PigUploadPermissionAdapter mAdapter;
        private boolean myselfDisable;

        public GroupVH(View itemView, PigUploadPermissionAdapter adapter) {
            super(itemView);
            mAdapter = adapter;
            ButterKnife.bind(this, itemView);
        }

        /**
         * Text colors are reset first, so the greyed name set below never lingers on a recycled
         * holder.
         */
        public void setData(int type, boolean justMyself, boolean myselfDisable) {
            this.type = type;
            this.myselfDisable = myselfDisable;
            mNameTV.setTextColor(mAdapter.mode==1?
                    Color.WHITE:ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
            mDescTV.setTextColor(mAdapter.mode==1?
                    Color.WHITE: ResourceUtils.getColorResource(R.color.hint));

            ViewHelper.resetLayoutParams(mCB).setLeftMargin(DeviceUtils.dpToPx(10)).requestLayout();
            boolean checked = false;
            switch (type) {
                case 0:
                    mNameTV.setText(R.string.rdo_visibility_private);
                    mDescTV.setText(R.string.chat_msg_group_select_all);
                    break;
                case 1:
                    mNameTV.setText(justMyself?R.string.rdo_visibility_myself:R.string.privacy_myself_and_otherself);
                    mDescTV.setText(justMyself?R.string.visible_to_me: R.string.privacy_myself_and_otherself_tips);
                    if(myselfDisable) {
                        mNameTV.setTextColor(ResourceUtils.getColorResource(R.color.hint));
                    }
                    break;
                default:
                    mNameTV.setText(R.string.me_and_others_can_see2);
                    mDescTV.setText(R.string.family_part_can_see_tips);
                    // The custom row is greyed when there are no members, matching clickGroupRoot,
                    // which then leaves the type unchanged.
                    if(!canCustomGroupEnable()){
                        mNameTV.setTextColor(ResourceUtils.getColorResource(R.color.hint));
                    }
                    break;
            }

            // The row is checked only when its position equals bean.type; for example bean.type 2
            // checks the custom row.
            if (null != mAdapter.bean && mAdapter.bean.type == type) {
                checked = true;
            }

            mCB.setImageResource(checked ? R.drawable.chk_check_bb : R.drawable.chk_unselected_blue);
            mCB.setAlpha(checked ? 1f : 0.5f);
            if (checked) {
                mCB.setPadding(0, 0, 0, 0);
            } else {
                mCB.setPadding(DeviceUtils.dpToPx(16), DeviceUtils.dpToPx(16), DeviceUtils.dpToPx(16), DeviceUtils.dpToPx(16));
            }
            if (mAdapter.mode==0) {
                if (checked)
                    mCB.setColorFilter(ResourceUtils.getColorResource(R.color.soltefen_green));
                else
                    mCB.setColorFilter(ResourceUtils.getColorResource(R.color.hint));
            } else {
                mCB.setColorFilter(null);
            }
        }

        private boolean canCustomGroupEnable() {
            return mAdapter.familyMembers != null && mAdapter.familyMembers.size() > 0;
        }

        @OnClick(R.id.mission_permission_group_root)
        void clickGroupRoot(View view) {
            // Clicking the already selected row does nothing, so the listener is not called again.
            if (type == mAdapter.bean.type)
                return;

            switch (type) {
                case 0:
                    mAdapter.setStatus(type);
                    if(mAdapter.mPrivacyChangeListener != null){
                        mAdapter.mPrivacyChangeListener.onPrivacyChange("private");
                    }
                    break;
                case 1:
                    // A disabled "myself" row changes nothing and does not notify the listener.
                    if(myselfDisable)
                        return;

                    mAdapter.setStatus(type);
                    if(mAdapter.mPrivacyChangeListener != null){
                        mAdapter.mPrivacyChangeListener.onPrivacyChange("myself");
                    }
                    break;
                default:
                    // Without members the custom type is not applied, yet the listener still
                    // receives "custom".
                    if (canCustomGroupEnable()) {

                        mAdapter.setStatus(type);
                    }
                    if(mAdapter.mPrivacyChangeListener != null){
                        mAdapter.mPrivacyChangeListener.onPrivacyChange("custom");
                    }
                    break;
            }
        }
    }

    /**
     * Read by group rows on click; it may stay null, in which case choices are only stored in the
     * bean.
     */
    public PigUploadPermissionClickListener mPrivacyChangeListener;

    public static class MemberVH extends RecyclerView.ViewHolder {
        @BindView(R.id.mission_permission_member_cb)
        ImageView mCB;
        @BindView(R.id.mission_permission_member_avatar_iv)
        ImageView mAvatarIV;
        @BindView(R.id.mission_permission_member_name_tv)
        TextView mNameTV;
        @BindView(R.id.mission_permission_member_desc_tv)
        TextView mDescTV;

        private PigUploadPermissionAdapter mAdapter;
        public MemberVH(View itemView, PigUploadPermissionAdapter adapter) {
            super(itemView);
            mAdapter = adapter;
            ButterKnife.bind(this, itemView);
        }
        private IMember member;
        public void setData(IMember member) {
            // Kept so clickItem acts on the member bound last.
            this.member = member;
            member.showMemberAvatar(mAvatarIV);
            mNameTV.setText(member.getReallyName());
            if (member.isMyself()) {
                mDescTV.setText(Global.getString(R.string.relation_me));
                mDescTV.setVisibility(View.VISIBLE);
            } else {
                // The current user always shows the "me" label. Other members hide the relation
                // when it is unset or in multiBaby mode.
                if (member.isUnsetRelation() || mAdapter.multiBaby) {
                    mDescTV.setVisibility(View.GONE);
                } else {
                    mDescTV.setText(member.getDisplayRelation());
                    mDescTV.setVisibility(View.VISIBLE);
                }
            }
            mNameTV.setTextColor(mAdapter.mode==1?
                    Color.WHITE:ResourceUtils.getAppMainColor());
            mDescTV.setTextColor(mAdapter.mode==1?
                    Color.WHITE: ResourceUtils.getColorResource(R.color.hint));

            // The current user's checkbox always looks selected, matching clickItem, which ignores
            // clicks on that row.
            mCB.setAlpha(mAdapter.bean.isCustomMemberSelected(member.getMId()) || member.isMyself() ? 1f : 0.5f);
            mCB.setImageResource((mAdapter.bean.isCustomMemberSelected(member.getMId()) || member.isMyself()) ? R.drawable.cb_s_c : R.drawable.cb_s_u);
            // Member checkboxes are shown only while the custom type (2) is selected.
            if (mAdapter.bean.type == 2) {
                mCB.setVisibility(View.VISIBLE);
            } else {
                mCB.setVisibility(View.GONE);
            }
            itemView.findViewById(R.id.mission_permission_member_root).setPadding(DeviceUtils.dpToPx(67), 0, 0, 0);
        }

        @OnClick(R.id.mission_permission_member_root)
        void clickItem(View view) {
            if(member.isMyself()){
                return;
            }
            // The bean records the member choice. Every row is then rebound, and saveType is
            // called after that.
            mAdapter.bean.selectCustomMember(member.getMId());
            mAdapter.notifyDataSetChanged();

            mAdapter.bean.saveType();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Splits at 3 in the same way as onBindViewHolder, so each group position gets a GroupVH
        // to cast to.
        if(position < 3){
            return ITEM_TYPE_GROUP;
        }else {
            return ITEM_TYPE_MEMBER;
        }
    }

    public  interface PigUploadPermissionClickListener{
        void onPrivacyChange(String privacy);
    }

    public PigUploadPermissionActivity.EnterBean getBean() {
        return bean;
    }
}
