/*
 * Shows babies as a grid of avatars with a selection mark, and keeps the selected ones in a map
 * from baby id to Baby. The constructor picks a starting baby and selects it: the current baby
 * when the id is not positive, otherwise the baby found by id. It then builds the list either from
 * members who can upload (family-tree mode) or from all babies, and may preselect them. Each click
 * toggles one id in that map, updates the row's mark and sends the ids from getBabyIds to the
 * listener. setResId must be called before views are created to change the item layout.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.widgets.ImagePlus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoLocalGridBabiesAdapter extends RecyclerView.Adapter<PhotoLocalGridBabiesAdapter.ViewHolder> {
    private List<Baby> mBabies;
    /**
     * Keyed by baby id. getSelectedBabys returns this same map, so callers see live changes and
     * can change the selection themselves.
     */
    private Map<Long, Baby> mSelectedBabyIds;
    private BabiesChangedListener mListener;
    private int resId;
    /**
     * Id of the starting baby, or null when none was found. Unless selectAll is set, clicks can
     * never deselect this baby.
     */
    private Long currentBabyId = null;
    private boolean selectAll = false;//选中全部allBaby

    /**
     * Passes -1, which the main constructor treats as a request for the current baby.
     */
    public PhotoLocalGridBabiesAdapter(){
        this(-1L);
    }
    public PhotoLocalGridBabiesAdapter(boolean selectAll) {
        this(-1L, selectAll);
    }

    public PhotoLocalGridBabiesAdapter(long id){
        this(id, false);
    }

    public PhotoLocalGridBabiesAdapter(long id, boolean selectAll){
        this.selectAll = selectAll;
        mSelectedBabyIds = new HashMap<>();
        Baby b = null;
        // Any id of zero or below falls back to the current baby, for example the -1 passed by the
        // shorter constructors.
        if (id <= 0)
            b = BabyProvider.getInstance().getCurrentBaby();
        else
            b = BabyProvider.getInstance().getBabyById(id);
        // The starting baby is selected even when it is not in the list built below, so it can be
        // selected without showing in the grid.
        if (b != null) {
            currentBabyId = b.getId();
            mSelectedBabyIds.put(currentBabyId, b);
        }

        mBabies = new ArrayList<>();

        // In family-tree mode, babies of members who can upload are listed in the order given.
        // selectAll neither preselects them nor moves the starting baby to the front.
        if (Global.isFamilyTree()) {
            List<IMember> members = MemberProvider.getInstance().getCanUploadMembers();
            if (members != null) {
                for (IMember member : members) {
                    if (member != null && member.getBaby() != null
                            ) {
                        mBabies.add(member.getBaby());
                    }
                }
            }
        } else {
            Collection<Baby > babies = BabyProvider.getInstance().getBabies();
            if (null != babies) {
                for (Baby baby : babies) {
                    if (baby == null) continue;
                    // With selectAll, every non-null baby is listed in collection order and
                    // selected. Otherwise the starting baby is inserted at index 0 and the others
                    // are appended.
                    if (selectAll) {
                        mBabies.add(baby);
                        mSelectedBabyIds.put(baby.id, baby);
                    } else {
                        if (currentBabyId != null && baby.id == currentBabyId) {
                            mBabies.add(0, baby);
                        } else {
                            mBabies.add(baby);
                        }
                    }
                }
            }
        }

        // Default item layout, which setResId may replace.
        resId = R.layout.photo_local_grid_babies_item_view;
    }

    /**
     * Copies the map's keys into an array. The order follows HashMap iteration, not grid order,
     * and an empty selection gives an empty array.
     */
    public long[] getBabyIds(){
        int count = mSelectedBabyIds.size();
        long[] result = new long[count];
        Iterator<Long> itor = mSelectedBabyIds.keySet().iterator();
        int i = 0;
        while (itor.hasNext() && i < result.length){
            Long id = itor.next();
            result[i] = id;
            i++;
        }
        return result;
    }

    public Map<Long, Baby> getSelectedBabys(){
        return mSelectedBabyIds;
    }

    public void setListener(BabiesChangedListener listener){
        this.mListener = listener;
    }

    public void setResId(int itemViewResId) {
        resId = itemViewResId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Baby baby = mBabies.get(position);
        final long id = baby.getId();
        ViewHelper.showBabyCircleAvatar(baby, holder.avatar);
        // Visibility is recomputed on every bind because holders are recycled across positions.
        holder.selected.setVisibility(mSelectedBabyIds.containsKey(id) ? View.VISIBLE : View.INVISIBLE);

        // The tag is reset on every bind, so the click handler reads the row's current baby rather
        // than the one bound when the listener was first set.
        holder.itemView.setTag(R.id.item_view_tag_user, baby);
        holder.itemView.setOnClickListener(v -> {
            if (null != v.getTag(R.id.item_view_tag_user) && v.getTag(R.id.item_view_tag_user) instanceof Baby) {
                Baby b = (Baby) v.getTag(R.id.item_view_tag_user);
                long id1 = b.id;
                if(mSelectedBabyIds.containsKey(id1)){
                    // The current baby, if any, stays selected unless selectAll was requested.
                    if(!selectAll && currentBabyId != null && id1 == currentBabyId){
                        return;
                    }
                    mSelectedBabyIds.remove(id1);
                    // Only this holder's mark is changed and no notify call is made, so other rows
                    // keep their drawn state.
                    holder.selected.setVisibility(View.INVISIBLE);
                }else{
                    mSelectedBabyIds.put(id1, b);
                    holder.selected.setVisibility(View.VISIBLE);
                }
                holder.selected.invalidate();
                if(mListener != null){
                    // After each change the listener receives the whole selection, not just the
                    // toggled id.
                    mListener.onBabiesChanged(getBabyIds());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBabies.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar)
        ImagePlus avatar;
        @BindView(R.id.selected)
        View selected;

        public ViewHolder(View root) {
            super(root);
            ButterKnife.bind(this, root);
        }
    }

    public interface BabiesChangedListener{

        void onBabiesChanged(long[] babyId);
    }
}
