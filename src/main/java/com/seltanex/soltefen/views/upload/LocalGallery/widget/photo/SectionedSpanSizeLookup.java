/*
 * Tells a GridLayoutManager how many columns each adapter position takes, asking the adapter
 * whether a position is a header.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.widget.photo;

import androidx.recyclerview.widget.GridLayoutManager;

import com.seltanex.soltefen.views.upload.LocalGallery.adapter.SimplePhotoLocalGridAdapter2;

/** Date headers of the gallery take the whole row; cells take one column. */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final SimplePhotoLocalGridAdapter2 adapter;
    private final GridLayoutManager layoutManager;

    public SectionedSpanSizeLookup(SimplePhotoLocalGridAdapter2 adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // The span count is read on every call. With 4 columns, a header returns 4 and a cell
        // returns 1.
        return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
    }
}
