/*
 * Shows one family member (memberChildFamily) as seen from another member (memberChild). From here
 * an admin can edit the relation and the album permission, or delete the member. launchActivity
 * hands both members over in a sticky EventBus event, which getIntentDataInActivityBase consumes.
 * getLaunchActivityIntent passes only ids, so loadDataOnCreate first fetches the relation from the
 * server and then runs itself again. Once both members exist, updateMemberInfo, updateOptions and
 * refreshPermission fill the views, and the "tag" extra chooses between a read-only role view and
 * album-permission editing. Each edit goes through a FamilyServerFactory callback that updates the
 * in-memory model, re-renders the views and may post MemberUpdateEvent or MemberDeleteEvent.
 */
package com.seltanex.soltefen.views.familytree.memberlist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.base.Role;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.babybook.circle.widget.InputDialog;
import com.seltanex.soltefen.views.familytree.create.widget.NewSelectRelationDialog;
import com.seltanex.soltefen.views.familytree.events.MemberDeleteEvent;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.familytree.model.FamilyRelation;
import com.seltanex.soltefen.views.familytree.model.MemberInvitationBean;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.familytree.views.helper.RelationSetGuideHelper;
import com.seltanex.soltefen.views.home.list.views.GuideView;
import com.seltanex.soltefen.views.im.permission.RelationPermissionSettingActivity;
import com.seltanex.soltefen.views.invite.model.PostInvitationBean;
import com.seltanex.soltefen.views.mice2020.dialog.MemberDeleteDialog;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class FamilyDetailActivity extends BaseActivityV2 {
    /**
     * Member from whose side the relation is described. Its isAdmin decides whether permissions,
     * the relation row and the delete menu can be used. It is set from the sticky event or, in the
     * id path, from the MemberProvider cache.
     */
    IMember memberChild;
    /**
     * Member this screen displays and edits. It is null until the sticky event or the server fetch
     * supplies it, and no view is bound while it is null.
     */
    IMember memberChildFamily;

    @BindView(R.id.detail_family_avatar_iv) ImageView mAvatarIV;
    @BindView(R.id.detail_family_name_tv)   TextView mNameTV;
    @BindView(R.id.detail_family_desc_tv)   TextView mDescTV;
    @BindView(R.id.detail_family_relation_btn)  ViewGroup relationBtn;
    @BindView(R.id.detail_family_relation_tv)   TextView relationTV;
    @BindView(R.id.detail_family_relation_tv2)   TextView relationTV2;

    @BindView(R.id.family_detail_admin_btn)
    ViewGroup adminBtn;
    @BindView(R.id.family_detail_admin_switch)
    Switch adminSwitch;
    @BindView(R.id.family_detail_c1)
    View permissionC1;
    @BindView(R.id.family_detail_c2)
    View permissionC2;

    @BindView(R.id.family_detail_admin_tv2)
    TextView permissionTitleTips;
    @BindView(R.id.family_detail_p1)
    ViewGroup permission1;
    @BindView(R.id.family_detail_p2)
    ViewGroup permission2;
    @BindView(R.id.family_detail_t11)
    TextView permissionTv1;
    @BindView(R.id.family_detail_t12)
    TextView permissionTv2;

    GuideView guideView;

    /**
     * True only while refreshPermission sets the switch from the model, so the switch listener can
     * tell those changes from user taps.
     */
    private boolean refreshingPermission;

    /**
     * Request code used when the caller is an AppCompatActivity; that caller receives RESULT_OK
     * after a successful delete.
     */
    public static final int FAMILY_DETAIL_REQUEST_CODE = 1901;

    /**
     * Carries ids only and posts no sticky event, so memberChildFamily starts null and
     * loadDataOnCreate fetches it using "user_id" and "id".
     */
    public static Intent getLaunchActivityIntent(Context context, String mFamilyId, String mMemberId) {
        Intent intent = new Intent(context, FamilyDetailActivity.class);
        intent.putExtra("id", mFamilyId);
        intent.putExtra("user_id", mMemberId);
        return intent;
    }

    /**
     * The members travel in a sticky event rather than in the intent. isAlbumPermission is stored
     * as "tag" and picks the permission section that updateOptions builds.
     */
    public static void launchActivity(Context context, IMember memberChild, IMember memberChildFamily, boolean isAlbumPermission) {
        Intent intent = new Intent(context, FamilyDetailActivity.class);
        intent.putExtra("tag", isAlbumPermission);

        // Posted before the activity starts so getIntentDataInActivityBase can find it. EventBus
        // keeps one sticky event per class, so a second launch before that point replaces this
        // one.
        EventBus.getDefault().postSticky(new FamilyDetailEnterBean(memberChild, memberChildFamily));

        // Only an AppCompatActivity can start for a result; any other context starts the screen
        // without one.
        if(context instanceof AppCompatActivity)
            ((AppCompatActivity) context).startActivityForResult(intent, FAMILY_DETAIL_REQUEST_CODE);
        else{
            context.startActivity(intent);
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.family_detail_activity;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the event consumes it, so a later launch cannot pick up stale members. When no
        // event exists, both fields stay null.
        FamilyDetailEnterBean bean = EventBus.getDefault().removeStickyEvent(FamilyDetailEnterBean.class);
        if(bean != null) {
            this.memberChild = bean.memberChild;
            this.memberChildFamily = bean.memberChildFamily;
        }
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(null);
    }

    @Override
    protected void loadDataOnCreate() {
        // Id path: fetch the relation first; on success this method runs again and then takes the
        // view-binding branch below.
        if(memberChildFamily == null) {
            // Without a "user_id" there is nothing to fetch, so the screen closes at once.
            if(TextUtils.isEmpty(getIntent().getStringExtra("user_id"))) {
                finish();
                return;
            }

            FamilyServerFactory.getFamilyDetailById(getIntent().getStringExtra("user_id"),
                    getIntent().getStringExtra("id"),
                    new THDataCallback<FamilyRelation>() {
                        @Override
                        public void dataLoadSuccess(int code, FamilyRelation data) {
                            // The "id" extra is looked up as a member in the local cache to serve
                            // as memberChild.
                            memberChild = MemberProvider.getInstance().getMemberById(getIntent().getStringExtra("id"));
                            // A member not in the cache is seen from the signed-in user.
                            if(memberChild == null)
                                memberChild = MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "");
                            memberChildFamily = data;
                            if(memberChildFamily != null) {
                                // onPrepareOptionsMenu returned early while memberChildFamily was
                                // null, so the menu is rebuilt now. A null result does neither
                                // this nor the recursive call, and the views stay unfilled.
                                invalidateOptionsMenu();
                                loadDataOnCreate();
                            }
                        }

                        @Override
                        public void dataLoadFail(int code, ServerError error) {
                            finish();
                        }
                    });
            return;
        }
        // A header long-press copies getPhoneOrEmail, while a name long-press copies getMPhone
        // only. This handler consumes the event even when nothing is copied.
        findViewById(R.id.family_detail_header).setOnLongClickListener(v -> {
            String phoneNum = memberChildFamily!=null?memberChildFamily.getPhoneOrEmail():null;
            if (!TextUtils.isEmpty(phoneNum)) {
                ClipboardManager cmb = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("phoneNum", phoneNum);
                cmb.setPrimaryClip(clipData);
                THToast.show(R.string.copyToClipboardDone);
            }
            return true;
        });
        // These calls dereference both members, so they must run only after the null check above.
        updateMemberInfo();
        updateOptions();
        showSetRelationGuide();

        // The listener is attached after updateOptions, so the initial setChecked in
        // refreshPermission does not trigger it. Later setChecked calls from refreshPermission
        // are ignored.
        adminSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(refreshingPermission)
                    return;
                // A user toggle is routed through adminBtn to clickBtn, which flips can_manage in
                // the model; isChecked itself is not used.
                adminBtn.performClick();
            }
        });
    }

    /**
     * Fills the header from memberChildFamily; the phone text is formatted by showPrettyPhoneNum.
     */
    private void updateMemberInfo() {
        memberChildFamily.showMemberAvatar(mAvatarIV);
        mNameTV.setText(memberChildFamily.getMName());
        memberChildFamily.showVIPDiamond(mNameTV);
        mDescTV.setText(StringHelper.showPrettyPhoneNum(memberChildFamily.getMPhone()));
    }

    private void updateOptions() {
        relationTV.setText(Global.getString(R.string.relation_2sb, memberChild.getMDisplayName()));

        // A member outside the family is shown as "relative". So is the user looking at themself
        // while memberChild is outside the family. This writes to the model, not only to the
        // label.
        if (!memberChildFamily.isOurFamily() || (memberChildFamily.isMyself() && !memberChild.isOurFamily()))
            memberChildFamily.setMRelationship("relative");

        relationTV2.setText(memberChildFamily.getDisplayRelation(true));

        findViewById(R.id.family_detail_relation_arrow).setVisibility(View.VISIBLE);
        findViewById(R.id.detail_family_relation_btn).setClickable(true);
        adminBtn.setVisibility(View.GONE);

        permissionTitleTips.setText(Global.getString(R.string.setting_permission_admin_desc2, StringHelper.getSomebodysStr(memberChild.getMDisplayName())));

        // "tag" defaults to true when absent, so a screen opened from getLaunchActivityIntent uses
        // album-permission mode.
        if(!getIntent().getBooleanExtra("tag", true)) {
            permission2.setVisibility(View.GONE);
            permissionC1.setVisibility(View.GONE);

            // Role mode is read-only: it shows the role name and its description, with the second
            // row and its check hidden.
            permissionTv1.setText(Role.getRole(memberChildFamily.getPermission()));
            permissionTv2.setText(Role.getPermissionDescWithRole(memberChildFamily.getPermission(), memberChild.getMDisplayName()));

            // The relation row stays editable only when the displayed member is the user and
            // memberChild is an admin. Otherwise the arrow is hidden, the text moves 25dp right
            // into its place and clicks are disabled.
            if(!memberChildFamily.isMyself() || !memberChild.isAdmin()) {
                // In the locked case, a memberChild outside the family also forces the label to
                // "relative", whatever the model holds.
                if(!memberChild.isOurFamily())
                    relationTV2.setText(R.string.relation_relative);
                findViewById(R.id.family_detail_relation_arrow).setVisibility(View.INVISIBLE);
                relationTV2.setTranslationX(DeviceUtils.dpToPx(25.0));
                findViewById(R.id.detail_family_relation_btn).setClickable(false);
            }
        }else {
            // Album mode: row p1 describes can_upload and row p2 describes can_view. permissionC1
            // starts invisible until refreshPermission picks the check.
            permissionTv1.setText(R.string.setting_permission_album_sub_title_1);
            permissionTv2.setText(Role.getPermissionDescWithRole("can_upload", memberChild.getMDisplayName()));
            ((TextView)findViewById(R.id.family_detail_t22)).setText(Role.getPermissionDescWithRole("can_view", memberChild.getMDisplayName()));

            permissionC1.setVisibility(View.INVISIBLE);
            permission2.setVisibility(View.VISIBLE);
            // The admin toggle row appears only for an admin memberChild.
            if(memberChild.isAdmin()) {
                adminBtn.setVisibility(View.VISIBLE);
            }

            // Users cannot change their own permission: the switch is dimmed and made unclickable,
            // matching the early return in clickBtn.
            if(memberChildFamily.isMyself()) {
                adminSwitch.setAlpha(0.4f);
                adminSwitch.setClickable(false);
            }else {
                adminSwitch.setAlpha(1);
                adminSwitch.setClickable(true);
            }

            refreshPermission();
        }

    }

    /**
     * Maps the permission string to the checks. "can_manage" turns the switch on and shows p1's
     * check dimmed to 0.4, since managing includes uploading. "can_upload" shows p1's check at
     * full alpha, and "can_view" shows p2's. Null or any other value shows no check. Clearing the
     * switch first leaves it off for every value except "can_manage".
     */
    private void refreshPermission() {
        refreshingPermission = true;
        adminSwitch.setChecked(false);
        if("can_manage".equals(memberChildFamily.getPermission())) {
            permissionC1.setVisibility(View.VISIBLE);
            permissionC1.setAlpha(0.4f);
            permissionC2.setVisibility(View.INVISIBLE);

            adminSwitch.setChecked(true);
        }else if("can_upload".equals(memberChildFamily.getPermission())) {
            permissionC1.setVisibility(View.VISIBLE);
            permissionC1.setAlpha(1);
            permissionC2.setVisibility(View.INVISIBLE);
        }else if("can_view".equals(memberChildFamily.getPermission())){
            permissionC1.setVisibility(View.INVISIBLE);
            permissionC2.setVisibility(View.VISIBLE);
        }else {
            permissionC1.setVisibility(View.INVISIBLE);
            permissionC2.setVisibility(View.INVISIBLE);
        }
        refreshingPermission = false;
    }

    /**
     * Offers two choices and passes the one tapped to reallyAddToFamily. The tapped item is
     * matched by comparing its text with the same string resources.
     */
    void clickAddToFamilyBtn(View v) {
        if(!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.prompt_network_off);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        List<String> dialogList = new ArrayList<>();

        dialogList.add(ResourceUtils.getString(R.string.applyToFamily));
        dialogList.add(ResourceUtils.getString(R.string.invite_to_friends));

        final String[] stringArr = dialogList.toArray(new String[dialogList.size()]);
        builder.setItems(stringArr, (dialog, which) -> {
            String selectStr = stringArr[which];
            if (ResourceUtils.getString(R.string.applyToFamily).equals(selectStr)) {
                reallyAddToFamily(true);
            } else if (ResourceUtils.getString(R.string.invite_to_friends).equals(selectStr)) {
                reallyAddToFamily(false);
            }
        });
        AlertDialog dialog = builder.show();
        final Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.fillet_white);
    }

    /**
     * needAdmin true requests can_upload and false requests can_view, with memberChildFamily as
     * the invitee.
     */
    private void reallyAddToFamily(boolean needAdmin) {
        PostInvitationBean body = new PostInvitationBean();
        body.family_invitation = new PostInvitationBean.InnerFamilyInvitation();
        body.family_invitation.invitee_id = memberChildFamily.getMId();
        body.family_invitation.permission = needAdmin?"can_upload":"can_view";

        FamilyServerFactory.invite(body, null);
    }

    @OnClick(R.id.detail_family_relation_btn)
    void clickRelationBtn(View v) {
        // Pets get a free-text relation dialog instead of the relation picker.
        if(memberChildFamily != null && memberChildFamily.isPet()) {
            showCustomRelationDialog();
        }else{
            editRelation();
        }
    }

    /**
     * Opens the permission screen for any member except the user themself.
     */
    void clickPermission(View v) {
        if(!memberChildFamily.isMyself()) {
            RelationPermissionSettingActivity.launchActivity(this, memberChild, memberChildFamily);
        }
    }

    /**
     * Asks the server to invite memberChildFamily into memberChild's family; success only shows a
     * toast.
     */
    void clickAddFamily(View v) {
        FamilyServerFactory.inviteRelative2Family(memberChild.getMId(), memberChildFamily.getMId(),
                new THDataCallback<MemberInvitationBean>() {
                    @Override
                    public void dataLoadSuccess(int code, MemberInvitationBean data) {
                        THToast.show(R.string.request_sent);
                    }

                    @Override
                    public void dataLoadFail(int code, ServerError error) {

                    }
                });
    }

    /**
     * Returns false when there is no phone, so the long-press is not consumed.
     */
    @OnLongClick(R.id.detail_family_name_tv)
    boolean copyPhoneNum(View v) {
        String phoneNum = memberChildFamily!=null?memberChildFamily.getMPhone():null;
        if (!TextUtils.isEmpty(phoneNum)) {
            ClipboardManager cmb = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("phoneNum", phoneNum);
            cmb.setPrimaryClip(clipData);
            THToast.show(R.string.copyToClipboardDone);
            return true;
        }
        return false;
    }

    /**
     * Free text goes straight to updateUserRelation, so typing "relative" drops the family tie
     * just as the picker does.
     */
    private void showCustomRelationDialog() {
        String title = Global.getString(R.string.input_relation_between, memberChildFamily.getMName(), memberChild.getMDisplayName());
        InputDialog.showDialog(getSupportFragmentManager(), title, null,
                (inputT) -> updateUserRelation(inputT)
        );
    }


    private void editRelation() {
        String whoIsWhos = Global.getString(R.string.who_is_whos
                , memberChildFamily.getMName(), StringHelper.getSomebodysStr(memberChild.getMDisplayName()));
        String relationDialogTitle = Global.getString(R.string.dlg_choose_relation
                , memberChildFamily.getMName(), memberChild.getMDisplayName());
        String inputDialogTitle = Global.getString(R.string.input_relation_between
                , memberChildFamily.getMName(), memberChild.getMDisplayName());
        // Preselection: the current relationship for a family member whose relation is set,
        // "relative" for a non-family member, and null (nothing preselected) for a family member
        // whose relation is unset.
        String mRelation = null;
        if (memberChildFamily.isOurFamily() && !memberChildFamily.isUnsetRelation()) {
            mRelation = memberChildFamily.getMRelationship();
        } else if(!memberChildFamily.isOurFamily()){
            mRelation = "relative";
        }

        // True when memberChild is the user's child and the displayed member is not the user;
        // passed on to the picker.
        boolean setParent2child = !memberChildFamily.isMyself() && memberChild.isMyChild();

        NewSelectRelationDialog.showDialog(getSupportFragmentManager(), whoIsWhos, relationDialogTitle, inputDialogTitle
                , memberChildFamily.getMGender(), mRelation, setParent2child, relationStr -> {
                    updateUserRelation(relationStr);
                });
    }

    /**
     * "relative" means dropping the family tie and is sent as a null relation with flag false; any
     * other string is sent with flag true. For example, "mother" is sent as ("mother", true) and
     * "relative" as (null, false).
     */
    private void updateUserRelation(String relationStr) {
        // The dialog cannot be cancelled, so every callback path below must hide it.
        showWaitingUncancelDialog();
        boolean sRelative = !"relative".equals(relationStr);
            FamilyServerFactory.updateRelation(memberChildFamily.getMId(), memberChild.getMId(),
                    sRelative?relationStr:null, sRelative, new THDataCallback<UserRelation>() {
                        @Override
                        public void dataLoadSuccess(int code, UserRelation data) {
                            if(data != null) {
                                // The server's family flag is copied to the displayed member, and
                                // also to memberChild when the displayed member is the user.
                                memberChildFamily.setMFamily(data.isOurFamily());
                                if(memberChildFamily.isMyself())
                                    memberChild.setMFamily(data.isOurFamily());

                                // 当解除血缘关系是，关系设置为‘亲戚’
                                if (!data.isOurFamily())
                                    memberChildFamily.setMRelationship("relative");
                                memberChildFamily.setMRelationship(data.getMRelationship());
                                // relationNil exists only on UserRelation, so it is copied only
                                // when the model is one.
                                if(memberChildFamily instanceof UserRelation) {
                                    ((UserRelation)memberChildFamily).relationNil = data.relationNil;
                                }
                                // Other screens are told only when memberChild is the signed-in
                                // user. updateOptions then re-renders and may force "relative"
                                // again.
                                if(memberChild.isMyself())
                                    EventBus.getDefault().post(new MemberUpdateEvent(data));
                                updateOptions();
                            }
                            hideProgressDialog();
                        }

                        @Override
                        public void dataLoadFail(int code, ServerError error) {
                            THToast.show(R.string.prompt_modify_fail);
                            hideProgressDialog();
                        }
                    });
    }

    @OnClick({R.id.family_detail_admin_btn, R.id.family_detail_p1, R.id.family_detail_p2})
    void clickBtn(View v) {
        // Nothing changes when the displayed member is the user or memberChild is not an admin.
        if((memberChildFamily != null && memberChildFamily.isMyself()) || !memberChild.isAdmin())
            return;

        // Captured before the switch below changes the model, so a failed request can restore it.
        final String oldPermission = memberChildFamily.getPermission();
        switch (v.getId()) {
            // The admin toggle swaps can_manage and can_upload; any other value, such as can_view,
            // becomes can_manage.
            case R.id.family_detail_admin_btn:
                if("can_manage".equals(memberChildFamily.getPermission()))
                    memberChildFamily.setPermission("can_upload");
                else
                    memberChildFamily.setPermission("can_manage");
                break;
            case R.id.family_detail_p1:
                memberChildFamily.setPermission("can_upload");
                break;
            case R.id.family_detail_p2:
                memberChildFamily.setPermission("can_view");
                break;
        }

        // The model and UI change before the server answers. A failure restores the previous
        // value.
        refreshPermission();
        // memberChild's id is sent only when memberChild is not the user; otherwise null is sent.
        FamilyServerFactory.modifyRelationPermission(memberChild.isMyself()?null:memberChild.getMId(), memberChildFamily.getMId()
                , memberChildFamily.getPermission(), new THDataCallback<UserRelation>() {
                    @Override
                    public void dataLoadSuccess(int code, UserRelation data) {
                        // Success only broadcasts the server's data; the model already holds the
                        // new value.
                        EventBus.getDefault().post(new MemberUpdateEvent(data));
                    }

                    @Override
                    public void dataLoadFail(int code, ServerError error) {
                        memberChildFamily.setPermission(oldPermission);
                        refreshPermission();
                        THToast.show(R.string.prompt_modify_fail);
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.family_detail_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if(memberChildFamily == null)
            return super.onPrepareOptionsMenu(menu);

        // The "more" menu, holding delete, is shown only when memberChild is null or an admin and
        // the displayed member is not the user. Adopted members get "remove member" or "remove
        // relative", depending on family status; everyone else gets "delete".
        if((memberChild == null || memberChild.isAdmin()) && !memberChildFamily.isMyself()) {
            if (memberChildFamily.isAdopted()) {
                if (memberChildFamily.isOurFamily()) {
                    menu.findItem(R.id.menu_delete).setTitle(R.string.member_remove);
                } else {
                    menu.findItem(R.id.menu_delete).setTitle(R.string.relative_remove);
                }
            } else {
                menu.findItem(R.id.menu_delete).setTitle(R.string.delete);
            }

            menu.findItem(R.id.more).setVisible(true);
        } else {
            menu.findItem(R.id.more).setVisible(false);
        }

        // The QR item is hidden in every case, so onOptionsItemSelected cannot reach its branch
        // through this menu.
        if (menu.findItem(R.id.menu_qrcode) != null) {
            menu.findItem(R.id.menu_qrcode).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_delete:
                // The delete request runs only after the dialog confirms; memberChild's id is sent
                // when memberChild is present, otherwise null.
                MemberDeleteDialog.Companion.showIt(this, memberChildFamily, memberChild, new MemberDeleteDialog.MemberDeleteListener() {
                    @Override
                    public void onMemberDelete(IMember mIMember) {
                        showDataLoadProgressDialog();
                        FamilyServerFactory.delete(memberChildFamily.getMId(),
                                memberChild != null ? memberChild.getMId() : null,
                                new THDataCallback<ResponseBody>() {
                                    @Override
                                    public void dataLoadSuccess(int code, ResponseBody data) {
                                        // MemberDeleteEvent is posted only when memberChild is
                                        // absent or is the user. The RESULT_OK then reaches a
                                        // caller that used FAMILY_DETAIL_REQUEST_CODE.
                                        if (memberChild == null || memberChild.isMyself()) {
                                            EventBus.getDefault().post(new MemberDeleteEvent(memberChildFamily.getMId()));
                                        }
                                        setResult(Activity.RESULT_OK);
                                        hideProgressDialog();
                                        finish();
                                    }

                                    @Override
                                    public void dataLoadFail(int code, ServerError error) {
                                        // On failure only the progress dialog is hidden, and the
                                        // screen stays open.
                                        hideProgressDialog();
                                    }
                                });
                    }
                });
                break;
            case R.id.menu_qrcode:
                MemberQRCodeDialog.showIt(getSupportFragmentManager(), memberChildFamily);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Two one-time flags exist: one for family members and one for everyone else. Each flag is
     * marked as shown as soon as its check passes.
     */
    private void showSetRelationGuide () {
        if(memberChildFamily.isOurFamily()) {
            if(!RelationSetGuideHelper.needShow()) return;
            RelationSetGuideHelper.setHasShowed();
        }else {
            if(!RelationSetGuideHelper.needShow2()) return;
            RelationSetGuideHelper.setHasShowed2();
        }

        if(guideView != null) {

        }
    }

    /**
     * Carrier for the sticky event between launchActivity and getIntentDataInActivityBase; its
     * fields are read directly within the package.
     */
    public static class FamilyDetailEnterBean {
        IMember memberChild;
        IMember memberChildFamily;
        FamilyDetailEnterBean(IMember memberChild, IMember memberChildFamily) {
            this.memberChild = memberChild;
            this.memberChildFamily = memberChildFamily;
        }
    }
}
