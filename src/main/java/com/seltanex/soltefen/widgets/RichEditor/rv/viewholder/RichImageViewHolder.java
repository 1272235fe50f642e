package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.view.View;

import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;

/**
 * A picture or video block of the rich diary editor.
 */
public abstract class RichImageViewHolder extends RichBaseViewHolder<RichMetaDataModel> {

    /** Thumbnails are no taller than this, in pixels. */
    public static final int MAX_THUMB_HEIGHT = DeviceUtils.dpToPx(480);

    public RichImageViewHolder(View itemView) {
        super(itemView);
    }
}
