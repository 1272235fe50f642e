package com.seltanex.soltefen.views.upload.LocalGallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.upload.LocalGallery.adapter.PigUploadPermissionAdapter;
import com.seltanex.soltefen.views.upload.LocalGallery.event.ChangeMemberPrivacyEvent;
import com.soltefen.thcommon.SharedPreferenceProvider;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Who may see what is uploaded for a member: private (the family), myself, or custom (chosen
 * family members). Each choice is saved for the member at once; the screen returns RESULT_OK with
 * the privacy in "privacy".
 */
public class PigUploadPermissionActivity extends BaseActivityV2 {
    public static final int REQUEST_CODE = 9301;

    private EnterBean bean;

    public static void launchActivity(Activity activity, EnterBean bean) {
        EventBus.getDefault().postSticky(bean);
        activity.startActivityForResult(new Intent(activity, PigUploadPermissionActivity.class), REQUEST_CODE);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        bean = (EnterBean) getLastCustomNonConfigurationInstance();
        if (bean == null)
            bean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
        if (bean == null)
            bean = new EnterBean(MemberProvider.getInstance().getCurrentSelectedMemberId());
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return bean;
    }

    @Override
    public int onCreateBase() {
        return R.layout.pig_upload_permission_activity;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.upload_privacy_title);
        PigUploadPermissionAdapter adapter = new PigUploadPermissionAdapter(bean);
        adapter.setMyselfPrivacyJustMyself(bean.justMyself);
        adapter.setMyselfDisable(bean.myselfDisable);
        adapter.mPrivacyChangeListener = privacy -> {
            bean.saveType();
            setResult(RESULT_OK, new Intent().putExtra("privacy", bean.getPrivacy()));
        };
        RecyclerView rv = findViewById(R.id.pig_upload_permission_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        adapter.setFamilyMembers(false, new ArrayList<>(MemberProvider.getInstance().getMyDirectLineFamily()));
    }

    @Override
    protected void loadDataOnCreate() {
    }

    /**
     * The privacy choice for one member: type 0 private, 1 myself, 2 custom with the chosen member
     * ids. It is kept per member in the user's preferences.
     */
    public static class EnterBean {
        public int type;
        public List<String> customSelectedMembersId = new ArrayList<>();
        public boolean justMyself = true;
        public boolean myselfDisable;
        private String memberId;

        public EnterBean(String memberId) {
            setMemberId(memberId);
        }

        /** Switches to the member and reads the choice saved for it. */
        public void setMemberId(String memberId) {
            this.memberId = memberId;
            String privacy = getPrivacyByMember(memberId);
            type = "myself".equals(privacy) ? 1 : "custom".equals(privacy) ? 2 : 0;
            String ids = SharedPreferenceProvider.getInstance().getUserSPString("UPLOAD_PRIVACY_IDS_" + memberId, null);
            customSelectedMembersId = TextUtils.isEmpty(ids) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ids.split(",")));
        }

        /** The saved privacy of the member, or null. */
        public static String getPrivacyByMember(String memberId) {
            return SharedPreferenceProvider.getInstance().getUserSPString("UPLOAD_PRIVACY_" + memberId, null);
        }

        public String getPrivacy() {
            return type == 1 ? "myself" : type == 2 ? "custom" : "private";
        }

        /** The chosen member ids, comma separated, for custom; null otherwise. */
        public String getVisible4Ids() {
            return type == 2 ? TextUtils.join(",", customSelectedMembersId) : null;
        }

        public boolean isCustomMemberSelected(String memberId) {
            return customSelectedMembersId.contains(memberId);
        }

        public void selectCustomMember(String memberId) {
            if (!customSelectedMembersId.remove(memberId))
                customSelectedMembersId.add(memberId);
        }

        /** Saves the choice for the member and tells the screens. */
        public void saveType() {
            SharedPreferenceProvider.getInstance().putUserSPString("UPLOAD_PRIVACY_" + memberId, getPrivacy());
            SharedPreferenceProvider.getInstance().putUserSPString("UPLOAD_PRIVACY_IDS_" + memberId, TextUtils.join(",", customSelectedMembersId));
            EventBus.getDefault().post(new ChangeMemberPrivacyEvent(memberId));
        }
    }
}
