/*
 * Collects a display name and a cropped avatar image before the user can continue, then submits
 * both to the server. A text watcher on the name field and a successful crop result both call
 * checkCanNext. It enables the submit button only when the name is non-blank and the avatar file
 * exists. A click shows a progress dialog and calls UserServerFactory.updateUserInfo with
 * updateDataCallback. On success the user is stored locally as completed, members are refreshed,
 * and the flow moves on to face detection or the main screen. The heading names the one other
 * direct-line member when the family has exactly two members.
 */
package com.seltanex.soltefen.views.familytree.create.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.baby.circle.facedetection.FaceDetectionActivity;
import com.seltanex.soltefen.widgets.THToast;

import java.util.Collection;
import java.util.Iterator;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;
import velvenor.freedom.os.io.FileUtils;

public class ImproveUserInfoActivity extends BaseActivityV2 {

    @BindView(R.id.improve_user_btn)
    View mBtn;
    @BindView(R.id.improve_user_name_tv)
    EditText mET;

    /**
     * Local path of the cropped avatar. It is assigned only once a crop result points to an
     * existing file. It gates the button, is uploaded with the name, and is written into the
     * stored user on success.
     */
    private String avatarSrcPath;
    /**
     * Shared by every submit, so a retry after a failure reuses the same callback.
     */
    private THDataCallback<User> updateDataCallback = new THDataCallback<User>() {
        @Override
        public void dataLoadSuccess(int requestCode, User data) {
            // The server response is patched before it is saved, so the local copy counts as
            // completed and points at the local avatar file.
            data.profile_completed = true;
            data.profile_picture = avatarSrcPath;
            UserProvider.setUser(data);

            hideProgressDialog();

            // Refreshes the member list in the background; the branch below reads member counts
            // already held by the provider.
            MemberProvider.getInstance().refreshFromServer("register_add_baby", null);

            THStatisticsUtils.recordEventOnlyToFB("login_register_info_done");

            // More than one direct-line member leads to face detection for the baby of the
            // currently selected member, and this screen is not finished. Otherwise the main
            // screen opens and this one closes.
            if(MemberProvider.getInstance().getMyDirectLineFamilyCount() > 1){
                FaceDetectionActivity.launchActivity(ImproveUserInfoActivity.this, MemberProvider.getInstance().getBabyIdByMemberId(MemberProvider.getInstance().getCurrentSelectedMemberId()));
            }else {
                Global.fastLaunchPigMainActivity(ImproveUserInfoActivity.this);
                finish();
            }
        }

        @Override
        public void dataLoadFail(int requestCode, ServerError error) {
            // error may be null; the event then logs "server_error". The server's own text is
            // toasted by the network layer; without an answer (-1) the no-network hint is shown. The
            // button stays enabled, so the user can retry.
            THStatisticsUtils.recordEventOnlyToFB("A_improve_user_error", "reason", error!=null?error.error:"server_error");
            if (error == null || requestCode == -1) THToast.show(Global.getString(R.string.net_network_no_hint));
            // The button is not disabled on failure, so tapping it again resubmits the same name
            // and avatar.
            hideProgressDialog();
        }
    };

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    protected void initActivityBaseView() {
        // Logs the view event, whitens the nav bar and removes the back button and title;
        // onBackPressed below also ignores back.
        THStatisticsUtils.recordEventOnlyToFB("login_register_info");
        setNavBarColorRes(R.color.white);
        hideBackBtn();
        setTitle(null);
    }

