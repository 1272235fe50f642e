/*
 * Binds one album's NEvents to a social bar with like, comment and share buttons. bindData stores
 * the event, and refresh draws the like icon and the like and comment counts from it. clickLikeBtn
 * flips the like on the event at once, sends it to the server and undoes it on failure. Share
 * builds an album ShareChatData and opens the share dialog; the comment button opens the comment
 * list.
 */
package com.seltanex.soltefen.views.album.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.album.albumComment.CommentListActivity;
import com.seltanex.soltefen.views.pig2019.chat.share.ShareChatData;
import com.seltanex.soltefen.views.pig2019.chat.share.ShareContentType;
import com.seltanex.soltefen.views.pig2019.chat.share.THNewShareDialog;
import com.seltanex.soltefen.widgets.THToast;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * The social bar under a feed album: like with its count, comments, share.
 */
public class FeedAlbumSocialAdapterSocialVH extends BaseViewHolder<NEvents> {

    @BindView(R.id.album_social_adapter_social_bar) ViewGroup mSocialBar;
    @BindView(R.id.album_social_adapter_social_bar_left_divider) ViewGroup mSocialBarLeftDivider;
    @BindView(R.id.babybook_social_like_iv) ImageView mLikeIV;
    @BindView(R.id.babybook_social_like_count_tv) TextView mLikeTV;
    @BindView(R.id.babybook_social_cmt_count_tv) TextView mCmtTV;
    @BindView(R.id.babybook_social_shareBtn) ViewGroup layoutShareBtn;

    public FeedAlbumSocialAdapterSocialVH(View itemView) {
        super(itemView);
        // Filled as the member timeline's album share is: "<member>'s album", the first cover, photos plus videos.
        layoutShareBtn.setOnClickListener(v -> {
            // Without a member for the album's baby, a generic name is used in the title.
            IMember member = MemberProvider.getInstance().getMemberByBabyId(mData.baby_id);
            ShareChatData data = new ShareChatData();
            data.shareType = ShareContentType.ALBUM;
            data.momentId = mData.id;
            data.albumTitle = Global.getString(R.string.sbs_album, StringHelper.getSomebodysStr(member != null ? member.getMDisplayName() : Global.getString(R.string.cap_ta)));
            // The first cover moment's small picture becomes the share card's image.
            data.cover = mData.getCoverMoments().get(0).getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
            // Videos count as items alongside pictures.
            data.imageCount = mData.pictures_count + mData.videos_count;
            new THNewShareDialog((AppCompatActivity) v.getContext(), data).show();
        });
    }

    @Override
    public void bindData(NEvents data) {
        super.bindData(data);
        refresh();
    }

    private void refresh() {
        mLikeIV.setImageResource(mData.isLike ? R.drawable.like_red : R.drawable.like_dark_gray);
        // Counts of zero or less show no text rather than 0.
        mLikeTV.setText(mData.likes_count > 0 ? String.valueOf(mData.likes_count) : null);
        mCmtTV.setText(mData.comments_count > 0 ? String.valueOf(mData.comments_count) : null);
    }

    /** The state and count change at once; a failed request turns them back. */
    @OnClick(R.id.babybook_social_likeBtn)
    void clickLikeBtn() {
        // The event is held locally so a failure reverts the one that was tapped, even if the
        // holder has since been bound to another album.
        NEvents event = mData;
        event.setIsLike(!event.isLike);
        refresh();
        // By this point event.isLike already holds the new state.
        NEventsFactory.getInstance().postEventLikeOrDislike(event.id, event.isLike, new THDataCallback<LikesModel>() {
            @Override
            public void dataLoadSuccess(int code, LikesModel data) {
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                event.setIsLike(!event.isLike);
                // The view is redrawn only while it still shows that event.
                if (mData == event)
                    refresh();
                THToast.show(R.string.prompt_network_error);
            }
        });
    }

    @OnClick(R.id.babybook_social_cmtBtn)
    void clickCmtBtn(View v) {
        // Opens the comment list for this album's event id.
        CommentListActivity.launchActivity((FragmentActivity) v.getContext(), mData.id, true, true);
    }
}
