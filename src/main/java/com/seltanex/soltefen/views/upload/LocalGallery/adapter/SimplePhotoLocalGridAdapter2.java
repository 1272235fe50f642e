/*
 * Flattens a media list into rows for a RecyclerView: a Long day header wherever the day changes,
 * then each MediaEntity. Selection lives in two places kept in step, each entity's checked flag
 * and the ordered selected set, whose order gives the numbers shown on cells. setData rebuilds
 * rows and reselects by file path through preselect; notifyAnyItemChange takes a selection from
 * outside; a tap either hands one item to the hosting SimplePhotoLocalGridActivity or toggles it.
 * Every change redraws all rows.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.event.SimplePhotoLocalGridSelectEvent;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.soltefen.views.upload.LocalGallery.widget.PhotoLocalGridImageView;
import com.seltanex.soltefen.widgets.THToast;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The local gallery grid: a date header before each day's media, then the cells. A tap picks one
 * item at once when the maximum is 1; otherwise it toggles the cell in the selection (up to the
 * maximum) and posts SimplePhotoLocalGridSelectEvent. An entry without a file is the camera cell.
 */
public class SimplePhotoLocalGridAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of a day header row, a Long in rows.
     */
    private static final int TYPE_HEADER = 0;
    /**
     * View type of a media cell, a MediaEntity in rows.
     */
    private static final int TYPE_ITEM = 1;

    /**
     * A value of 1 turns off multi-pick: cells show no check box and a tap picks at once.
     */
    private final int maxSelectedCount;
    private final RecyclerView recyclerView;
    /** A Long (the day's start, ms) for a header, else a MediaEntity. */
    private final List<Object> rows = new ArrayList<>();
    /**
     * Insertion order is pick order, which indexOf turns into the number drawn on each cell.
     */
    private final LinkedHashSet<MediaEntity> selected = new LinkedHashSet<>();

    public SimplePhotoLocalGridAdapter2(int maxSelectedCount, RecyclerView recyclerView) {
        this.maxSelectedCount = maxSelectedCount;
        this.recyclerView = recyclerView;
    }

    /** Replaces the media shown, grouped by day; the selection is kept by file. */
    public void setData(List<MediaEntity> list) {
        // Paths are saved first because the new list holds different objects, so only the path can
        // find the same media again.
        List<String> kept = new ArrayList<>();
        for (MediaEntity e : selected)
            kept.add(e.getLocalPath());
        rows.clear();
        selected.clear();
        long lastDay = -1;
        // Headers come only from entries with a file and the day differs from the last header's,
        // so for A and B on day 1 and C on day 2 the rows are day1, A, B, day2, C. The camera
        // entry gets no header and leaves lastDay unchanged.
        for (MediaEntity e : list) {
            long day = startOfDay(e.getCreateTime());
            if (e.getLocalPath() != null && day != lastDay) {
                rows.add(day);
                lastDay = day;
            }
            rows.add(e);
        }
        // Reselects in the old pick order and refreshes the whole list.
        preselect(kept);
    }

    /** Selects the media whose files are in the list, in the list's order. */
    public void preselect(List<String> paths) {
        if (paths != null) {
            // Paths drive the outer loop, so the selection follows the order of the list given.
            for (String p : paths) {
                for (Object o : rows) {
                    // Stops adding once maxSelectedCount entries are selected, so extra paths are
                    // ignored.
                    if (o instanceof MediaEntity && p != null && p.equals(((MediaEntity) o).getLocalPath()) && selected.size() < maxSelectedCount) {
                        ((MediaEntity) o).setChecked(true);
                        selected.add((MediaEntity) o);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    private static long startOfDay(long time) {
        // Uses the device's default time zone; a time of 14:30:05 becomes 00:00:00.000 the same
        // local day.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public boolean isHeader(int position) {
        // Positions outside the rows give false instead of throwing.
        return position >= 0 && position < rows.size() && rows.get(position) instanceof Long;
    }

    /** The time of the row: a header's day or a cell's taken time. */
    public Long getDataByPositionDate(int position) {
        if (position < 0 || position >= rows.size())
            return null;
        Object o = rows.get(position);
        // A header's value is the start of its day, a cell's is its create time.
        return o instanceof Long ? (Long) o : ((MediaEntity) o).getCreateTime();
    }

    public LinkedHashSet<MediaEntity> getSelectedList() {
        // The live set is returned, so changes made through it change this adapter's selection.
        return selected;
    }

    public int getSelectedItemCount() {
        return selected.size();
    }

    /** The newest media with a file, or null. */
    public MediaEntity getFirstMedia() {
        // Skips headers and the camera cell, whose path is null.
        for (Object o : rows)
            if (o instanceof MediaEntity && ((MediaEntity) o).getLocalPath() != null)
                return (MediaEntity) o;
        return null;
    }

    /** Takes the selection made elsewhere (the full-screen preview) for the cells shown here. */
    public void notifyAnyItemChange(List<MediaEntity> newlySelected) {
        // The set is rebuilt from scratch, so nothing selected earlier stays unless newlySelected
        // holds it.
        selected.clear();
        for (Object o : rows) {
            if (o instanceof MediaEntity) {
                MediaEntity e = (MediaEntity) o;
                // The flag is set on every cell, clearing it on those not in newlySelected.
                e.setChecked(newlySelected.contains(e));
            }
        }
        // Goes in newlySelected's order so the numbers follow it; entries not among the rows are
        // left out of the set.
        for (MediaEntity e : newlySelected)
            if (rows.contains(e))
                selected.add(e);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            TextView tv = new TextView(parent.getContext());
            // Headers span the width at a fixed 36 dp height.
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(36)));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(DeviceUtils.dpToPx(12), 0, 0, 0);
            tv.setTextColor(Color.DKGRAY);
            return new RecyclerView.ViewHolder(tv) {
            };
        }
        PhotoLocalGridImageView cell = new PhotoLocalGridImageView(parent.getContext());
        cell.setId(R.id.photo_local_grid_item);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are 1 px, not dp, giving a hairline gap between cells.
        lp.setMargins(1, 1, 1, 1);
        cell.setLayoutParams(lp);
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object o = rows.get(position);
        if (o instanceof Long) {
            ((TextView) holder.itemView).setText(DateHelper.prettifyDate(new Date((Long) o)));
            return;
        }
        MediaEntity e = (MediaEntity) o;
        PhotoLocalGridImageView cell = (PhotoLocalGridImageView) holder.itemView;
        // A null path marks the camera cell: a centred camera icon, no check box and no duration.
        if (e.getLocalPath() == null) {
            cell.getImageView().setScaleType(ImageView.ScaleType.CENTER);
            cell.getImageView().setImageResource(android.R.drawable.ic_menu_camera);
            cell.showCheck(false);
            cell.setDuration(0);
        } else {
            cell.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderHelper.getInstance().show(e.getLocalPath(), cell.getImageView());
            // The check box shows only in multi-pick mode.
            cell.showCheck(maxSelectedCount != 1);
            // Shows the cell's 1-based place in the pick order, or 0 when unpicked; with X then Y
            // picked, Y shows 2.
            cell.setChecked(e.isChecked(), indexOf(e));
            cell.setDuration(e.isVideo() ? e.getDuration() : 0);
        }
        cell.setOnClickListener(v -> onClickItem(e));
    }

    private int indexOf(MediaEntity e) {
        int i = 1;
        for (MediaEntity s : selected) {
            // Compares by identity, so only the very objects in rows match.
            if (s == e)
                return i;
            i++;
        }
        return 0;
    }

    private void onClickItem(MediaEntity e) {
        // Single pick or the camera cell goes straight to the activity; the cast relies on the
        // RecyclerView's context being SimplePhotoLocalGridActivity.
        if (maxSelectedCount == 1 || e.getLocalPath() == null) {
            ((SimplePhotoLocalGridActivity) recyclerView.getContext()).selectSinglePhoto(e);
            return;
        }
        // A second tap on a checked cell unpicks it.
        if (e.isChecked()) {
            e.setChecked(false);
            selected.remove(e);
        } else if (selected.size() >= maxSelectedCount) {
            THToast.show(recyclerView.getContext().getString(R.string.local_grid_max_selected, maxSelectedCount));
            return;
        } else {
            e.setChecked(true);
            selected.add(e);
        }
        // Everything is redrawn because removing one pick renumbers the rest: with X, Y, Z picked,
        // removing X makes Y 1 and Z 2.
        notifyDataSetChanged();
        // Sent only when the selection really changed, so the screen can update its count.
        EventBus.getDefault().post(new SimplePhotoLocalGridSelectEvent());
    }
}
