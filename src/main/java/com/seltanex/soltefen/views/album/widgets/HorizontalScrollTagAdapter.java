package com.seltanex.soltefen.views.album.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.ImageTag.tagDetails.NTagDetailActivity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A moment's tags in one scrolling row; a tap opens the tag's moments.
 */
public class HorizontalScrollTagAdapter extends RecyclerView.Adapter<HorizontalScrollTagAdapter.VH> {

    private NMoment moment;
    private List<TagEntity> tags = new ArrayList<>();

    public void setMoment(NMoment moment) {
        this.moment = moment;
        List<TagEntity> list = moment.getTags();
        tags = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_scroll_tag_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        TagEntity tag = tags.get(position);
        holder.name.setText("#" + tag.tag_name);
        holder.itemView.setOnClickListener(v -> NTagDetailActivity.launchActivity(v.getContext(),
                new NTagDetailActivity.EnterBean(tag.tag_id, moment.baby_id)));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        final TextView name;

        VH(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.horizontal_scroll_tag_tv);
        }
    }
}
