package com.seltanex.soltefen.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * A list row holding its data and position; ButterKnife fields are bound in the constructor.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected T mData;
    protected int mPosition;

    public BaseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindData(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    public void setPosition(int position) {
        mPosition = position;
    }
}
