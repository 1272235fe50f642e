/*
 * Expandable list adapter over the fragment's content map, which maps a year to the months that
 * have content. Groups are the map's years in ascending key order, and each group has twelve month
 * children. Month names come from R.array.home_nav_months. The fragment's selectIndex, given as
 * group and child positions, marks the selected child.
 */
package com.seltanex.soltefen.views.home.drawers.nav.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.home.drawers.nav.BabybookDateNavFragment;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * The drawer's list: one group per year of the fragment's content, twelve months under each,
 * December first; months without content are greyed.
 */
public class BabybookDateNavAdapter extends BaseExpandableListAdapter {
    /**
     * Data and selection are read from the fragment on every call, so notifyDataSetChanged shows
     * its latest state.
     */
    private final BabybookDateNavFragment fragment;

    public BabybookDateNavAdapter(BabybookDateNavFragment fragment) {
        this.fragment = fragment;
    }

    public boolean isBirthdayMode() {
        return fragment.birthdayIndex >= 0;
    }

    private TreeMap<Integer, TreeMap<Integer, Boolean>> content() {
        // A null content list counts as empty, which gives zero groups.
        return fragment.getContentList() == null ? new TreeMap<>() : fragment.getContentList();
    }

    @Override
    public int getGroupCount() {
        return content().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every year gets all twelve months, including months without content; positions out of
        // range give none.
        return groupPosition >= 0 && groupPosition < getGroupCount() ? 12 : 0;
    }

    @Override
    public Integer getGroup(int groupPosition) {
        // Group positions follow the TreeMap's ascending keys; with years {2019, 2020}, position 0
        // is 2019. A position out of range throws.
        return new ArrayList<>(content().keySet()).get(groupPosition);
    }

    /** The month (1-12) shown at that child position. */
    @Override
    public Integer getChild(int groupPosition, int childPosition) {
        // Child 0 is 12 and child 11 is 1; getChildView turns this into array index month - 1,
        // which runs from 0 to 11.
        return 12 - childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they change whenever the set of years changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.home_nav_group, parent, false);
        ((TextView) view.findViewById(R.id.home_nav_group_tv)).setText(String.valueOf(getGroup(groupPosition)));
        ImageView upDown = view.findViewById(R.id.home_nav_group_iv);
        upDown.setTag(groupPosition);
        // Rotation is set on every bind because a recycled view keeps the last row's rotation.
        upDown.setRotation(isExpanded ? 180f : 0f);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.home_nav_child, parent, false));
        int month = getChild(groupPosition, childPosition);
        TreeMap<Integer, Boolean> months = content().get(getGroup(groupPosition));
        view.setText(parent.getContext().getResources().getStringArray(R.array.home_nav_months)[month - 1]);
        // Only the month key is checked, not its Boolean value, so a month mapped to false still
        // shows enabled.
        view.setEnabled(months != null && months.containsKey(month));
        // selectIndex stores positions, not a year and month: {0, 0} selects December of the
        // first, earliest year.
        view.setSelected(fragment.selectIndex[0] == groupPosition && fragment.selectIndex[1] == childPosition);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Disabled months still report as selectable.
        return true;
    }
}
