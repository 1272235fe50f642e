/*
 * Builds a horizontal list whose first row is null, standing for no filter, followed by the
 * filters loaded by MediaProcessFactory.getFilters. Each row shows its name and is selected when
 * isCurrent matches it to current. A tap makes the row current and redraws the list, then hands
 * the bean to the callback at once when it is null or its final file exists, and otherwise after
 * VideoResourceHelper reports state 200 for it while it is still current.
 */
package com.seltanex.soltefen.views.mice2020.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BBSimpleCallback;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerAPI;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean;
import com.seltanex.soltefen.views.mice2020.utils.VideoResourceHelper;

import java.util.ArrayList;
import java.util.List;

import velvenor.freedom.os.io.FileUtils;

/**
 * Filter picker: "none" and the server's filters (GET materials/filter); the current one is
 * highlighted, a tap hands the choice (null for none) to the callback once the filter is on disk.
 */
public class VideoFilterDialog extends VideoBaseDialog {
    private BBSimpleCallback<BBResServerBean> callback;
    /**
     * The highlighted choice; null means the none row.
     */
    private BBResServerBean current;
    /**
     * Row data; index 0 holds the null none row.
     */
    private final List<BBResServerBean> filters = new ArrayList<>();
    private RecyclerView mRV;

    public static VideoFilterDialog showDialog(FragmentManager fm, BBResServerBean current, BBSimpleCallback<BBResServerBean> callback) {
        VideoFilterDialog dialog = new VideoFilterDialog();
        dialog.current = current;
        dialog.callback = callback;
        dialog.show(fm);
        return dialog;
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.video_filter_dialog;
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        mRV = root.findViewById(R.id.video_filter_rv);
        mRV.setLayoutManager(new LinearLayoutManager(root.getContext(), RecyclerView.HORIZONTAL, false));
        mRV.setAdapter(new Adapter());
        // Added before the request so the none row comes first whatever the server returns.
        filters.add(null);
        MediaProcessFactory.getFilters(new THDataCallback<BBResServerAPI>() {
            @Override
            public void dataLoadSuccess(int code, BBResServerAPI data) {
                // A failed or empty response leaves only the none row.
                if (data != null && data.getList() != null) {
                    filters.addAll(data.getList());
                    mRV.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
            }
        });
    }

    private boolean isCurrent(BBResServerBean bean) {
        if (bean == null || current == null)
            return bean == current;
        // Filters match by name, not identity, so the bean passed to showDialog is found among
        // freshly loaded ones; a null name never matches. Null matches only null: with current
        // null, just the none row is highlighted.
        return bean.getName() != null && bean.getName().equals(current.getName());
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_filter_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            BBResServerBean bean = filters.get(position);
            // The root of video_filter_item must be a TextView for this cast.
            TextView tv = (TextView) holder.itemView;
            tv.setText(bean == null ? getString(R.string.video_filter_none) : bean.getName());
            tv.setSelected(isCurrent(bean));
            tv.setOnClickListener(v -> {
                current = bean;
                // Redraws every row so the highlight moves before the filter is handed on.
                notifyDataSetChanged();
                if (bean == null || FileUtils.isFileExists(bean.getFinalLocalFilePath())) {
                    if (callback != null)
                        callback.onCallback(bean);
                    return;
                }
                // A filter not on disk yet is downloaded and unzipped first; it is applied if still picked.
                VideoResourceHelper.INSTANCE.getLocalResFromServer(bean, (res, state, info, progress) -> {
                    // Only state 200 counts; every other state the helper reports is ignored here.
                    if (state == 200 && current == bean && callback != null)
                        callback.onCallback(bean);
                });
            });
        }

        @Override
        public int getItemCount() {
            return filters.size();
        }
    }
}
