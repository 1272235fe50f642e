/*
 * Lists InviteBabyPermissionBean entries as rows with a circular avatar, a name and a text worked
 * out from the birthday. The base adapter inflates login_app_member_item for each row, hands it to
 * createNewViewHolder, and calls onBaseBindViewHolder. That method passes the item at the position
 * to the holder's bindData.
 */
package com.seltanex.soltefen.views.auth.loading.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean;

import java.util.Date;

public class LoadingAppMemberAdapter extends BaseRecycleViewAdapter<InviteBabyPermissionBean, LoadingAppMemberAdapter.MemberVH> {

    @Override
    public LoadingAppMemberAdapter.MemberVH createNewViewHolder(View v) {
        return new LoadingAppMemberAdapter.MemberVH(v);
    }

    @Override
    public void onBaseBindViewHolder(LoadingAppMemberAdapter.MemberVH holder, int position) {
        // The data lookup is left to the base class; the holder does all the view filling.
        holder.bindData(getDataWithPosition(position));
    }

    @Override
    public int setLayoutContent() {
        return R.layout.login_app_member_item;
    }

    /**
     * Holder for one row; its three views are filled in by the generated binding before bindData
     * runs.
     */
    public static class MemberVH extends BaseViewHolder<InviteBabyPermissionBean> {
        @BindView(R.id.login_app_member_item_avatar_iv)
        ImageView iv;
        @BindView(R.id.login_app_member_item_name_tv)
        TextView nameTv;
        @BindView(R.id.login_app_member_item_desc_tv)
        TextView descTv;

        public MemberVH(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(InviteBabyPermissionBean data) {
            super.bindData(data);
            ImageLoaderHelper.getInstance().showCircle(data.profile_picture, iv);
            nameTv.setText(data.name);
            // The description is worked out from the birthday against the current date at bind
            // time, so it can change between binds.
            descTv.setText(DateHelper.ymddayFromBirthday(data.birthday, new Date()));
        }
    }
}
