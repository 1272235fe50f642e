/*
 * Lets the user choose an album permission for one member ("can_upload" or "can_view") and toggle
 * an admin flag that maps to "can_manage". With no ViewModel, the screen reads the permission from
 * Intent extras and hands the choice back to the caller through setResult. With a ViewModel, the
 * member-based launcher posts it as a sticky EventBus event and it is kept across configuration
 * changes. In that mode a target without a real id gets the choice stored only on the in-memory
 * member; otherwise the choice goes to the server after a 400 ms debounce. Each click sets
 * albumPermission first, then updates the check marks and calls submit.
 */
package com.seltanex.soltefen.views.im.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class RelationPermissionSettingActivity extends BaseActivityV2 {

    //region ui
    @BindView(R.id.swAdmin)
    Switch swAdmin;
    @BindView(R.id.tvDesc1)
    TextView tvDesc1;
    @BindView(R.id.tvDesc2)
    TextView tvDesc2;
    @BindView(R.id.tvAdminDesc)
    TextView adminTips;

    /**
     * Index 0 is the upload check (also shown for "can_manage") and index 1 is the view-all check;
     * the order comes from the binding class.
     */
    @BindViews({R.id.ivCheck1, R.id.ivCheck2})
    View[] ivChecks;

    @BindView(R.id.layoutAdmin)
    View layoutAdmin;

    /**
     * mainStr is the possessive phrase filled into the admin tip and both description strings.
     */
    private String mainStr, albumPermission;//albumPermission: "cannot_view","can_view","can_view_latest","can_upload","can_manage"

    private boolean isAdmin;

    /**
     * Null means the activity was opened by an album-permission launcher, which switches every
     * method to the Intent/result mode.
     */
    private ViewModel vm;
    //endregion

    public static final int REQUEST_CODE = 543;

    /**
     * Created lazily on the first server submit. Each onNext restarts a 400 ms timer, so only the
     * last click in a quick burst reaches the server.
     */
    private PublishSubject debounceSubmitPS;

    /**
     * Opens the screen with the admin row hidden.
     */
    public static void launchActivity(AppCompatActivity activity, String albumPermission) {
        launchActivity(activity, albumPermission, false);
    }

    /**
     * The choice comes back as the "permission" extra with RESULT_OK under REQUEST_CODE, as
     * written by submit when vm is null.
     */
    public static void launchActivity(AppCompatActivity activity, String albumPermission, boolean isAdmin) {
        Intent intent = new Intent(activity, RelationPermissionSettingActivity.class);
        intent.putExtra("permission", albumPermission);
        intent.putExtra("showAdmin", isAdmin);
        activity.startActivityForResult(intent, RelationPermissionSettingActivity.REQUEST_CODE);
    }

    public static void launchActivity(Context context, IMember mainMember, IMember targetMember) {
        launchActivity(context, false, mainMember, targetMember);
    }

    /**
     * 设置某人对另一个孩子的权限
     * @param mainMember 从哪个孩子查看
     * @param targetMember 目标孩子
     */
    public static void launchActivity(Context context, boolean hideAdminOpt, IMember mainMember, IMember targetMember) {
        // With no main member given, the current user's own member is looked up by their id,
        // turned into a string.
        if(mainMember == null) {
            mainMember = MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "");
        }
        // If either member is still missing, nothing is launched and no sticky event is left
        // behind.
        if(mainMember == null || targetMember == null) {
            return;
        }
        Intent intent = new Intent(context, RelationPermissionSettingActivity.class);
        ViewModel model = new ViewModel();
        model.mainMember = mainMember;
        model.targetMember = targetMember;
        model.hideAdminOpt = hideAdminOpt;
        // The members travel as a sticky event instead of Intent extras.
        // getIntentDataInActivityBase removes the event, so it is consumed by exactly one activity
        // instance.
        EventBus.getDefault().postSticky(model);
        // Only an AppCompatActivity caller is started for result; any other context gets a plain
        // start and receives no result.
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).startActivityForResult(intent, REQUEST_CODE);
        }else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // After a configuration change the retained ViewModel is used, because the sticky event
        // was already removed on first creation.
        vm = (ViewModel) getLastCustomNonConfigurationInstance();
        if (vm == null) {
            vm = EventBus.getDefault().removeStickyEvent(ViewModel.class);
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return vm;
    }

    @Override
    protected void initActivityBaseView() {
        // Album-permission mode: the admin row is shown only when the caller passed true for
        // "showAdmin".
        if(vm == null) {
            albumPermission = getIntent().getStringExtra("permission");
            setTitle(R.string.setting_permission_album_title);
            layoutAdmin.setVisibility(getIntent().getBooleanExtra("showAdmin", false) ? View.VISIBLE : View.GONE);
            mainStr = StringHelper.getSomebodysStr(ResourceUtils.getString(R.string.relation_child));
        }else {
            if(vm.mainMember.isMyself()) {
                setTitle(R.string.setting_permission_with_me);
                layoutAdmin.setVisibility(View.GONE);
                mainStr = ResourceUtils.getString(R.string.mine);
            }else {
                if(vm.mainMember.isPet()) {
                    setTitle(R.string.setting_permission_with_pet);
                }else {
                    setTitle(R.string.setting_permission_with_child);
                }
                // The admin row appears only when the main member is an admin, the option is not
                // hidden, and the target is in our family with an empty relationship.
                if(vm.mainMember.isAdmin() && !vm.hideAdminOpt && vm.targetMember.isOurFamily() && TextUtils.isEmpty(vm.targetMember.getMRelationship())) {
                    layoutAdmin.setVisibility(View.VISIBLE);
                }else {
                    layoutAdmin.setVisibility(View.GONE);
                }
                mainStr = StringHelper.getSomebodysStr(ResourceUtils.getString(R.string.baby));
            }
        }

        adminTips.setText(ResourceUtils.getString(R.string.setting_permission_admin_desc2, mainStr));
        tvDesc1.setText(ResourceUtils.getString(R.string.setting_permission_album_sub_desc_1, mainStr));
        tvDesc2.setText(ResourceUtils.getString(R.string.setting_permission_album_sub_desc_2, mainStr));

        // In member mode the starting permission comes from the target member. isAdmin is then
        // derived from it, so for example "can_manage" gives true and anything else, including
        // null, gives false.
        if(vm != null) {
            albumPermission = vm.targetMember.getPermission();
        }
        isAdmin = "can_manage".equals(albumPermission);
        refreshView();
    }

    /**
     * Maps the permission string to a check index: "can_upload" and "can_manage" go to 0,
     * "can_view" to 1 and "can_view_latest" to 2. "cannot_view" goes to 3, which setAlbumCheck
     * ignores, so the marks stay as they were; null or empty also leaves them untouched. While
     * admin is on, the upload check is dimmed to 0.4 alpha.
     */
    private void refreshView() {
        swAdmin.setChecked(isAdmin);
        //region albumPermission
        if(!TextUtils.isEmpty(albumPermission)) {
            switch (albumPermission) {
                case "cannot_view"://无权查看
                    setAlbumCheck(3);
                    break;
                case "can_view"://可查看所有
                    setAlbumCheck(1);
                    break;
                case "can_view_latest"://仅可查看最新
                    setAlbumCheck(2);
                    break;
                case "can_upload"://可上传
                    setAlbumCheck(0);
                    break;
                case "can_manage"://可编辑
                    setAlbumCheck(0);
                    break;
            }
        }
        //endregion
        if(isAdmin) {
            ivChecks[0].setAlpha(0.4f);
        }else {
            ivChecks[0].setAlpha(1);
        }
    }

    private void setAlbumCheck(int index) {
        // While admin is on, only index 0 may be marked, and indexes above 2 are ignored. Index 2
        // passes this guard but matches neither of the two views, so both are hidden.
        if((isAdmin && index > 0) || (index > 2)) {
            return;
        }

        for(int i = 0; i < ivChecks.length; i++) {
            if(i == index) {
                ivChecks[i].setVisibility(View.VISIBLE);
            }else {
                ivChecks[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Which of the three paths runs depends only on vm and on whether the target has a real id.
     */
    private void submit() {
        if(vm == null) {
            Intent intent = new Intent();
            intent.putExtra("permission", albumPermission);
            setResult(RESULT_OK, intent);
            finish();
        }else if(is4FakeSetPermission()) {
            vm.targetMember.setPermission(albumPermission);
        }else {
            if(debounceSubmitPS == null){
                debounceSubmitPS = PublishSubject.create();
                debounceSubmitPS.debounce(400, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // The permission is captured at send time, so the success handler stores
                        // what was actually sent even if later clicks changed albumPermission.
                        String sent = albumPermission;
                        // The main member's id is sent as null when the main member is the user
                        // themself.
                        FamilyServerFactory.modifyRelationPermission(vm.mainMember.isMyself() ? null : vm.mainMember.getMId(), vm.targetMember.getMId(), sent, new THDataCallback<UserRelation>() {
                            @Override
                            public void dataLoadSuccess(int code, UserRelation hint) {
                                vm.targetMember.setPermission(sent);
                                // Other screens learn of the change through a MemberUpdateEvent
                                // carrying the server's returned relation.
                                EventBus.getDefault().post(new MemberUpdateEvent(hint));
                            }

                            @Override
                            public void dataLoadFail(int code, ServerError error) {
                                // Nothing was saved: the screen goes back to the last saved permission.
                                albumPermission = vm.targetMember.getPermission();
                                isAdmin = "can_manage".equals(albumPermission);
                                refreshView();
                                THToast.show(R.string.prompt_modify_fail);
                            }
                        });
                    }
                });
            }
            // The emitted value is never read by the subscriber; only the timing of the emission
            // matters.
            debounceSubmitPS.onNext(false);
        }
    }

    @OnClick({R.id.swAdmin, R.id.btnCheck1, R.id.btnCheck2, R.id.permission_admin_btn})
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btnCheck1:
                albumPermission = "can_upload";
                setAlbumCheck(0);
                submit();
                //setBabyPhoto
                if(is4FakeSetPermission()) {
                    //region GA
                    THStatisticsUtils.recordEventOnlyToOurServer("family_add_family_page_change_album_permission", isSet4Myself()?"myself":"baby", albumPermission);
                    //endregion
                }
                break;
            case R.id.btnCheck2:
                albumPermission = "can_view";
                setAlbumCheck(1);
                submit();
                //setBabyPhoto
                if(is4FakeSetPermission()) {
                    //region GA
                    THStatisticsUtils.recordEventOnlyToOurServer("family_add_family_page_change_album_permission", isSet4Myself()?"myself":"baby", albumPermission);
                    //endregion
                }
                break;
            // A tap on the row button and a tap on the switch itself both end up here.
            case R.id.swAdmin:
            case R.id.permission_admin_btn:
                // The new state is computed from isAdmin rather than read from the switch. A tap
                // on the Switch has already flipped it, while a tap on the row button has not, so
                // setting !isAdmin leaves both paths in the same state.
                swAdmin.setChecked(!isAdmin);
                isAdmin = swAdmin.isChecked();
                //setAdmin
                if(isAdmin) {
                    albumPermission = "can_manage";
                }else {
                    // Turning admin off falls back to upload permission rather than to the
                    // permission held before admin was turned on.
                    albumPermission = "can_upload";
                }
                refreshView();
                submit();

                if(is4FakeSetPermission()) {
                    //region GA
                    THStatisticsUtils.recordEventOnlyToOurServer("family_add_family_page_change_admin_permission", isSet4Myself()? "myself" :"baby", isAdmin?"true":"false");
                    //endregion
                }
                break;
        }
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    public int onCreateBase() {
        return R.layout.a_relation_permission_setting;
    }

    /**
     * "Fake" covers the result mode (no vm) and a target without a server id (null or "0"); it
     * decides both the submit path and whether analytics are sent.
     */
    private boolean is4FakeSetPermission(){
        return vm == null
                || vm.targetMember.getMId() == null
                || "0".equals(vm.targetMember.getMId());
    }

    /**
     * The setting counts as "myself" when either the main member's id or its IM id equals the
     * current user id as a string; without vm it is always false.
     */
    private boolean isSet4Myself(){
        return vm != null
                && (((UserProvider.getUserId() + "").equals(vm.mainMember.getMId()))
                || ((UserProvider.getUserId() + "").equals(vm.mainMember.getIMId())));
    }

    /**
     * Members and the hide-admin flag are carried from launchActivity to the new activity through
     * a sticky EventBus event and retained across recreation.
     */
    static class ViewModel {
        IMember mainMember;
        IMember targetMember;
        boolean hideAdminOpt;
    }
}
