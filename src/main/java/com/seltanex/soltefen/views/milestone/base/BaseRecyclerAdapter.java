/*
 * Generic RecyclerView adapter base that holds the item list and the click wiring, so subclasses
 * only create and fill rows.
 */
package com.seltanex.soltefen.views.milestone.base;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over mDatas: subclasses make the holder (onCreate) and fill it (onBind); a tap on
 * a row goes to the OnItemClickListener with its position and item.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied. null counts as zero rows, and direct changes to the list need
     * a notify call from the caller.
     */
    public List<T> mDatas;
    private OnItemClickListener<T> mListener;

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder holder, int position, T data);

    public void setData(List<T> data) {
        mDatas = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T data = mDatas.get(position);
        onBind(holder, position, data);
        // The listener is read at bind time, and the position passed to it is the one the row had
        // when bound.
        if (mListener != null) {
            holder.itemView.setOnClickListener(v -> mListener.onItemClick(position, data));
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T obj);
    }
}
