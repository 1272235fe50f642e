/*
 * Shows one pending family recommendation or incoming invitation at a time, drawn from the queue
 * in EnterBean.data. The queue comes from a retained instance, from the sticky event posted by
 * launchActivity, or from two server loads that run in sequence (recommendations, then
 * invitations). Loading the queue and the ignore and confirm actions go to
 * FamilyRecommendPresenter, which is built with this activity. showWithData fills the header,
 * description and baby list for one RecommendModel. A permission picked in
 * RelationPermissionSettingActivity comes back through onActivityResult into mDefaultPermission
 * and the permission label.
 */
package com.seltanex.soltefen.views.familytree.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.dragToOff.DragToOffHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.base.Role;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.circle.recommend.RecommendModel;
import com.seltanex.soltefen.views.familytree.model.FamilyRelation;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.im.permission.RelationPermissionSettingActivity;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FamilyRecommendActivity extends BaseActivityV2 {
    @BindView(R.id.family_recommend_avatar)
    ImageView mAvatarIV;
    @BindView(R.id.family_recommend_name)
    TextView mNameTV;
    @BindView(R.id.family_recommend_phone)
    TextView mPhoneTV;
    @BindView(R.id.family_recommend_desc)
    TextView mDescTV;
    @BindView(R.id.family_recommend_permission_tv)
    TextView mPermissionTV;
    @BindView(R.id.family_recommend_rv)
    RecyclerView mRV;
    @BindView(R.id.family_recommend_tips)
    TextView mTips;
    @BindView(R.id.family_recommend_bottom_menu)
    ViewGroup mBottomMenu;
    @BindView(R.id.family_recommend_invite)
    TextView mConfirmBtn;
    @BindView(R.id.family_recommend_ignore)
    TextView mIgnoreBtn;
    private FamilyRecommendPresenter presenter;

    /**
     * Set by showInvite and showRecommend; while it is empty, tapping the avatar does nothing.
     */
    private String avatarUrl;
    /**
     * Passed to presenter.confirm. It is true when the invitation is a family one or the
     * recommended member is already our family.
     */
    private boolean addToFamily;
    /**
     * Created on the first avatar tap. Once it exists, onBackPressed lets it consume back first,
     * for example to close the enlarged photo.
     */
    private DragToOffHelper dtoHelper;

    /**
     * Never null after getIntentDataInActivityBase. data is the queue, and fromWhere selects the
     * registration-only behaviour.
     */
    public EnterBean enterBean;
    /**
     * Role key for the album permission. showInvite fills it only while it is null, so a value
     * picked on the permission screen survives re-rendering. For recommendations it stays null
     * unless onActivityResult sets it.
     */
    public String mDefaultPermission;
    IMember permissionWithMeFakeMember;//被授权用到的IMember

    @Override
    public int onCreateBase() {
        return R.layout.family_recommend_activity;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the sticky EnterBean posted by launchActivity means a later launch cannot pick
        // up a stale one, so a recreated screen takes the one it retained. Without one, the screen
        // loads its queue from the server.
        enterBean = (EnterBean) getLastCustomNonConfigurationInstance();
        // The fallback EnterBean has null data and a null fromWhere. loadDataOnCreate therefore
        // fetches from the server, and no registration branch matches.
        if(enterBean == null)
            enterBean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
        if(enterBean == null)
            enterBean = new EnterBean((String) null);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Keeping enterBean across a configuration change also keeps the items the server loads
        // appended to it.
        return enterBean;
    }

    @Override
    protected void initActivityBaseView() {
        mRV.setLayoutManager(new LinearLayoutManager(this));

        presenter = new FamilyRecommendPresenter(this);

        if(enterBean!=null) {
            // Both registration origins hide the back button, which matches onBackPressed ignoring
            // back for them.
            if ("register_code_to_ai".equals(enterBean.fromWhere)) {
                hideBackBtn();
                THStatisticsUtils.recordEventOnlyToFB("login_register_request");
            } else if ("register_code2confirm".equals(enterBean.fromWhere)) {
                hideBackBtn();
            }
        }

        // fromWhere may be null here, for example when the queue is built from the server.
        THStatisticsUtils.recordEventOnlyToFB("ir_member_enter", "from", enterBean!=null ? enterBean.fromWhere : null);
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened from either registration origin, back does nothing.
        if("register_code_to_ai".equals(enterBean.fromWhere) || "register_code2confirm".equals(enterBean.fromWhere)){
            return;
        }
        //drag to off接管BACK事件
        if(dtoHelper!=null && dtoHelper.handleBackPressed()){
            return;
        }
        // The static latest invite key is cleared only on this normal exit, not when back is
        // swallowed above.
        FamilyServerFactory.gLatestInviteKey = null;
        super.onBackPressed();
    }

    @Override
    protected void loadDataOnCreate() {
        // A non-empty queue from the launcher renders directly. Otherwise recommendations are
        // fetched first, and invitations only after that fetch succeeds.
        if(enterBean.data!=null && !enterBean.data.isEmpty()){
            presenter.loadData();
        }else {
            presenter.loadRecommendData(new DataCallback<List<RecommendModel>>() {
                @Override
                public void dataLoadSuccess(List<RecommendModel> object, Object... args) {
                    // data is null when enterBean was built with the String constructor.
                    if (enterBean.data==null) {
                        enterBean.data = new ArrayList<>();
                    }
                    // loadData runs after each non-empty batch, so it can run twice: once for
                    // recommendations and again after invitations are appended. An empty
                    // recommendation list does not stop the invitation load.
                    if(object!=null && !object.isEmpty()) {
                        enterBean.data.addAll(object);
                        presenter.loadData();
                    }

                    presenter.loadInviteData(new DataCallback<List<RecommendModel>>() {
                        @Override
                        public void dataLoadSuccess(List<RecommendModel> object, Object... args) {
                            if (enterBean.data==null) {
                                enterBean.data = new ArrayList<>();
                            }
                            if(object!=null && !object.isEmpty()) {
                                enterBean.data.addAll(object);
                                presenter.loadData();
                            }
                        }

                        @Override
                        public void dataLoadFail(Object... args) {

                        }
                    });
                }

                @Override
                public void dataLoadFail(Object... args) {
                    // If recommendations fail, the screen closes and invitations are never
                    // requested.
                    finish();
                }
            });
        }
    }

    /**
     * The tips line and the permission row are hidden for every item; showRecommendProcessedView
     * and refreshAlbumPermission can show them again. When the model has an invitation, that takes
     * precedence over its member.
     */
    public void showWithData(RecommendModel model) {
        mTips.setVisibility(View.GONE);
        mPermissionTV.setVisibility(View.GONE);
        if (model.invitation != null) {
            showInvite(model.invitation);
        } else {
            showRecommend(model.member);
        }
    }

    private void showInvite(InvitationForFamiHouse.Invitation invite) {
        // Made visible on each render, because the branches below may hide it for an item with no
        // babies.
        mRV.setVisibility(View.VISIBLE);
        addToFamily = invite.isFamily();
        setTitle(invite.isFamily() ? R.string.family_member_request : R.string.relative_request);
        avatarUrl = invite.from_user.getAvatar();
        ImageLoaderHelper.getInstance().showCircle(invite.from_user.getAvatar(), mAvatarIV);
        mNameTV.setText(invite.from_user.getName());
        mPhoneTV.setText(invite.from_user.email);
        String pronoun = Global.getString("female".equals(invite.from_user.gender)?R.string.cap_she:R.string.cap_he);

        // Registration branch: every baby in the invitation is listed, including babies already in
        // the member cache.
        if("register_code_to_ai".equals(enterBean.fromWhere) || "register_code2confirm".equals(enterBean.fromWhere)){
            mDescTV.setText(invite.long_message);

            List<InviteBabyPermissionBean> invitePermission = new ArrayList<>();
            if(invite.babies!=null){
                invitePermission.addAll(invite.babies);

                // With exactly one baby, its family detail is fetched to refresh the member cache.
                // The list shown does not wait for it, and a failure is ignored.
                if(invite.babies.size()==1){
                    FamilyServerFactory.getFamilyDetailById(invite.babies.get(0).id+"", new THDataCallback<FamilyRelation>(){
                        @Override
                        public void dataLoadSuccess(int webStatus, FamilyRelation object) {
                            MemberProvider.getInstance().updateMemberCache(object);
                        }

                        @Override
                        public void dataLoadFail(int ResultCode, ServerError error) {

                        }
                    });
                }
            }

            // An empty list hides the list view. Otherwise the adapter is created on the first
            // render and reused on later ones, with its data replaced.
            if(invitePermission.isEmpty()){
                mRV.setVisibility(View.GONE);
            } else if(mRV.getAdapter() == null) {
                FamilyRecommendAuthorizedToMeAdapter adapter = new FamilyRecommendAuthorizedToMeAdapter();
                adapter.setData(invitePermission);
                mRV.setAdapter(adapter);
            } else {
                ((FamilyRecommendAuthorizedToMeAdapter)mRV.getAdapter()).setData(invitePermission);
                mRV.getAdapter().notifyDataSetChanged();
            }
        }
        else if(invite.invitee_babies!=null && !invite.invitee_babies.isEmpty()){
            mDescTV.setText(invite.long_message);

            // Family invitations default to "can_upload" and others to "can_view", unless a
            // permission was already chosen.
            if(mDefaultPermission == null) {
                if(invite.isFamily()) {
                    mDefaultPermission = "can_upload";
                }else{
                    mDefaultPermission = "can_view";
                }
            }
            // refreshAlbumPermission reads the presenter's current model, not this invite. If that
            // model has no invitation, the row stays hidden.
            if (invite.permission_nil) {
                refreshAlbumPermission();
            }
            if(mRV.getAdapter() == null) {
                FamilyRecommendAuthorizedToMeAdapter adapter = new FamilyRecommendAuthorizedToMeAdapter();
                adapter.setData(invite.invitee_babies);
                mRV.setAdapter(adapter);
            } else {
                ((FamilyRecommendAuthorizedToMeAdapter)mRV.getAdapter()).setData(invite.invitee_babies);
                mRV.getAdapter().notifyDataSetChanged();
            }

        }else{
            mDescTV.setText(invite.long_message);

            List<InviteBabyPermissionBean> invitePermission = new ArrayList<>();
            if(invite.babies!=null){
                invitePermission.addAll(invite.babies);
                // Removing through the iterator avoids a ConcurrentModificationException while
                // filtering.
                Iterator<InviteBabyPermissionBean> it = invitePermission.iterator();
                while (it.hasNext()){
                    IMember m = MemberProvider.getInstance().getMemberById(it.next().id+"");
                    if(m!=null){
                        it.remove();
                    }
                }
            }

            if(invitePermission.isEmpty()){
                mRV.setVisibility(View.GONE);
            } else if(mRV.getAdapter() == null) {
                FamilyRecommendAuthorizedToMeAdapter adapter = new FamilyRecommendAuthorizedToMeAdapter();
                adapter.setData(invitePermission);
                mRV.setAdapter(adapter);
            } else {
                ((FamilyRecommendAuthorizedToMeAdapter)mRV.getAdapter()).setData(invitePermission);
                mRV.getAdapter().notifyDataSetChanged();
            }

            // Auto-skip: the invite is addressed to the current user, the sender is cached with
            // the same family-or-relative kind as the invite, and no new babies remain. ignore()
            // is then called and the method returns before the padding and fake-member steps.
            if(invite.invitee.isCurrentUser()) {
                IMember fromUserM = MemberProvider.getInstance().getMemberById(invite.from_user.id + "");
                if (fromUserM != null
                        && ((fromUserM.isOurFamily() && invite.isFamily())
                        || (!fromUserM.isOurFamily() && !invite.isFamily())) && invitePermission.isEmpty()) {
                    presenter.ignore();
                    return;
                }
            }
        }

        // A single list row pushes the bottom menu down. For example, a 2000 px screen with a 60
        // px status bar, a 150 px action bar and 550dp = 1650 px gives remain = 140. That exceeds
        // 5dp (15 px), so the padding is 60 px on top and 140 px at the bottom.
        if (mRV.getAdapter() != null && mRV.getAdapter().getItemCount() == 1){
            int remain = DeviceUtils.screenHPixels - DeviceUtils.statusBarHeight
                    - DeviceUtils.getActionBarHeight() - DeviceUtils.dpToPx(550);
            if (remain > DeviceUtils.dpToPx(5)) {
                mBottomMenu.setPadding(0, DeviceUtils.dpToPx(20), 0, remain);
            }
        }

        //邀请预授权被授权的IMember
        permissionWithMeFakeMember = invite.getPermissionWithMeFakeMember();
    }

    /**
     * The reason is the UserRelation's own reason when that is non-empty, otherwise "your
     * <relation>". A non-empty long_reason later replaces the whole description.
     */
    private void showRecommend(IMember member) {
        addToFamily = member.isOurFamily();
        setTitle(member.isOurFamily() ? R.string.family_member_recommend : R.string.friend_member_recommend);
        avatarUrl = member.getMAvatar();
        member.showMemberAvatar(mAvatarIV);
        mNameTV.setText(member.getMName());
        String reason;
        if (member instanceof UserRelation && !TextUtils.isEmpty(((UserRelation) member).reason)) {
            UserRelation userRelationWithReason = (UserRelation) member;
            reason = userRelationWithReason.reason;
        } else {
            reason = Global.getString(R.string.yours_sb, member.getDisplayRelation());
        }
        // Adopted members show their phone or email. Other members show their birthday or age, and
        // their text takes a she/he pronoun.
        if (member.isAdopted()) {
            mPhoneTV.setText(member.getPhoneOrEmail());
            mDescTV.setText(Global.getString(R.string.family_recommend_desc, member.getMName(), reason
                    , member.isOurFamily() ? Global.getString(R.string.relation_family) : Global.getString(R.string.relation_relative)));
        } else {
            mPhoneTV.setText(member.getMDisplayBirthdayAge());
            String pronoun = Global.getString("female".equals(member.getMGender())?R.string.cap_she:R.string.cap_he);
            mDescTV.setText(Global.getString(R.string.family_recommend_desc2, member.getMName(), reason
                    , member.isOurFamily() ? Global.getString(R.string.relation_family) : Global.getString(R.string.relation_relative), pronoun));
        }

        if(member instanceof UserRelation){
            UserRelation mur = (UserRelation) member;
            if(!TextUtils.isEmpty(mur.long_reason)){
                mDescTV.setText(mur.long_reason);
            }
        }

        mRV.setVisibility(View.GONE);
        // The button says add to family for our family; otherwise it names the relative relation.
        mConfirmBtn.setText(member.isOurFamily()?Global.getString(R.string.add_to_my_family):Global.getString(R.string.add_to_my_family_relative,Global.getString(R.string.relation_relative)));
    }

    /**
     * Stays visible until the next showWithData hides it.
     */
    public void showRecommendProcessedView() {
        mTips.setVisibility(View.VISIBLE);
    }

    //页面回到前台时刷新数据
    boolean canReloadData = false;
    @Override
    protected void onResume() {
        super.onResume();

        // The flag starts false, so the first resume after creation does not reload; only a return
        // after a pause does.
        if(canReloadData) {
            presenter.reload();
            canReloadData = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Set on every pause, including leaving for the permission screen, so the data reloads on
        // return.
        canReloadData = true;
    }

    @OnClick(R.id.family_recommend_avatar)
    void clickAvatarView(View v) {
        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }

        // Created lazily and reused, so onBackPressed can hand back to the same helper.
        if(dtoHelper==null)
            dtoHelper = new DragToOffHelper(this);
        dtoHelper.showSinglePhoto(mAvatarIV, avatarUrl);
    }

    /**
     * Opens permission settings for the current user's cached member paired with the invitation's
     * fake member, then records a statistics event.
     */
    void clickPermissionWithMe(View v) {
        RelationPermissionSettingActivity.launchActivity(v.getContext()
                , MemberProvider.getInstance().getMemberById(UserProvider.getUserId()+"")
                , permissionWithMeFakeMember);
        THStatisticsUtils.recordEventOnlyToOurServer("login_registered_family_recommend_change_permission", null);
    }

    @OnClick(R.id.family_recommend_ignore)
    void clickIgnoreBtn(View v) {
        // Ignore is sent before the clipboard is cleared; confirm below uses the same order.
        presenter.ignore();
        clearClipboard();
    }

    @OnClick(R.id.family_recommend_invite)
    void clickConfirmBtn(View v) {
        // addToFamily, set by the last render, decides whether confirm adds the person as family
        // or as a relative.
        presenter.confirm(addToFamily);
        clearClipboard();
    }

    @OnClick(R.id.family_recommend_permission_tv)
    void clickPermissionBtn(View v) {
        // For recommendations mDefaultPermission can still be null here, since only showInvite or
        // onActivityResult assigns it.
        RelationPermissionSettingActivity.launchActivity(this, mDefaultPermission);
    }

    /**
     * Builds an HTML label: the family or friends permission text followed by the role name and "
     * >" in blue. It does nothing when the presenter's current model is not an invitation.
     */
    private void refreshAlbumPermission() {
        if (presenter.getCurrentRecommendModel().invitation == null) {
            return;
        }
        if (presenter.getCurrentRecommendModel().invitation.isFamily()) {
            mPermissionTV.setText(Html.fromHtml(Global.getString(R.string.add_family_permission)
                    + " <font color='#64beff'>" + Role.getRole(mDefaultPermission) + " ></font>"));
        } else {
            mPermissionTV.setText(Html.fromHtml(Global.getString(R.string.add_friends_permission)
                    + " <font color='#64beff'>" + Role.getRole(mDefaultPermission) + " ></font>"));
        }
        mPermissionTV.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK with a "permission" extra updates the role and stays on this item. Any other
        // result from the permission screen, or request 1001, moves on to the next item.
        if (requestCode == RelationPermissionSettingActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                mDefaultPermission = data.getStringExtra("permission");
                refreshAlbumPermission();
                return;
            }
            presenter.processToNext();
        } else if (requestCode == 1001) {
            presenter.processToNext();
        }
    }

    /**
     * The EnterBean goes through a sticky EventBus event rather than intent extras.
     * getIntentDataInActivityBase removes it, so it is consumed once.
     */
    public static void launchActivity(Context context, EnterBean data) {
        Intent intent = new Intent(context, FamilyRecommendActivity.class);
        EventBus.getDefault().postSticky(data);
        context.startActivity(intent);
    }

    /**
     * Carries the queue of items to show and the origin tag that switches on the registration
     * behaviour.
     */
    public static class EnterBean {
        public List<RecommendModel> data;
        public String fromWhere;

        /**
         * Single-item queue with a null fromWhere, so loadDataOnCreate renders it without a server
         * fetch.
         */
        public EnterBean(RecommendModel data) {
            this.data = new ArrayList<>();
            this.data.add(data);
        }

        /**
         * Leaves data null, so loadDataOnCreate fills the queue from the server.
         */
        public EnterBean(String fromWhere) {
            this.fromWhere = fromWhere;
        }
    }
}
