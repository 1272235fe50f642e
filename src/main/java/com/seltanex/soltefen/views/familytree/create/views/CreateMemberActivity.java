/*
 * Runs a two-step screen for adding a child or a pet to the signed-in user's family tree. An edit
 * page collects name, gender, birthday and the user's relationship, then an avatar page takes a
 * photo before the member is sent to the server. The draft lives in the member field: it is built
 * from the intent extras in getIntentDataInActivityBase and filled by the gender listener, the
 * birthday dialog and the create button, with canCreate re-checked after each change. The photo
 * comes back through onActivityResult, and the done button calls createMemberToServer, which on
 * success caches the member, posts EventBus events and finishes. Opening from registration changes
 * the back button, the statistics keys and where the app goes after creation.
 */
package com.seltanex.soltefen.views.familytree.create.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.activity.ActivityBaseHelper;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.BabyServerFactory;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.ServerImage;
import com.seltanex.soltefen.views.VideoSpace.dataModel.pojo.VipDetailStateBean;
import com.seltanex.soltefen.views.VideoSpace.helper.THPurchaseHelper;
import com.seltanex.soltefen.views.familytree.create.event.FinishAddBabyForRegisterActivityEvent;
import com.seltanex.soltefen.views.familytree.events.CreateBabyAfterRegisterEvent;
import com.seltanex.soltefen.views.familytree.events.MemberAddEvent;
import com.seltanex.soltefen.views.familytree.events.SwitchTimelineEvent;
import com.seltanex.soltefen.views.familytree.invite.ShareMemberAfterCreateActivity;
import com.seltanex.soltefen.views.familytree.management.FindChildrenActivity;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.widgets.DateSelectDialog;
import com.seltanex.soltefen.widgets.LayoutGetGender;
import com.seltanex.soltefen.widgets.LayoutGetRelationship;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.AntiShakeUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;
import velvenor.freedom.tools.KeyboardUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.schedulers.Schedulers;

public class CreateMemberActivity extends BaseActivityV2 {

    @BindView(R.id.avatar_layout)
    ViewGroup avatarLayout;
    @BindView(R.id.avatar_iv)
    ImageView avatarIv;
    @BindView(R.id.txtName)
    EditText txtName;
    @BindView(R.id.tvBirthday)
    TextView tvBirthday;
    @BindView(R.id.root_layout)
    ViewGroup rootView;
    @BindView(R.id.add_avatar_title_tv)
    TextView addAvatarTitleTv;
    @BindView(R.id.add_avatar_tips_tv)
    TextView addAvatarTipsTv;
    @BindView(R.id.add_member_layout)
    ViewGroup addMemberLayout;
    @BindView(R.id.layoutGetGender)
    LayoutGetGender layoutGetGender;
    @BindView(R.id.layoutGetRelationship)
    LayoutGetRelationship layoutGetRelationship;
    @BindView(R.id.relation_tv)
    TextView titleTv;
    @BindView(R.id.gender_layout)
    ViewGroup gendarLayout;
    @BindView(R.id.parent_layout)
    ViewGroup parentLayout;
    @BindView(R.id.btn_create)
    TextView tvCreate;
    @BindView(R.id.add_baby_for_register_back_btn)
    View mBackBtn;
    @BindView(R.id.add_baby_for_register_invite_btn)
    View mInviteBtn;
    @BindView(R.id.fake_layout)
    ViewGroup fakeLayout;
    @BindView(R.id.fake_title_tv)
    TextView fakeTitleTv;
    @BindView(R.id.simple_info_layout)
    LinearLayout simpleInfoLayout;
    @BindView(R.id.btn_avatar_done)
    TextView mDoneBtn;

    /**
     * Built lazily by changeBirthday and reused across opens, so the last chosen date stays
     * selected; it is set back to null only by the unknown-date option, which makes the next open
     * rebuild it.
     */
    private DateSelectDialog dlgBirthday;

    /**
     * Stays null until a date is picked in the dialog; canCreate refuses creation while it is
     * null, and the create button copies its millis into the member.
     */
    private Calendar birthday;

    /**
     * Local path of the chosen avatar, set only in onActivityResult after the file is checked to
     * exist and be non-empty; the done button refuses to go on while it is empty.
     */
    private String avatarSrcPath;
    /**
     * Current user's id as a string; the new member is created relative to this member, both
     * locally and in the server call.
     */
    private String mainMemberId;

