/*
 * Dialog telling the user that a phone number already has an account, and offering two choices
 * that are reported to a listener. The static show method creates and shows the dialog, then sets
 * phone, user info and listener on it. processData reads those fields, so they must be set before
 * it runs. It asks the server about the phone number and fills in the avatar and name when a
 * profile picture comes back. Either button notifies the listener, if one is set, and then
 * dismisses.
 */
package com.seltanex.soltefen.views.familytree.create.views;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.EmailCheckModel;
import com.seltanex.soltefen.repository.server.model.ServerError;

public class InviteBindPhoneExistenceDialog extends BaseDialog {
    @BindView(R.id.avatar_iv)
    ImageView avatarIv;
    @BindView(R.id.name_tv)
    TextView nameTV;
    @BindView(R.id.phone_tv)
    TextView phoneTv;
    @BindView(R.id.msg_tv)
    TextView contentTV;
    @BindView(R.id.change_btn)
    TextView cancelBtn;

    String phone;
    String phoneCode;
    String name;
    String gender;
    SimpleDialogListener listener;
    ActivityBase mActivity;

    /**
     * Receives the two button choices; the dialog dismisses itself after either one.
     */
    public interface SimpleDialogListener {
        void cancelClick();
        void inviteClick();
    }

    /// Implement BaseDialog
    @Override
    public int getLayoutInflate() {
        return R.layout.invite_bind_phone_existence_dialog;
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        ButterKnife.bind(this, v);

        // Fixes the width at 280dp and passes no height.
        setCustomWidthAndHeight(DeviceUtils.dpToPx(280), null);
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    @Override
    public void processData() {
        // The lookup is asynchronous; the phone and message texts below are set straight away,
        // without waiting for it.
        UserServerFactory.checkLogin(phone, phoneCode, new THDataCallback<EmailCheckModel>() {
            @Override
            public void dataLoadSuccess(int requestCode, EmailCheckModel data) {
                // The name is shown only together with a non-empty picture. A failed lookup is
                // ignored, so the layout's defaults stay.
                if(data != null && !TextUtils.isEmpty(data.profile_picture)){
                    ImageLoaderHelper.getInstance().showCircle(data.profile_picture, avatarIv);
                    nameTV.setText(data.user_name);
                }
            }

            @Override
            public void dataLoadFail(int requestCode, ServerError error) {

            }
        });

        phoneTv.setText(phone);
        // Only the exact string "female" picks the "she" wording. Any other value, null included,
        // uses "he".
        contentTV.setText(Global.getString(R.string.invite_bind_phone_existence_content, name,
                Global.getString("female".equals(gender)?R.string.cap_she:R.string.cap_he)));
        cancelBtn.setText(Global.getString(R.string.invite_bind_phone_existence_content_btn, name));
    }

    public void setPhone(String pCode, String phone){
        this.phoneCode = pCode;
        this.phone = phone;
    }

    public void setUserInfo(String name, String gender){
        this.name = name;
        this.gender = gender;
    }

    public void setActivity(ActivityBase a){
        mActivity = a;
    }

    @OnClick({R.id.change_btn, R.id.login_btn})
    void onClick(View view){
        // Without a listener either button just closes the dialog.
        if(listener == null) {
            dismiss();
            return;
        }

        switch (view.getId()){
            case R.id.change_btn:
                listener.cancelClick();
                break;
            case R.id.login_btn:
                listener.inviteClick();
                break;
        }

        dismiss();
    }

    public void setDialogListener(SimpleDialogListener listener) {
        this.listener = listener;
    }

    /**
     * The dialog is shown before its fields are set, so the setters run against an already-added
     * fragment.
     */
    public static void show(ActivityBase activity, String phoneCode, String phone, String name, String gender, SimpleDialogListener listener) {
        InviteBindPhoneExistenceDialog dialog = new InviteBindPhoneExistenceDialog();
        dialog.show(activity.getSupportFragmentManager());
        dialog.setActivity(activity);
        dialog.setPhone(phoneCode, phone);
        dialog.setUserInfo(name, gender);
        dialog.setDialogListener(listener);
    }
}
