package com.seltanex.soltefen.views.ImageTag.tagmanager.view.attrView;

import android.content.Context;

/** Edits a "select" attribute; its choices do not come with the attribute, so it is edited as text. */
public class SpinnerItemView extends LocationItemView {
    public SpinnerItemView(Context context) {
        super(context);
    }
}
