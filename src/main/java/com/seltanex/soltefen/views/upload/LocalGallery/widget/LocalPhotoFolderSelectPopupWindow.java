/*
 * A full-width, 400 dp white popup that lists albums from the given adapter. It reports the tapped
 * album and its own dismissal to one listener.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.views.upload.LocalGallery.adapter.AlbumFolderCursorAdapter;
import com.seltanex.soltefen.views.upload.LocalGallery.model.Album;

/** The album list dropped below the picker's title; a tap on a folder is handed to the listener. */
public class LocalPhotoFolderSelectPopupWindow extends PopupWindow {
    private final Context context;

    public interface OnFolderClickListener {
        void onDismiss();

        void onClick(@NonNull Album album);
    }

    public LocalPhotoFolderSelectPopupWindow(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(DeviceUtils.dpToPx(400));
        // Being focusable and outside-touchable, with a background set, lets a tap outside or Back
        // dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void show(AlbumFolderCursorAdapter adapter, View anchor, OnFolderClickListener listener) {
        // A new ListView is built on each show, so the adapter and listener of the latest call are
        // the ones used.
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        // Tapping a row does not dismiss the popup; the listener has to do that if wanted.
        list.setOnItemClickListener((parent, view, position, id) -> listener.onClick(adapter.getItem(position)));
        setContentView(list);
        setOnDismissListener(listener::onDismiss);
        showAsDropDown(anchor);
    }
}
