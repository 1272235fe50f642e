package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.view.View;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.familytree.memberlist.rv.MemberTimelineDiaryVH;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;

/**
 * A picture or video block of a diary being read: its thumbnail as the timeline's diary row shows
 * it, no taller than MAX_THUMB_HEIGHT, a video's with its length.
 */
public class RichDiaryImageVH extends RichImageViewHolder {

    private final MemberTimelineDiaryVH.DiaryPhotoView mPhotoView;

    public RichDiaryImageVH(View itemView) {
        super(itemView);
        mPhotoView = itemView.findViewById(R.id.rich_diary_image_photo);
    }

    @Override
    public void bindData(RichMetaDataModel data) {
        super.bindData(data);
        mPhotoView.setData(data);
    }
}
