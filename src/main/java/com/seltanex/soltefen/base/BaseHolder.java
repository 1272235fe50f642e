/*
 * RecyclerView holder base that keeps the item view's context and binds ButterKnife-annotated
 * fields of the subclass, so those fields are set once the super constructor returns.
 */
package com.seltanex.soltefen.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * 基本的Holder,所有Holder的基础，其中有一些通用方法。
 */

public abstract class BaseHolder extends RecyclerView.ViewHolder {

    public Context mContext;

    public BaseHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        ButterKnife.bind(this, itemView);
    }

}
