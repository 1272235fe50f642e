/*
 * Plain RecyclerView holder that binds ButterKnife-annotated subclass fields to views in the item
 * when constructed; unlike BaseHolder it keeps no Context.
 */
package com.seltanex.soltefen.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public class BaseRVHolder extends RecyclerView.ViewHolder {
    public BaseRVHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
