/*
 * Dialog that lets the user pick a member from a horizontal list and set a privacy level from a
 * vertical list. showDialog builds the member list in server timeline order, keeping members that
 * can upload or are the user, and passes it through setData before show. initView then wires both
 * lists. Tapping a member records it, forwards it to the caller's callback and reloads the privacy
 * list with that member's family members, fetching them from the server when needed. Privacy
 * changes are written to a shared EnterBean, saved and posted on EventBus.
 */
package com.seltanex.soltefen.views.mice2020.camera;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.aliyun.svideo.recorder.view.dialog.DialogVisibleListener;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.model.FamilyRelation;
import com.seltanex.soltefen.views.familytree.model.UserLite;
import com.seltanex.soltefen.views.invite.InviteMemberActivity;
import com.seltanex.soltefen.views.mice2020.dialog.VideoBaseDialog;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.adapter.PigUploadPermissionAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CameraSwitchWaterMarkDialog extends VideoBaseDialog {
    /**
     * The selected member. It is set by setData and replaced each time a row is tapped.
     */
    private IMember member;
    private List<IMember> members;
    /**
     * Told when the dialog finishes initView and when it is dismissed.
     */
    private DialogVisibleListener vLis;
    private DataCallback<IMember> callback;

    @BindView(R.id.camera_switch_water_mark_line)
    View markLine;
    @BindView(R.id.camera_switch_water_mark_rv)
    RecyclerView mRV;
    @BindView(R.id.water_mark_invite_btn)
    View inviteBtn;

    @BindView(R.id.water_mark_privacy_rv)
    RecyclerView mPrivacyRV;
    private PigUploadPermissionAdapter privacyAdapter;
    /**
     * Created in initView and passed to privacyAdapter. refreshFamilyMembers and refreshPrivacy
     * then update it in place.
     */
    private PigUploadPermissionActivity.EnterBean familyPrivacy;

    @Override
    public void initView(View content) {
        super.initView(content);

        // Full screen width, fixed height of 620 dp.
        setCustomWidthAndHeight(DeviceUtils.screenWPixels, DeviceUtils.dpToPx(620));
        mRV.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        Adapter adapter = new Adapter();
        // Row taps arrive here. The handler records the member, tells the caller and reloads the
        // privacy list for that member.
        adapter.setData(members, new DataCallback<IMember>() {
            @Override
            public void dataLoadSuccess(IMember object, Object... objects) {
                member = object;
                if(callback != null) {
                    callback.dataLoadSuccess(object);
                }
                refreshFamilyMembers();
            }

            @Override
            public void dataLoadFail(Object... objects) {

            }
        });
        // Marks the member passed to setData as selected before the adapter is attached.
        adapter.setSelected(member);
        mRV.setAdapter(adapter);
        if(members != null) {
            // Each row is taken as 88 dp wide. If the rows fit within the screen, the divider sits
            // right after the last one; for example, with 264 px per row, 3 members put it at 792
            // px. Otherwise the list overflows and the divider is hidden.
            int all = members.size()*DeviceUtils.dpToPx(88);
            if(all < DeviceUtils.screenWPixels) {
                ViewHelper.resetLayoutParams(markLine)
                        .setLeftMargin(all)
                        .requestLayout();
                markLine.setVisibility(View.VISIBLE);
            } else {
                markLine.setVisibility(View.GONE);
            }
        }

        mPrivacyRV.setLayoutManager(new LinearLayoutManager(getContext()));
        familyPrivacy = new PigUploadPermissionActivity.EnterBean("");
        privacyAdapter = new PigUploadPermissionAdapter(familyPrivacy);
        privacyAdapter.setMode(1);
        mPrivacyRV.setAdapter(privacyAdapter);
        // A privacy change maps the string to a type, saves it through the bean and broadcasts the
        // new value to other listeners.
        privacyAdapter.mPrivacyChangeListener = new PigUploadPermissionAdapter.PigUploadPermissionClickListener() {
            @Override
            public void onPrivacyChange(String privacy) {
                refreshPrivacy(privacy);
                familyPrivacy.saveType();
                EventBus.getDefault().post(new WaterMarkPrivacyChangeEvent(privacy));
            }
        };
        // Initial fill for the member from setData. It returns early when there is none.
        refreshFamilyMembers();

        // The invite targets MemberProvider's current selection, not the member picked in this
        // dialog.
        inviteBtn.setOnClickListener(v -> {
            InviteMemberActivity.Companion.launchActivity(getContext(), new InviteMemberActivity.EnterBean(MemberProvider.getInstance().getCurrentSelectedMember(), null));
        });

        if(vLis != null) {
            vLis.onDialogShow();
        }
    }

    /**
     * Shows the invite button only for child members. It points the privacy bean at the member,
     * re-derives the type from its stored privacy and then fills the family list.
     */
    private void refreshFamilyMembers() {
        if(member == null) {
            return;
        }

        inviteBtn.setVisibility(member.isChild() ? View.VISIBLE : View.GONE);
        familyPrivacy.setMemberId(member.getMId());
        refreshPrivacy(familyPrivacy.getPrivacy());
        // Uses the member's own family array only when it is non-empty and its first entry is not
        // a UserLite. A null array, an empty array or UserLite entries trigger a server fetch
        // instead. A failed fetch leaves the list unchanged.
        if(member.getFamilyMembers() != null && member.getFamilyMembers().length > 0 && !(member.getFamilyMembers()[0] instanceof UserLite)) {
            List lites = new ArrayList<>();
            lites.addAll(Arrays.asList(member.getFamilyMembers()));
            privacyAdapter.setFamilyMembers(false, lites);
        } else {
            FamilyServerFactory.getFamilyDetailById(member.getMId(), new THDataCallback<FamilyRelation>() {
                @Override
                public void dataLoadSuccess(int sourceTag, FamilyRelation responseData) {
                    List lites = new ArrayList<>();
                    lites.addAll(Arrays.asList(responseData.getFamilyMembers()));
                    privacyAdapter.setFamilyMembers(false, lites);
                    // Writes the fetched families back to the member and to the MemberProvider
                    // cache.
                    member.setFamilyMembers(responseData.families);
                    MemberProvider.getInstance().updateMemberCache(responseData);
                }

                @Override
                public void dataLoadFail(int sourceTag, ServerError error) {

                }
            });
        }
    }

    /**
     * Maps "custom" to 2, "myself" to 1 and anything else to 0. A null or empty value is replaced
     * first because a switch on a null string throws NullPointerException.
     */
    private void refreshPrivacy(String strPrivacy) {
        if(TextUtils.isEmpty(strPrivacy)) {
            strPrivacy = "private";
        }
        switch (strPrivacy) {
            case "custom":
                familyPrivacy.type = 2;
                break;
            case "myself":
                familyPrivacy.type = 1;
                break;
            default:
                familyPrivacy.type = 0;
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Counterpart to the onDialogShow call at the end of initView.
        if(vLis != null) {
            vLis.onDialogDismiss();
        }
    }

    /**
     * Must be called before the dialog is shown, because initView reads all four fields.
     */
    public void setData(IMember member, List<IMember> members
            , DialogVisibleListener vLis, DataCallback<IMember> callback) {
        this.member = member;
        this.members = members;
        this.vLis = vLis;
        this.callback = callback;
    }

    /**
     * Does nothing when current is null. Ids without a cached member are skipped, so ids a, b, c
     * with b missing give the list a, c.
     */
    public static void showDialog(FragmentManager manager, IMember current
            , DialogVisibleListener vLis
            , DataCallback<IMember> callback) {
        if(current == null) {
            return;
        }
        List<String> ids = MemberProvider.getInstance().getServerTimelineSort();
        List<IMember> members = new ArrayList<>();
        for (String id : ids) {
            IMember member = MemberProvider.getInstance().getMemberById(id);
            if(member != null && (member.canUpload() || member.isMyself())) {
                members.add(member);
            }
        }
        CameraSwitchWaterMarkDialog dialog = new CameraSwitchWaterMarkDialog();
        dialog.setData(current, members, vLis, callback);
        dialog.show(manager);
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.camera_switch_water_mark_dialog;
    }

    /**
     * Row holder for one member. A tap marks its member as the adapter's selection, redraws every
     * row and reports the member through the adapter's callback. The adapter field is only set in
     * bindData, so a tap relies on the row having been bound.
     */
    public static class VH extends BaseViewHolder<IMember> implements View.OnClickListener {
        Adapter adapter;

        @BindView(R.id.camera_switch_water_mark_item)
        ViewGroup mRoot;

        @BindView(R.id.camera_switch_water_mark_iv)
        ImageView iv;
        @BindView(R.id.camera_switch_water_mark_tv)
        TextView tv;
        @BindView(R.id.camera_switch_water_mark_ind_1)
        View ind1;
        @BindView(R.id.camera_switch_water_mark_ind_2)
        View ind2;

        public VH(View itemView) {
            super(itemView);
            mRoot.setOnClickListener(this);
        }

        public void bindData(IMember data, Adapter adapter) {
            super.bindData(data);

            this.adapter = adapter;
            data.showMemberAvatar(iv);
            tv.setText(data.getMDisplayName());

            // Compares members by getMId rather than by reference. The selected row shows ind1 and
            // the avatar ring; other rows show ind2 and have no background.
            if(adapter != null && adapter.selected != null && adapter.selected.getMId().equals(data.getMId())) {
                ind1.setVisibility(View.VISIBLE);
                ind2.setVisibility(View.GONE);
                iv.setBackgroundResource(R.drawable.avatar_ring);
            } else {
                iv.setBackground(null);
                ind1.setVisibility(View.GONE);
                ind2.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            adapter.selected = mData;
            // Rebinding every row removes the indicator from the previously selected row.
            adapter.notifyDataSetChanged();
            if(adapter.callback != null) {
                adapter.callback.dataLoadSuccess(mData);
            }
        }
    }

    /**
     * Keeps the member list, the selected member and the tap callback. Each bind passes the
     * adapter to its holder so the holder can read the selection and the callback.
     */
    public static class Adapter extends BaseRecycleViewAdapter<IMember, VH> {
        private IMember selected;
        private DataCallback<IMember> callback;

        public void setData(List<IMember> _params, DataCallback<IMember> callback) {
            super.setData(_params);
            this.callback = callback;
        }

        /**
         * Redraws all rows so the indicators follow the new selection.
         */
        public void setSelected(IMember selected) {
            this.selected = selected;
            notifyDataSetChanged();
        }

        @Override
        public int setLayoutContent() {
            return R.layout.camera_switch_water_mark_item;
        }

        @Override
        public VH createNewViewHolder(View view) {
            return new VH(view);
        }

        @Override
        public void onBaseBindViewHolder(VH holder, int position) {
            holder.bindData(getDataWithPosition(position), this);
        }
    }
}
