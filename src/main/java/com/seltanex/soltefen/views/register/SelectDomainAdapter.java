/*
 * Shows each string of mData as one padded text row and passes that string to the
 * ItemClickListener when the row is tapped.
 */
package com.seltanex.soltefen.views.register;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Lists the free web addresses; tapping one hands it to the listener.
 */
public class SelectDomainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set directly by the caller and read as it stands; null counts as no rows, so
     * onBindViewHolder never runs on a null list.
     */
    public List<String> mData;
    private final ItemClickListener mListener;

    public SelectDomainAdapter(ItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        // 14 dp turned into pixels with the screen's density, so at density 2.0 each side gets 28
        // px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, parent.getResources().getDisplayMetrics());
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // ViewHolder is abstract, so an empty anonymous subclass stands in for a holder class.
        return new RecyclerView.ViewHolder(tv) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String domain = mData.get(position);
        ((TextView) holder.itemView).setText(domain);
        // The lambda captures this row's string, so a recycled view reports the domain it was last
        // bound to.
        holder.itemView.setOnClickListener(v -> mListener.onClick(domain));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public interface ItemClickListener {
        void onClick(String domain);
    }
}
