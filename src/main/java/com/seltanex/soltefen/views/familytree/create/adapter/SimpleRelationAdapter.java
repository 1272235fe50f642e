/*
 * Builds each row in code as a padded TextView, with no layout file, and binds one relation key to
 * it. The two setters only store values and never notify the adapter, so a change shows only once
 * the rows are bound again.
 */
package com.seltanex.soltefen.views.familytree.create.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.views.milestone.base.BaseRecyclerAdapter;

/**
 * Rows of relation keys shown by their names. The default relation is highlighted; "custom" shows
 * the custom relation's own text when one is set.
 */
public class SimpleRelationAdapter extends BaseRecyclerAdapter<String> {
    private String defaultRelation;
    private String customRelation;

    public void setDefaultRelation(String relation) {
        defaultRelation = relation;
    }

    public void setCustomRelation(String relation) {
        customRelation = relation;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        // 16dp of padding converted to pixels, for example 32 px at a density of 2.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, parent.getResources().getDisplayMetrics());
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(tv) { };
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, String key) {
        TextView tv = (TextView) holder.itemView;
        if ("custom".equals(key)) {
            // A null or empty custom relation falls back to the generic custom-relation string.
            tv.setText(TextUtils.isEmpty(customRelation) ? Global.getString(R.string.custom_relation) : customRelation);
        } else {
            // Every other key shows its localized relation name; the two nulls are passed as they
            // stand.
            tv.setText(StringHelper.getMemberInternationalizingRelation(null, null, key));
        }
        // Calling equals on the key means a null defaultRelation simply selects no row.
        boolean selected = key.equals(defaultRelation);
        tv.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        // Both branches set the weight and the colour, so a recycled row never keeps the highlight
        // of its previous key.
        tv.setTextColor(Global.getColor(selected ? R.color.screens_accent : R.color.soltefen_txt_darkGray));
    }
}
