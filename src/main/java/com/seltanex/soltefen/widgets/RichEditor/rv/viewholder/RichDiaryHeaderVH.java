/*
 * Fills the header row of a diary entry: recipient avatar and name, the entry date with an age
 * line, a privacy label, and like and comment counters. bindData resolves a birthday and a date
 * from the model, switches between the edit and read layouts, fills the date texts, runs
 * freshPrivacy, then posts a runnable that matches the widths of the time and privacy blocks.
 * onClickView routes taps: in edit mode the date views post an EventBus event and the privacy
 * views open the permission screen, while like and comment act on the model's miceEvent.
 * freshPrivacy and onClickView read mData and isEditMode, which this class never assigns, so they
 * depend on bindData having run.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.event.FutureLetterWriteShowDateEvent;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.views.album.albumComment.CommentListActivity;
import com.seltanex.soltefen.views.babybook.event.ChangeAlbumDescEvent;
import com.seltanex.soltefen.views.diary.DiaryActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichHeaderDataModel;
import com.seltanex.soltefen.widgets.adapter.PrivacyAdapter;
import com.soltefen.thcommon.util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RichDiaryHeaderVH extends RichBaseViewHolder<RichHeaderDataModel> {

    /**
     * Birthday that the age text is computed from. It is reset to null on every bind and stays
     * null when no source provides one.
     */
    private Date birthday;
    /**
     * Date the entry is shown for. It starts as the current time and is replaced by the model's
     * taken_at_gmt whenever bindData gets non-null data. It is also the date posted when a date
     * view is tapped.
     */
    private Date sendToDate = new Date();
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.layoutTo)
    LinearLayout layoutTo;

    @BindView(R.id.time_layout)
    LinearLayout timeLayout;
    @BindView(R.id.privacy_layout)
    LinearLayout privacyLayout;

    @BindView(R.id.diary_header_divider)
    View headerDivider;

    @BindView(R.id.babybook_diary_time1TV)
    TextView mTimeTV1;
    @BindView(R.id.babybook_diary_time2TV)
    TextView mTimeTV2;
    @BindView(R.id.diary_activity_privacy_tv)
    TextView mPrivacyTV;

    @BindView(R.id.diary_header_like_tv)
    TextView likeTV;
    @BindView(R.id.diary_header_cmt_tv)
    TextView cmtTV;

    PrivacyAdapter mPrivacyAdapter;
    /**
     * Privacy selection handed to the permission screen. freshPrivacy creates it once per holder
     * and then reuses it, so its type and member list carry over to the next bind unless the new
     * model's privacy overwrites them.
     */
    PigUploadPermissionActivity.EnterBean mPrivacyBean;
    String privacy;

    public RichDiaryHeaderVH(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(RichHeaderDataModel data, boolean editMode) {
        super.bindData(data, editMode);
        // The birthday is resolved here, before the date texts below read it. A baby's birthday,
        // when present, takes precedence.
        birthday = null;
        // The recipient block starts hidden and is shown only when the model carries a member.
        layoutTo.setVisibility(View.GONE);
        IMember mMember = mData.mMember;
        // Without a member, the current user's birthday is used.
        if (mMember == null) {
            birthday = UserProvider.getUser().getBirthday();
        } else {
            layoutTo.setVisibility(View.VISIBLE);
            mMember.showMemberAvatar(ivAvatar);
            tvName.setText(ResourceUtils.getString(R.string.letter_to, mMember.getMDisplayName()));
            // The member birthday is a millisecond value wrapped in a Date; a null value leaves
            // birthday as it was.
            if (mMember.getMBirthday() != null) {
                birthday = new Date(mMember.getMBirthday());
            }
        }
        if(data != null) {
            // taken_at_gmt is read as epoch milliseconds.
            sendToDate = new Date(data.getTaken_at_gmt());
            Baby baby = mData.getBaby();
            if (baby != null) {
                birthday = baby.getBirthday();
            }
        }

        // Edit mode shows the tappable date and privacy editors and hides the counters. Read mode
        // shows the static privacy row and redraws the counters from miceEvent.
        if(editMode) {
            privacyLayout.setVisibility(View.GONE);
            itemView.findViewById(R.id.diary_header_privacy_edit_root).setVisibility(View.VISIBLE);

            privacyLayout.setEnabled(true);
            itemView.findViewById(R.id.diary_header_date_edit_root).setVisibility(View.VISIBLE);
            if(privacyLayout.getContext() instanceof DiaryActivity) {
                if(((DiaryActivity) privacyLayout.getContext()).getModeType() == 0)
                    privacyLayout.setVisibility(View.GONE);
            }
            likeTV.setVisibility(View.GONE);
            cmtTV.setVisibility(View.GONE);
        } else {
            privacyLayout.setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.diary_header_privacy_edit_root).setVisibility(View.GONE);

            privacyLayout.setEnabled(false);
            itemView.findViewById(R.id.diary_header_date_edit_root).setVisibility(View.GONE);

            refreshLikeAndCmtState();
        }
        // The Calendar only turns sendToDate back into the Date that prettifyDate formats.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(sendToDate.getTime());

        // A ready-made birthdayStr on the model takes precedence. Otherwise the age is computed
        // from birthday up to sendToDate, or a fixed label is shown when no birthday is known.
        if(!TextUtils.isEmpty(data.birthdayStr))
            mTimeTV2.setText(data.birthdayStr);
        else {
            if (birthday == null) {
                mTimeTV2.setText(R.string.diary_for_day);
            } else {
                mTimeTV2.setText(DateHelper.ymddayFromBirthday(birthday, sendToDate));
            }
        }
        mTimeTV1.setText(DateHelper.prettifyDate(calendar.getTime()));

        TextView tvDiaryShowDate = itemView.findViewById(R.id.diary_header_date_edit_tv);
        // The edit-mode label joins age and date with a middle dot, as in "<age> · <date>", only
        // when birthday is set. The test is on birthday, not birthdayStr, so a model that has a
        // birthdayStr but no birthday still shows the date alone.
        String showDateText = birthday == null ? mTimeTV1.getText().toString() : mTimeTV2.getText().toString() + " · " + mTimeTV1.getText().toString();
        tvDiaryShowDate.setText(showDateText);


        freshPrivacy();

        // Posting delays the width match until after layout; run at once on a new view, getWidth
        // would still return 0.
        timeLayout.post(runnable);
    }

    /**
     * Gives the time and privacy blocks the larger of their two measured widths while keeping each
     * height; for example, widths of 120px and 90px both become 120px.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int width = Math.max(timeLayout.getWidth(), privacyLayout.getWidth());
            ViewUtils.setViewWH(timeLayout, width, timeLayout.getHeight());
            ViewUtils.setViewWH(privacyLayout, width, privacyLayout.getHeight());
        }
    };

    /**
     * Maps the model's privacy string onto mPrivacyBean.type ("custom" to 2, "myself" to 1,
     * anything else to 0), shows the matching name in both the read label and the edit label, and
     * sets the visibility of the date, divider and privacy label from edit mode and edit rights.
     */
    private void freshPrivacy() {
        if (mPrivacyBean == null) {
            mPrivacyBean = new PigUploadPermissionActivity.EnterBean(
                    mData != null && mData.mMember != null ? mData.mMember.getMId() : null
            );
        }
        // A null privacy leaves the bean's previous type and member list in place.
        if (mData.getPrivacy() != null) {
            switch (mData.getPrivacy()) {
                case "custom":
                    mPrivacyBean.type = 2;
                    // visible_for_ids_str is a comma-separated id list, so "12,34" becomes
                    // ["12","34"]. The ids are copied into an ArrayList because Arrays.asList
                    // gives a fixed-size list. An empty value falls back to the current user's id
                    // alone.
                    if (!TextUtils.isEmpty(mData.visible_for_ids_str)) {
                        List<String> arrayList = new ArrayList<>();
                        arrayList.addAll(Arrays.asList(mData.visible_for_ids_str.split(",")));
                        mPrivacyBean.customSelectedMembersId = arrayList;
                    } else {
                        mPrivacyBean.customSelectedMembersId = new ArrayList<>();
                        mPrivacyBean.customSelectedMembersId.add(UserProvider.getUserId() + "");
                    }
                    break;
                case "myself":
                    mPrivacyBean.type = 1;
                    break;
                default:
                    mPrivacyBean.type = 0;
                    break;
            }
        }
        String str = PrivacyAdapter.getPrivacyName(mPrivacyBean.getPrivacy());
        TextView tvShowDate = itemView.findViewById(R.id.diary_header_privacy_edit_tv);
        tvShowDate.setText(str);
        mPrivacyTV.setText(str);
        mPrivacyTV.setTextColor(ResourceUtils.getColorResource(isEditMode ? R.color.soltefen_txt_darkGray : R.color.normal_gray));

        // The first date line is hidden in edit mode because the date editor label already
        // contains it.
        mTimeTV1.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        // The divider appears only in read mode for a user who may edit, and the privacy label
        // only for such a user.
        headerDivider.setVisibility(isEditMode || !mData.canEditByUser() ? View.GONE : View.VISIBLE);
        mPrivacyTV.setVisibility(mData.canEditByUser() ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.babybook_diary_time2TV, R.id.diary_activity_privacy_tv, R.id.babybook_diary_time1TV, R.id.diary_header_date_edit_root,
            R.id.diary_header_privacy_edit_root, R.id.diary_header_like_tv, R.id.diary_header_cmt_tv})
    public void onClickView(View v) {
        switch (v.getId()) {
            case R.id.babybook_diary_time2TV:
            case R.id.babybook_diary_time1TV:
            case R.id.diary_header_date_edit_root:
                // Date taps do nothing outside edit mode. In edit mode the current sendToDate is
                // posted on the default EventBus.
                if(!isEditMode) return;
                EventBus.getDefault().post(new FutureLetterWriteShowDateEvent(sendToDate));
                break;
            case R.id.diary_header_privacy_edit_root:
            case R.id.diary_activity_privacy_tv:
                if(!isEditMode) return;
                // The bean must exist before launch. The view's context is cast to Activity, so
                // the header has to sit in an Activity context.
                if(mPrivacyBean == null)
                    freshPrivacy();
                PigUploadPermissionActivity.launchActivity((Activity) v.getContext(), mPrivacyBean);
                break;
            case R.id.diary_header_cmt_tv:
                // Needs a FragmentActivity context and a non-null miceEvent.
                CommentListActivity.launchActivity((FragmentActivity) itemView.getContext(), mData.miceEvent.id, true, true);
                break;
            case R.id.diary_header_like_tv:
                NEvents gmEvent = mData.miceEvent;
                // The like state is flipped and redrawn locally before the request is sent;
                // setIsLike moves likes_count with it.
                gmEvent.setIsLike(!gmEvent.getIsLike());
                refreshLikeAndCmtState();
                // The change event is posted first, then the server call sends getIsLike(), which
                // already holds the flipped value.
                EventBus.getDefault().post(new ChangeAlbumDescEvent());
                NEventsFactory.getInstance().postEventLikeOrDislike(gmEvent.id, gmEvent.getIsLike(), null);
                break;
        }
    }

    /**
     * The header holds only text and image views, so the focus hooks here do nothing.
     */
    @Override
    public void clearFocus() {

    }

    @Override
    public void requestFocus() {

    }

    /**
     * Shows the like and comment counts from miceEvent, leaving a count's text empty when it is
     * below 1: 0 likes shows only the icon, while 3 shows "3". The heart is red when the event is
     * liked. With no event, both counters are hidden.
     */
    private void refreshLikeAndCmtState() {
        NEvents gmEvent = mData.miceEvent;
        if(gmEvent == null) {
            likeTV.setVisibility(View.GONE);
            cmtTV.setVisibility(View.GONE);
        } else {
            likeTV.setText(gmEvent.likes_count < 1 ? null : "" + gmEvent.likes_count);
            cmtTV.setText(gmEvent.comments_count < 1 ? null : "" + gmEvent.comments_count);

            ViewHelper.setTextViewDrawable(likeTV, gmEvent.isLike ? R.drawable.like_red : R.drawable.like_dark_gray, 0, 0, 0);

            // The liked flag is also kept on the view, so it can be read back from likeTV itself.
            likeTV.setTag(R.id.tag_first, gmEvent.isLike);

            likeTV.setVisibility(View.VISIBLE);
            cmtTV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }
}
