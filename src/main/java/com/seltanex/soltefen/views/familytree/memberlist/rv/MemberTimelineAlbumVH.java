package com.seltanex.soltefen.views.familytree.memberlist.rv;

import android.content.Context;
import android.view.View;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialActivity;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialEnterBean;

/**
 * Timeline row of a photo/video album: the header, the photo and video count, the author credit
 * and the like and comment counts of the base row. Opening it opens the event in album social
 * among the timeline's albums (allData, where the event stands at its indexInTimeline), at its
 * social part when asked.
 */
public class MemberTimelineAlbumVH extends MemberTimelineEventVH {

    public MemberTimelineAlbumVH(View itemView) {
        super(itemView);
        mCountTV = itemView.findViewById(R.id.member_timeline_album_count_tv);
        itemView.setOnClickListener(v -> clickRoot(v.getContext(), false));
    }

    @Override
    void clickRoot(Context context, boolean jumpToSocial) {
        if (!mData.isNoSocialFeedItem())
            AlbumSocialActivity.launchActivity(context, new AlbumSocialEnterBean(mData.getData())
                    .setTimelineAllData(mData.getData().indexInTimeline, mAllData).setShowKeyboard(jumpToSocial));
    }
}
