/*
 * Base row holder for events on a member's timeline. It fills the shared parts: the date or age
 * header, the timeline divider line, and the like, comment and share footer. Subclasses supply the
 * body through bindData overrides and the tap target through clickRoot. The positional bindData
 * sets the dividers around the data bind, while bindData(MemberTimelineEvent) first applies
 * pending one-shot changes held in GlobalData and then fills the header, author and counts. Footer
 * clicks toggle likes through NEventsFactory, open the event through clickRoot with jumpToSocial
 * set, or share the album.
 */
package com.seltanex.soltefen.views.familytree.memberlist.rv;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.base.activity.ActivitySolteFenInterface;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.album.dataHelper.DataProcessHelper;
import com.seltanex.soltefen.views.familytree.memberlist.beans.MemberTimelineEvent;
import com.seltanex.soltefen.views.pig2019.chat.share.ShareManager;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.util.AntiShakeUtils;

import java.util.List;

public abstract class MemberTimelineEventVH extends BaseViewHolder<MemberTimelineEvent> {

    @BindView(R.id.member_timeline_event_header_root) ViewGroup mHeader;
    @BindView(R.id.member_timeline_event_left_divider_m)View leftDivider_m;//中间
    @BindView(R.id.member_timeline_event_header_left_divider_t)View leftDivider_t;//上面
    @BindView(R.id.member_timeline_event_header_left_divider_b)View leftDivider_b;//下面

    @BindView(R.id.way_design_header)View mWayDesignHeader;

    @BindView(R.id.member_timeline_event_header_title_tv) TextView mTitleTV;
    @BindView(R.id.member_timeline_event_header_sub_title_tv) TextView mSubTitleTV;
    @BindView(R.id.member_timeline_event_footer_author_tv) TextView mAuthorTV;

    @BindView(R.id.member_timeline_footer_like_tv) TextView mLikeTV;
    @BindView(R.id.member_timeline_footer_like_icon) ImageView mLikeIV;
    @BindView(R.id.member_timeline_footer_cmt_tv) TextView mCmtTV;
    @BindView(R.id.member_timeline_footer_cmt_icon) ImageView cmtIV;

    /**
     * Not bound here; while it stays null, refreshMomentsCount does nothing.
     */
    public TextView mCountTV;

    /**
     * Position and full list from the last positional bind, kept on the holder.
     */
    public int position;
    public List<NEvents> mAllData;

    public MemberTimelineEventVH(View itemView) {
        super(itemView);
    }

