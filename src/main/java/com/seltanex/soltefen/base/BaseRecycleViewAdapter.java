package com.seltanex.soltefen.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over mData: each row is inflated from setLayoutContent(), wrapped by
 * createNewViewHolder and bound in onBaseBindViewHolder.
 */
public abstract class BaseRecycleViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public List<T> mData;

    public abstract int setLayoutContent();

    public abstract VH createNewViewHolder(View rootView);

    public abstract void onBaseBindViewHolder(VH holder, int position);

    /** Replaces the rows and redraws. */
    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /** Null past the end of the data. */
    public T getDataWithPosition(int position) {
        return mData != null && position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNewViewHolder(LayoutInflater.from(parent.getContext()).inflate(setLayoutContent(), parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBaseBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }
}
