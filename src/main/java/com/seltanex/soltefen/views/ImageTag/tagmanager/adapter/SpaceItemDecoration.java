package com.seltanex.soltefen.views.ImageTag.tagmanager.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space after each item: verticalSpace below it and horizontalSpace to its right; a negative
 * value leaves that side as it is.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int verticalSpace;
    private final int horizontalSpace;

    public SpaceItemDecoration(int verticalSpace, int horizontalSpace) {
        this.verticalSpace = verticalSpace;
        this.horizontalSpace = horizontalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (verticalSpace >= 0) outRect.bottom = verticalSpace;
        if (horizontalSpace >= 0) outRect.right = horizontalSpace;
    }
}
