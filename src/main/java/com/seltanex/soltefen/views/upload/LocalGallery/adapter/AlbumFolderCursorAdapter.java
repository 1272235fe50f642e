/*
 * Builds the rows of a ListView-style list of albums in code, each a horizontal row with a square
 * cover and a "name (count)" label. Rows are reused through convertView, so getView only builds
 * views for a fresh row and always rebinds image and text. setAllFolderMedia can give the first
 * album a cover later and refreshes the list.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.upload.LocalGallery.model.Album;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;

import java.util.List;

/** The rows of the album popup: cover, name and count of each folder, "all folders" first. */
public class AlbumFolderCursorAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list is kept as passed, so the adapter sees later changes to it after a notify.
     */
    private final List<Album> albums;

    public AlbumFolderCursorAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
    }

    /** The grid's first media becomes the cover of "all folders". */
    public void setAllFolderMedia(MediaEntity media) {
        // Only changes anything when the first album is the "all" one; null media or an empty list
        // is ignored.
        if (media != null && !albums.isEmpty() && albums.get(0).isAll()) {
            albums.get(0).setCoverPath(media.getLocalPath());
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Album getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as id, so ids are not stable across reordering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused view is cast straight to LinearLayout, which holds only if it was built here.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = DeviceUtils.dpToPx(8);
            // 8 dp above and below, twice that (16 dp) at the sides.
            row.setPadding(pad * 2, pad, pad * 2, pad);
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The cover is a 56 dp square and is always child 0, the label child 1, which getView
            // relies on.
            row.addView(iv, new LinearLayout.LayoutParams(DeviceUtils.dpToPx(56), DeviceUtils.dpToPx(56)));
            TextView tv = new TextView(context);
            tv.setPadding(pad * 2, 0, 0, 0);
            // The single-argument setTextSize is in sp, so this is 15 sp.
            tv.setTextSize(15);
            row.addView(tv);
        }
        Album album = getItem(position);
        ImageView iv = (ImageView) row.getChildAt(0);
        // Without a cover the image is cleared, else a reused row would still show the previous
        // album's cover.
        if (album.getCoverPath() != null)
            ImageLoaderHelper.getInstance().show(album.getCoverPath(), iv);
        else
            iv.setImageDrawable(null);
        ((TextView) row.getChildAt(1)).setText(album.getDisplayName() + " (" + album.getCount() + ")");
        return row;
    }
}
