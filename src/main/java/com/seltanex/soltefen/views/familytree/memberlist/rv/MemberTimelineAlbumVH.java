package com.seltanex.soltefen.views.familytree.memberlist.rv;

import android.content.Context;
import android.view.View;

import com.seltanex.soltefen.views.diary.DiaryActivity;

/**
 * Timeline row of a photo/video album: the header, the author credit and the counts of the base
 * row; opening it opens the event.
 */
public class MemberTimelineAlbumVH extends MemberTimelineEventVH {

    public MemberTimelineAlbumVH(View itemView) {
        super(itemView);
    }

    @Override
    void clickRoot(Context context, boolean jumpToSocial) {
        if (!mData.isNoSocialFeedItem())
            DiaryActivity.launchActivity4Pig2019(context, mData.getData(), jumpToSocial);
    }
}