    public void bindData(int position, MemberTimelineEvent data, List<NEvents> allData) {
        this.position = position;
        mAllData = allData;
        // Only the first row shows the design header, and it has no line above it.
        if (position == 0) {
            mWayDesignHeader.setVisibility(View.VISIBLE);
            leftDivider_t.setVisibility(View.GONE);
        } else {
            mWayDesignHeader.setVisibility(View.GONE);
            leftDivider_t.setVisibility(View.VISIBLE);
        }
        bindData(data);
        // The middle line is hidden for the empty slot one past the end of the list and for the
        // row flagged as the latest one, so the line stops at the last item.
        if ((allData != null && position == allData.size() && data == null) || (data != null && data.isLatestOne)){
            leftDivider_m.setVisibility(View.GONE);
        }else {
            leftDivider_m.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindData(MemberTimelineEvent data) {
        super.bindData(data);
        if (data == null) return;
        NEvents nEvent = data.getData();

        // gEventsDeleteId is a one-shot signal: the first holder to bind the matching event marks
        // it inactive and clears the id, so later binds of that event rely on active staying
        // false.
        if(GlobalData.gEventsDeleteId != null && data != null && data.getData() != null
                && GlobalData.gEventsDeleteId.equals(data.getData().id)){
            data.getData().active = false;
            GlobalData.gEventsDeleteId = null;
        }
        // In the same one-shot way, an event updated elsewhere replaces this row's data once.
        // indexInTimeline is copied over first so the replacement keeps this row's place in the
        // timeline.
        if (GlobalData.updateEventInAlbumSocial != null
                && GlobalData.updateEventInAlbumSocial.getId() != null
                && GlobalData.updateEventInAlbumSocial.getId().equals(data.getData().id)){
            GlobalData.updateEventInAlbumSocial.getData().indexInTimeline = data.getData().indexInTimeline;
            data.setData(GlobalData.updateEventInAlbumSocial.getData());
            GlobalData.updateEventInAlbumSocial = null;
        }

        // With an age string, the age becomes the title and the photo date the subtitle; otherwise
        // the date is the title and the subtitle is cleared.
        if(!TextUtils.isEmpty(data.getBirthdayAgeStr())) {
            mTitleTV.setText(data.getBirthdayAgeStr());
            mSubTitleTV.setText(data.getPhotoDateStr());
        }else {
            mTitleTV.setText(data.getPhotoDateStr());
            mSubTitleTV.setText(null);
        }

        // Only album rows name the author; other rows clear the text so a recycled view shows no
        // stale name.
        if (this instanceof MemberTimelineAlbumVH) {
            mAuthorTV.setText(Global.getString(R.string.by_sb, data.getAuthor()));
        } else {
            mAuthorTV.setText(null);
        }

        refreshLikeAndCmtCount();
        refreshMomentsCount(data);
    }

    abstract void clickRoot(Context context, boolean jumpToSocial);

    protected void refreshMomentsCount(MemberTimelineEvent data) {
        if (mCountTV == null) return;

        if (this instanceof MemberTimelineAlbumVH) {
            int pictureCount = data.getPhotosCount();
            int videoCount = data.getVideosCount();

            // Example: 3 photos and 1 video give the two plural labels joined by " + ". With only
            // videos no separator is added, and with neither the text is empty but still visible.
            StringBuffer contentBuf = new StringBuffer();
            if (pictureCount > 0) {
                contentBuf.append(Global.getQuantityString(R.plurals.label_photo_num_normal, pictureCount, pictureCount));
                if (videoCount > 0) {
                    contentBuf.append(" + ");
                }
            }

            if (videoCount > 0) {
                contentBuf.append(Global.getQuantityString(R.plurals.label_video_num_normal, videoCount, videoCount));
            }
            mCountTV.setText(contentBuf.toString());
            mCountTV.setVisibility(View.VISIBLE);
        } else {
            mCountTV.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.member_timeline_footer_like_tv, R.id.member_timeline_footer_like_icon})
    void clickLikeBtn(View view) {
        if (AntiShakeUtils.isInvalidClick(view))
            return;

        // Likes are sent only for uploaded events. The like state is flipped and redrawn before
        // the request so the icon changes at once.
        if (DataProcessHelper.isUploaded(mData.getData().id, true)) {
            NEvents e = mData.getData();
            e.setIsLike(!e.getIsLike());

            refreshLikeAndCmtCount();

            NEventsFactory.getInstance().postEventLikeOrDislike(mData.getData().id, e.getIsLike(), 2, new THDataCallback<LikesModel>() {
                @Override
                public void dataLoadSuccess(int mark, LikesModel likesModel) {
                    // On success, the event's id, like count and new like state are passed to
                    // asyncUpdateLikeState.
                    NEventsFactory.getInstance().asyncUpdateLikeState(e.id, e.likes_count, e.getIsLike(), false);
                }

                @Override
                public void dataLoadFail(int err_code, ServerError error) {
                    THToast.show(R.string.apply_request_failed);
                }
            });
        }
    }

    @OnClick({R.id.member_timeline_footer_cmt_tv, R.id.member_timeline_footer_cmt_icon})
    void clickCmtBtn(View view) {
        if (AntiShakeUtils.isInvalidClick(view))
            return;

        // Commenting requires an uploaded event, whereas the social bar below opens the event
        // without that check.
        if (DataProcessHelper.isUploaded(mData.getData().id, true)) {
            clickRoot(view.getContext(), true);
        }
    }

    @OnClick(R.id.member_timeline_event_footer_social_layout)
    void clickSocialBar(View view) {
        if (AntiShakeUtils.isInvalidClick(view))
            return;

        clickRoot(view.getContext(), true);
    }

    @OnClick(R.id.member_timeline_footer_share_icon)
    void clickShareBtn(View view) {
        // Diary guide entries cannot be shared.
        if (AntiShakeUtils.isInvalidClick(view) || mData.getData().isDiaryGuide())
            return;

        IMember iMember = MemberProvider.getInstance().getMemberByBabyId(mData.getData().baby_id);
        // Falls back to the cap_ta string when no member matches the event's baby_id.
        String babyNickName = Global.getString(R.string.sbs_album, StringHelper.getSomebodysStr(iMember !=null ? iMember.getMDisplayName() : Global.getString(R.string.cap_ta)));
        // The thumbnail comes from the first cover moment, so the event needs at least one cover
        // moment.
        String articleURL = mData.getData().getCoverMoments().get(0).getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
        int count = mData.getData().pictures_count + mData.getData().videos_count;
        String eventId = mData.getData().id;
        // The context is cast to ActivitySolteFenInterface, so the row must live in an activity
        // implementing it.
        ShareManager.shareAlbum((ActivitySolteFenInterface)view.getContext(),babyNickName,articleURL,count,eventId);
    }

    /**
     * Public so that a like change can redraw the footer without a full rebind. A null event hides
     * the whole like and comment group.
     */
    public void refreshLikeAndCmtCount() {
        NEvents event = mData.getData();
        if (event == null) {
            mLikeTV.setVisibility(View.GONE);
            mLikeIV.setVisibility(View.GONE);
            mCmtTV.setVisibility(View.GONE);
            cmtIV.setVisibility(View.GONE);
        } else {
            // Zero counts show no number; setting null clears text left over from an earlier bind.
            mCmtTV.setText(event.comments_count > 0 ? "" + event.comments_count : null);
            mLikeTV.setText(event.likes_count > 0 ? "" + event.likes_count : null);

            int iconRes = event.getIsLike()?R.drawable.like_red:R.drawable.like_gray;
            mLikeIV.setImageResource(iconRes);
            // The chosen drawable id is stored under imageTag, so code reading the icon can tell
            // which one is shown.
            mLikeIV.setTag(R.id.imageTag, iconRes);

            mLikeTV.setVisibility(View.VISIBLE);
            mLikeIV.setVisibility(View.VISIBLE);
            mCmtTV.setVisibility(View.VISIBLE);
            cmtIV.setVisibility(View.VISIBLE);
        }
    }
}