    @Override
    protected void loadDataOnCreate() {
        // Only afterTextChanged matters: every edit re-evaluates whether submitting is allowed.
        mET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                checkCanNext();
            }
        });

        // Defaults to the generic "your" wording when no parent relation is found.
        String who = Global.getString(R.string.your);
        IMember member = null;

        //寻找成员关系，若找到非自己的，并且关系是爸爸妈妈，更新要显示的who
        Collection<IMember> all = MemberProvider.getInstance().getMyDirectLineFamily();
        // Runs only for exactly two direct-line members, which is taken as myself plus one other.
        if(all != null && !all.isEmpty() && all.size() == 2){
            Iterator<IMember> iterator = all.iterator();
            while (iterator.hasNext()){
                IMember next = iterator.next();

                // The first non-null member that is not myself is kept for the subtitle, even when
                // its relation matches none of the names below.
                if(next != null && !next.isMyself()){
                    member = next;
                    // Relations are compared case-insensitively, on both the display relation and
                    // the peer relation. A match on either one rewrites the heading from the
                    // display relation.
                    if("dad".equalsIgnoreCase(member.getDisplayPeerRelation())
                            || "daddy".equalsIgnoreCase(member.getDisplayPeerRelation())
                            || "father".equalsIgnoreCase(member.getDisplayPeerRelation())
                            || "mother".equalsIgnoreCase(member.getDisplayPeerRelation())
                            || "mom".equalsIgnoreCase(member.getDisplayPeerRelation())
                            || "dad".equalsIgnoreCase(member.getPeerRelation())
                            || "mom".equalsIgnoreCase(member.getPeerRelation())){
                        who = StringHelper.toUpperFirstChar(StringHelper.getSomebodysStr(member.getDisplayPeerRelation()).toLowerCase());
                    }
                    // Stops at the first other member whether or not the relation matched.
                    break;
                }
            }
        }

        ((TextView)findViewById(R.id.improve_user_title_tv)).setText(Global.getString(R.string.fill_info, who));
        ((TextView)findViewById(R.id.improve_user_title_tv2)).setText(Global.getString(R.string.fill_info_tips, member != null ? member.getMDisplayName() : ""));

        findViewById(R.id.improve_user_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the square media picker; the chosen file's path is read back in
                // onActivityResult from the "output" extra.
                GetMediaActivity.launchToSquareActivity(ImproveUserInfoActivity.this, 9101);
            }
        });
    }

    @OnClick({R.id.improve_user_btn})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.improve_user_btn:
                THStatisticsUtils.recordEventOnlyToFB("A_improve_user_click");
                updateUserInfo();
                break;
        }
    }

    private void updateUserInfo(){
        showDataLoadProgressDialog();
        // The name is sent untrimmed, the four middle fields are null, and the avatar goes as a
        // local path.
        UserServerFactory.updateUserInfo(mET.getText().toString(), null, null, null, null, avatarSrcPath, updateDataCallback);
    }

    private void checkCanNext(){
        // Example: name "Ann" with a cropped file on disk enables the button at full opacity. Name
        // "  " trims to empty, so the button is disabled and drawn at 0.4 opacity.
        if(mET.getText().toString().trim().length() > 0 && FileUtils.isFileExists(avatarSrcPath)){
            mBtn.setEnabled(true);
            mBtn.setAlpha(1);
        }else{
            mBtn.setEnabled(false);
            mBtn.setAlpha(0.4f);
        }
    }

    /**
     * Back is swallowed without calling super, so this screen is left only through the submit flow
     * or a finishing result.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            // A result for request 1001 closes this screen whatever its result code.
            case 1001:
                finish();
                break;
            case GetMediaActivity.REQUEST_CODE:
                // The result code is not checked. Only an "output" path to an existing file
                // replaces the avatar, and any other result leaves the previous one in place.
                if(data != null){
                    String outputFile = data.getStringExtra("output");
                    if (outputFile != null && FileUtils.isFileExists(outputFile)) {
                        //裁剪成功
                        avatarSrcPath = outputFile;
                        ImageLoaderHelper
                                .getInstance()
                                .showCircle(avatarSrcPath, (ImageView) findViewById(R.id.improve_user_avatar));
                        checkCanNext();
                    }
                }
                break;
        }
    }

    /**
     * Adds the flag and the caller's simple class name as extras, then starts the screen from the
     * given context.
     */
    public static void launchActivity(Context context, boolean lover){
        Intent intent = new Intent(context, ImproveUserInfoActivity.class);
        intent.putExtra("flag", lover);
        intent.putExtra("from", context.getClass().getSimpleName());
        context.startActivity(intent);
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_improve_user;
    }
}