    /**
     * Draft member that both pages edit; createMemberToServer sends it as it stands.
     */
    private IMember member;
    private boolean addPet;
    private boolean fromRegister;

    public static void launchActivity(Context context, boolean fromRegister){
        launchActivity(context, fromRegister, false);
    }
    public static void launchActivity(Context context, boolean fromRegister, boolean isPet){
        Intent i = new Intent(context, CreateMemberActivity.class);
        i.putExtra("flag", fromRegister);
        i.putExtra("action", isPet);

        // Only an AppCompatActivity caller gets a result back, under request code 19052; other
        // contexts start the screen without one.
        if(context instanceof AppCompatActivity)
            ((AppCompatActivity)context).startActivityForResult(i, 19052);
        else
            context.startActivity(i);
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_add_baby_for_register;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // The keys "flag" and "action" must match what launchActivity writes; both default to
        // false, which gives a child form outside registration.
        fromRegister = getIntent().getBooleanExtra("flag", false);
        addPet = getIntent().getBooleanExtra("action", false);
        // String concatenation turns the numeric id into the key passed to getMemberById.
        mainMemberId = ""+ UserProvider.getUserId();
        member = new UserEntity();
        // The fresh UserEntity is replaced by whatever createMemberByRelation returns, with
        // relation "pet" or "child" to the current user's member.
        member = MemberProvider.createMemberByRelation(member, MemberProvider.getInstance().getMemberById(mainMemberId), addPet?"pet":"child");
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();
        setNavBarColorRes(R.color.white);

        // Needed so FinishAddBabyForRegisterActivityEvent can close this screen; paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        // Registration hides back so the user cannot leave without adding a child; pets hide the
        // invite button that opens FindChildrenActivity.
        mBackBtn.setVisibility(fromRegister? View.GONE : View.VISIBLE);
        mInviteBtn.setVisibility(addPet? View.GONE : View.VISIBLE);
        // Focusing the name, tapping the relationship selector, changing gender or clicking any
        // bound view resets the birthday field to its normal background, undoing the highlight set
        // by the birthday click.
        txtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                    tvBirthday.setBackgroundResource(R.drawable.txt_input_bg);
            }
        });
        layoutGetRelationship.setFm(getSupportFragmentManager(), member.getDisplayRelation());
        layoutGetRelationship.addOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvBirthday.setBackgroundResource(R.drawable.txt_input_bg);
            }
        });
        // While the keyboard is open with a height over 100, fakeLayout replaces titleTv; a
        // smaller height counts as closed and restores titleTv.
        KeyboardUtil.setKeyboardListerToView(this, rootView, (isOpen, keyboardHeight) -> {
            if(isOpen && keyboardHeight>100){
                fakeLayout.setVisibility(View.VISIBLE);
                titleTv.setVisibility(View.GONE);
            }else{
                fakeLayout.setVisibility(View.GONE);
                titleTv.setVisibility(View.VISIBLE);
            }
        });

        tvBirthday.setHint(Global.getString(addPet? R.string.family_tree_birthday : R.string.baby_birth_hint));

        // Same register/normal key used by every statistics event on this screen.
        String fromKey = fromRegister?"register":"normal";
        THStatisticsUtils.recordEvent(null, "baby_new_page", "from", fromKey);
    }

    @Override
    protected void loadDataOnCreate() {
        refreshView();
        refreshGender();
        refreshBirthday();
        refreshAvatar();
        // A male user defaults the relationship to dad; otherwise the selector keeps its initial
        // choice.
        User u = UserProvider.getUser();
        if(u != null && u.isMale()) {
            layoutGetRelationship.setChecked("dad");
        }
    }

    private void refreshView() {
        // Pets skip gender, parent and relationship, so improveUserGender and the server call see
        // the selector hidden and send no relation.
        gendarLayout.setVisibility(addPet? View.GONE : View.VISIBLE);
        parentLayout.setVisibility(addPet? View.GONE : View.VISIBLE);
        layoutGetRelationship.setVisibility(addPet? View.GONE : View.VISIBLE);
        titleTv.setText(addPet? R.string.family_member_add_pet : R.string.register_add_baby);
        fakeTitleTv.setText(addPet? R.string.family_member_add_pet : R.string.register_add_baby);
        txtName.setHint(addPet? R.string.pet_name : R.string.babys_name);
        avatarIv.setBackgroundResource(addPet? R.drawable.icon_avatar_pet : R.drawable.pig_avatar_camera);

        freshAvatarTips();
    }
    private void freshAvatarTips() {
        // Fills the tip string with the member's display name and the possessive, via
        // StringHelper.getSomebodysStr, of the lower-cased pet label or of the baby label.
        String tips = Global.getString(R.string.add_a_avatar_when_register, member.getMDisplayName(), addPet?StringHelper.getSomebodysStr(Global.getString(R.string.member_pet).toLowerCase()):StringHelper.getSomebodysStr(Global.getString(R.string.baby)));
        addAvatarTipsTv.setText(tips);
    }

    /**
     * Returns from the avatar page to the form; showAvatarPage makes back visible, so it is set
     * again here to stay hidden in the registration flow.
     */
    private void showEditPage(){
        showAvatarPage(false);
        simpleInfoLayout.setVisibility(View.VISIBLE);
        refreshBottomBtnState();
        mBackBtn.setVisibility(fromRegister? View.GONE : View.VISIBLE);
    }

    /**
     * Toggles between the avatar layout and the form layout; back is always shown on the avatar
     * page so the user can return to the form.
     */
    public void showAvatarPage(boolean isAvatarPage) {
        freshAvatarTips();
        mBackBtn.setVisibility(View.VISIBLE);
        mInviteBtn.setVisibility(isAvatarPage? View.GONE : View.VISIBLE);
        avatarLayout.setVisibility(isAvatarPage? View.VISIBLE : View.GONE);
        addMemberLayout.setVisibility(isAvatarPage? View.GONE : View.VISIBLE);
    }

    /**
     * An empty avatar clears the image; otherwise the member draws its own avatar. The done button
     * is enabled, opaque and visible only when an avatar is set, and disabled, dimmed to 0.4 and
     * invisible otherwise.
     */
    private void refreshAvatar(){
        if(TextUtils.isEmpty(member.getMAvatar()))
            avatarIv.setImageBitmap(null);
        else
            member.showMemberAvatar(avatarIv);

        mDoneBtn.setEnabled(!TextUtils.isEmpty(member.getMAvatar()));
        mDoneBtn.setAlpha(mDoneBtn.isEnabled()?1:0.4f);
        mDoneBtn.setVisibility(TextUtils.isEmpty(member.getMAvatar())? View.INVISIBLE : View.VISIBLE);
    }

    private void refreshBirthday(){
        // Nothing to show while no date has been picked, so the hint set in initActivityBaseView
        // stays.
        if(birthday != null)
            ViewHelper.refreshBtnBirthday(birthday, tvBirthday);
    }

    private void refreshGender() {
        layoutGetGender.setChecked(member.getMGender());
        // Gender codes 3 and 4 map to male and female; any other code stores unknown, which
        // canCreate may reject for a child.
        layoutGetGender.setGenderChangeListener(gender->{
            tvBirthday.setBackgroundResource(R.drawable.txt_input_bg);
            switch (gender){
                case 3:
                    member.setMGender("male");
                    break;
                case 4:
                    member.setMGender("female");
                    break;
                default:
                    member.setMGender("unknown");
                    break;
            }
            // The create button is re-evaluated because gender feeds canCreate.
            refreshAvatar();
            refreshBottomBtnState();
        });
    }

    private View.OnClickListener dateSet = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // The unknown-date option closes and discards the dialog but leaves any earlier
            // birthday unchanged, so the form's validity does not change.
            if(v.getId() == R.id.unknown_date_tv) {
                dlgBirthday.dismiss();
                dlgBirthday = null;
            }else{
                // The first pick creates the Calendar; later picks reuse it.
                if(birthday == null){
                    birthday = Calendar.getInstance();
                }
                birthday.setTime(dlgBirthday.getDateSelected());
                ViewHelper.refreshBtnBirthday(birthday, tvBirthday);
                refreshBirthday();
                // A date can make creation possible, so the button state is re-evaluated.
                refreshBottomBtnState();
                dlgBirthday.dismiss();
            }
        }

    };

    private void changeBirthday(){
        // Hides the keyboard from the name field before the dialog opens.
        ActivityBaseHelper.hideSoftInput(this, txtName);

        if (dlgBirthday == null) {
            // The default start is exactly one year before now; a birthday already on the draft
            // member overrides it.
            Calendar month = Calendar.getInstance();
            month.setTime(new Date());
            month.add(Calendar.YEAR, -1);

            if (member != null && member.getMBirthday() != null) {
                month.setTime(new Date(member.getMBirthday()));
            }

            // Built once; later calls reuse this dialog until the unknown-date path nulls it.
            dlgBirthday = new DateSelectDialog(this, R.style.theme_dialog_transparent2, month, dateSet, false, -1);
        }

        dlgBirthday.show();
        // The child form titles the dialog with the baby birth hint; the pet form keeps the
        // dialog's default title.
        if(!addPet)
            dlgBirthday.setCustomTitle(Global.getString(R.string.baby_birth_hint));
    }

    private void refreshBottomBtnState(){
        // Calls canCreate without toasts; the disabled state is shown at 0.4 alpha.
        if(canCreate(false)){
            tvCreate.setEnabled(true);
            tvCreate.setAlpha(1);
        }else{
            tvCreate.setEnabled(false);
            tvCreate.setAlpha(0.4f);
        }
    }

    /**
     * The avatar page counts as showing whenever its layout is visible; onBackPressed relies on
     * this.
     */
    private boolean isSetAvatarPageShowing(){
        return avatarLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Checks in order: name non-empty, birthday legal for the member, gender set for a child,
     * birthday present. With showToast the first three failures show a message, but a missing
     * birthday returns false silently: an empty name with no birthday shows nameNotNull, while a
     * name with no birthday shows nothing.
     */
    private boolean canCreate(boolean showToast){
        if(txtName.length()<1){
            if(showToast)
                THToast.show(R.string.nameNotNull);
            return false;
        }

        // An unset birthday skips the legality check here but still fails the final check below.
        if(birthday!=null && !member.checkBirthdayLegality(birthday.getTimeInMillis())) {
            if(showToast)
                THToast.show(R.string.user_birthday_illegal);
            return false;
        }

        // 宝宝要求性别必填，宠物无所谓
        if(!addPet && "unknown".equals(member.getMGender()) && birthday!=null){
            // Gender is required only when DateHelper.getYears for today against the birthday
            // gives zero or more; a negative result lets unknown pass.
            if(DateHelper.getYears(new Date(), birthday.getTime())>=0){
                if(showToast)
                    THToast.show(R.string.gender_can_not_null);
                return false;
            }
        }
        // Also rejects an empty birthday label, with no toast.
        if (birthday == null || TextUtils.isEmpty(tvBirthday.getText().toString())) {
            return false;
        }
        return true;
    }

    @OnClick(value = {R.id.avatar_iv, R.id.txtNameBtn, R.id.btnBirthday, R.id.btn_avatar_done, R.id.btn_create, R.id.add_baby_for_register_invite_btn, R.id.add_baby_for_register_back_btn, R.id.layoutGetGender, R.id.layoutGetRelationship})
    public void onClick(View v) {
        // Clicks rejected by AntiShakeUtils are dropped before anything else runs.
        if (AntiShakeUtils.isInvalidClick(v))
            return;

        tvBirthday.setBackgroundResource(R.drawable.txt_input_bg);
        String fromKey = fromRegister? "register":"normal";

        switch (v.getId()) {
            case R.id.layoutGetGender:
            case R.id.layoutGetRelationship:
                // These two selectors only hide the keyboard here.
                ActivityBaseHelper.hideSoftInput(this, v);
                break;
            case R.id.add_baby_for_register_back_btn:
                onBackPressed();
                break;
            case R.id.add_baby_for_register_invite_btn:
                THStatisticsUtils.recordEvent("baby_new_page_connect_click");
                FindChildrenActivity.launchActivity(this, fromKey);
                break;
            case R.id.txtNameBtn:
                txtName.requestFocus();
                break;
            case R.id.avatar_iv:
                THStatisticsUtils.recordEvent(null, "baby_avatar_page_added", "from", fromKey);
                // The picked image returns through onActivityResult.
                GetMediaActivity.launchToSquareActivity(this, 9101);
                break;
            case R.id.btn_avatar_done:
                // Guards on the stored path itself, since the done button's enabled state follows
                // the member's avatar field.
                if(TextUtils.isEmpty(avatarSrcPath)){
                    THToast.show(R.string.my_avatar_tips);
                    return;
                }
                // Blocks a second submit while the request runs; dataLoadFail makes it clickable
                // again.
                mDoneBtn.setClickable(false);
                THStatisticsUtils.recordEvent(null, "baby_avatar_page_next", "from", fromKey);
                createMemberToServer();
                break;
            case R.id.btnBirthday:
                txtName.clearFocus();
                // Highlights the birthday field while the dialog is open; the next focus,
                // relationship tap, gender change or click resets it.
                tvBirthday.setBackgroundResource(R.drawable.colorful_line_4_edit);
                changeBirthday();
                break;

            case R.id.btn_create:
                // Only a valid form moves on; the draft is filled now and sent later from the
                // avatar page.
                if(canCreate(true)) {
                    THStatisticsUtils.recordEvent(null, "baby_new_page_next", "from", fromKey);

                    member.setRemarksName(txtName.getText().toString());

                    // canCreate has already rejected a null birthday, so its millis are stored
                    // here.
                    member.setMBirthday(birthday!=null? birthday.getTimeInMillis() : null);

                    // A non-pet relationship is rewritten to son or daughter from the gender; an
                    // unknown gender keeps the relationship set by createMemberByRelation.
                    if (!TextUtils.isEmpty(member.getMRelationship()) && !"pet".equalsIgnoreCase(member.getMRelationship()) ) {
                        switch (member.getMGender()) {
                            case "male":
                                member.setMRelationship("son");
                                break;
                            case "female":
                                member.setMRelationship("daughter");
                                break;
                        }
                    }

                    hideSoftInput();
                    // Switches to the avatar page; nothing is sent until the done button.
                    showAvatarPage(true);
                }
                break;
        }
    }

    /**
     * Posted elsewhere to close this screen; delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishAddBabyForRegisterActivityEvent eventBus) {
        finish();
    }

    private void createMemberToServer() {
        // An uncancellable waiting dialog covers the whole request.
        showWaitingUncancelDialog();
        // Saves the user's gender, inferred from the chosen relationship, before the create call.
        improveUserGender();
        THStatisticsUtils.recordEventOnlyToFB("A_debug4_create_start", "from", (fromRegister?"register":"normal"));

        // The relationship is sent only when its selector is visible, so pets send null.
        FamilyServerFactory.create(mainMemberId,
        member,
        layoutGetRelationship.getVisibility()==View.VISIBLE ? layoutGetRelationship.getSelected() : null,
        new THDataCallback<UserRelation>() {
            // The member parameter shadows the field and is the member the server returned.
            @Override
            public void dataLoadSuccess(int code, UserRelation member) {
                THStatisticsUtils.recordEventOnlyToFB("add_baby_success", "from", (fromRegister?"register":"normal"));

                ImageLoaderHelper.getInstance().preLoad(member.getMAvatar());
                // Keeps the local path of the chosen avatar in GlobalData.
                GlobalData.firstCreateBabyAvatarPath = avatarSrcPath;

                // The VIP promotion is fetched only when GlobalData.probation_vip_dialog is set;
                // its failure is ignored and does not affect creation.
                if(GlobalData.probation_vip_dialog != null){
                    BabyServerFactory.getVIPPromotion(member.getBabyId(), true, new THDataCallback<VipDetailStateBean>() {
                        @Override
                        public void dataLoadSuccess(int code, VipDetailStateBean bean) {
                            if(bean == null){
                                // 服务器没下发数据就不预加载了
                                return;
                            }

                            // The product info query and the image preloads run on an io thread.
                            Single.just(bean).subscribeOn(Schedulers.io())
                                    .subscribe(new BaseRxSubscriber<VipDetailStateBean>(){
                                        @Override
                                        public void onNext(VipDetailStateBean vipDetailStateBean) {
                                            THPurchaseHelper purchaseHelper = new THPurchaseHelper(CreateMemberActivity.this, null, null);
                                            purchaseHelper.queryProductInfo(false, vipDetailStateBean.getProductSKU(), null);

                                            if(vipDetailStateBean.images != null){
                                                for (ServerImage img : vipDetailStateBean.images){
                                                    ImageLoaderHelper.getInstance().preLoad(img.src);
                                                }
                                            }
                                        }
                                    });
                        }

                        @Override
                        public void dataLoadFail(int code, ServerError error) {

                        }
                    });
                }

                // Runs without waiting for the promotion request, which completes asynchronously.
                MemberProvider.getInstance().addMemberToCache(member);

                if(fromRegister) {
                    // Registration keeps only the first created child in
                    // gRegisterLastCreateMember; later members and pets leave it unchanged.
                    if(GlobalData.gRegisterLastCreateMember == null && member.isChild()){
                        GlobalData.gRegisterLastCreateMember = member;
                    }
                    // A sticky post, so a subscriber that registers after the main activity starts
                    // still receives it.
                    EventBus.getDefault().postSticky(new CreateBabyAfterRegisterEvent());
                    Global.fastLaunchPigMainActivity(CreateMemberActivity.this);
                } else {
                    EventBus.getDefault().post(new MemberAddEvent(member));
                    // SwitchTimelineEvent follows MemberAddEvent 500 ms later on the UI thread.
                    ThreadHelper.postUIThreadDelayed(() -> EventBus.getDefault().post(new SwitchTimelineEvent(member)), 500, TimeUnit.MILLISECONDS);
                }

                // RESULT_OK reaches a caller that used startActivityForResult.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                THStatisticsUtils.recordEventOnlyToFB("A_debug4_create_error", "from", (fromRegister?"register":"normal"));
                // Failure leaves the avatar page open with the draft intact, so the user can retry
                // with the done button.
                mDoneBtn.setClickable(true);
                hideProgressDialog();
            }
        });
    }

    /**
     * Infers the signed-in user's gender from the relationship chosen for the child: mom, grandma
     * and grandma_law mean female, and any other value, null included, means male. It does nothing
     * without a user or when the selector is hidden, as for pets.
     */
    private void improveUserGender() {
        User u = UserProvider.getUser();
        if(u == null || layoutGetRelationship.getVisibility()!=View.VISIBLE)
            return;

        String r = layoutGetRelationship.getSelected();
        if("mom".equals(r) || "grandma".equals(r) || "grandma_law".equals(r)){
            u.gender = "female";
        }else{
            u.gender = "male";
        }
        // The changed user is stored back through UserProvider.
        UserProvider.setUser(u);
    }

    @Override
    public void onBackPressed() {
        // Back on the avatar page returns to the form instead of closing the screen.
        if(isSetAvatarPageShowing())
            showEditPage();
        else
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Accepts the picked image only if the file exists and is non-empty; otherwise the avatar
        // and the done button stay as they were.
        if (requestCode == GetMediaActivity.REQUEST_CODE && data != null) {
            String avatarPath = data.getStringExtra("output");
            if (avatarPath != null) {
                File imgFile = new File(avatarPath);
                if (imgFile.exists() && imgFile.length()>0) {
                    avatarSrcPath = avatarPath;
                    member.setMAvatar(avatarPath);
                    // Shows the avatar tip icon once a real image is set.
                    findViewById(R.id.add_baby_avatar_tips_iv).setVisibility(View.VISIBLE);
                    refreshAvatar();
                }
            }
        }else if(requestCode == 301){
            // Request code 301 finishes this screen, first opening the share screen if the draft
            // is a child.
            if(member.isChild())
                ShareMemberAfterCreateActivity.launchActivity(this, new ShareMemberAfterCreateActivity.EnterBean(member));
            finish();
        }else if(requestCode == 1001){
            // Request code 1001 goes to home and finishes.
            Global.startHome(SolteFenApplication.getInstance());
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter in the name field opens the birthday dialog and is consumed, so it never reaches
        // the EditText.
        if(event.getKeyCode()== KeyEvent.KEYCODE_ENTER && getCurrentFocus() == txtName) {
            changeBirthday();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the EventBus subscription made in initActivityBaseView.
        EventBus.getDefault().unregister(this);
    }
}
