/*
 * Shows each picture path in data as a centre-cropped image in a grid and leaves the loading to
 * ImageLoaderHelper; setData swaps the whole list and redraws.
 */
package com.seltanex.soltefen.base.activity;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;

import java.util.List;

/** The AI test's grid of pictures in which a face was found. */
public class AITestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> data;

    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView iv = new ImageView(parent.getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Rows are a sixth of the list's width in height; for example, a 1080-pixel-wide list
        // gives 180-pixel rows.
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 6));
        return new RecyclerView.ViewHolder(iv) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageLoaderHelper.getInstance().show(data.get(position), (ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        // Null data means no rows, so onBindViewHolder never reads it.
        return data == null ? 0 : data.size();
    }
}
