/*
 * Shows the picked videos as 64 dp square thumbnails in a RecyclerView and reports a tapped one to
 * ItemRemoveListener. The adapter only reads its list; the listener and the list's owner change it
 * and refresh the view.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;

import java.util.ArrayList;
import java.util.List;

/** The strip of picked videos in the short-video flow; a tap on one takes it out of the pick. */
public class LocalSVSelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty so getItemCount is 0 before setData and never dereferences null.
     */
    private List<MediaEntity> data = new ArrayList<>();
    private final ItemRemoveListener listener;

    public interface ItemRemoveListener {
        void onRemove(MediaEntity entity);
    }

    public LocalSVSelectedAdapter(ItemRemoveListener listener) {
        this.listener = listener;
    }

    public void setData(List<MediaEntity> data) {
        // Keeps the list by reference and does not refresh; the caller calls a notify method
        // afterwards.
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView iv = new ImageView(parent.getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = DeviceUtils.dpToPx(64);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        // 4 dp on the left, top and bottom, none on the right, so neighbours sit 4 dp apart.
        lp.setMargins(DeviceUtils.dpToPx(4), DeviceUtils.dpToPx(4), 0, DeviceUtils.dpToPx(4));
        iv.setLayoutParams(lp);
        return new RecyclerView.ViewHolder(iv) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MediaEntity entity = data.get(position);
        ImageLoaderHelper.getInstance().show(entity.getLocalPath(), (ImageView) holder.itemView);
        // The entity itself is handed over; taking it out of the list is the listener's job.
        holder.itemView.setOnClickListener(v -> listener.onRemove(entity));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
