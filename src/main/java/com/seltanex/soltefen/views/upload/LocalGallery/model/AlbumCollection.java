/*
 * Builds the picker's folder list by loading every media item of a type once, newest first, and
 * grouping the items by bucket id. The first entry is a synthetic all-folders album that counts
 * every item, followed by one album per bucket in the order each bucket is first met. load needs
 * onCreate first, and after onDestroy it returns an empty list.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.model;

import android.content.Context;

import com.seltanex.soltefen.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The folders of the device's media, "all folders" first, each with its newest file as cover. */
public class AlbumCollection {
    /**
     * Only passed on to the media collection that load creates.
     */
    private final int maxSelectedCount;
    private Context context;

    public AlbumCollection(int maxSelectedCount) {
        this.maxSelectedCount = maxSelectedCount;
    }

    public void onCreate(Context context) {
        this.context = context.getApplicationContext();
    }

    public void onDestroy() {
        context = null;
    }

    /** Blocking: folders holding media of the type. */
    public List<Album> load(int type) {
        List<Album> list = new ArrayList<>();
        if (context == null)
            return list;
        AlbumMediaCollection media = new AlbumMediaCollection(false, maxSelectedCount);
        media.onCreate(context);
        Album all = new Album(null, context.getString(R.string.all_folders), null);
        list.add(all);
        Map<String, Album> byBucket = new LinkedHashMap<>();
        for (MediaEntity e : media.load(type, null)) {
            if (all.getCoverPath() == null)
                all.setCoverPath(e.getLocalPath());
            all.addCount();
            Album a = byBucket.get(e.getBucketId());
            if (a == null) {
                // A null bucket id becomes an empty string so the album does not count as
                // all-folders, while the map still keys it by null.
                a = new Album(e.getBucketId() == null ? "" : e.getBucketId(), e.getBucketName(), e.getLocalPath());
                byBucket.put(e.getBucketId(), a);
            }
            a.addCount();
        }
        list.addAll(byBucket.values());
        return list;
    }
}
