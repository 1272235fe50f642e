/*
 * Queries the external media store for images, videos or both, optionally limited to one bucket
 * and sorted by date added, newest first, and turns each row into a MediaEntity. load runs on the
 * calling thread and needs onCreate first. Without a context it returns only the optional capture
 * placeholder. Store rows without a file path are dropped.
 */
package com.seltanex.soltefen.views.upload.LocalGallery.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos and videos of the device's media store, newest first, for the picker's grid. With
 * capture enabled the list starts with an entry without a file, which starts the camera.
 */
public class AlbumMediaCollection {
    private final boolean enableCapture;
    private final int maxSelectedCount;
    private Context context;

    public AlbumMediaCollection(boolean enableCapture, int maxSelectedCount) {
        this.enableCapture = enableCapture;
        this.maxSelectedCount = maxSelectedCount;
    }

    public void onCreate(Context context) {
        this.context = context.getApplicationContext();
    }

    /** A load under way finishes and is shown when the screen is back. */
    public void onPause() {
    }

    public void onDestroy() {
        context = null;
    }

    public int getMaxSelectedCount() {
        return maxSelectedCount;
    }

    /** Blocking: the media of the type, only of that folder when bucketId is given. */
    public List<MediaEntity> load(int type, String bucketId) {
        List<MediaEntity> list = new ArrayList<>();
        // The capture placeholder is added before the context check, so it is present even when
        // the query is skipped. Its MIME type follows the requested type, and it has no path.
        if (enableCapture)
            list.add(MediaEntity.newBuilder().mimeType(type == MimeType.ofVideo() ? "video/mp4" : "image/jpeg").createTime(System.currentTimeMillis()).build());
        if (context == null)
            return list;
        List<String> args = new ArrayList<>();
        String sel;
        // Any type other than image or video falls into the two-type branch, as ofAll does.
        // Example: type ofVideo with bucket "42" gives MEDIA_TYPE=? AND BUCKET_ID=? with args
        // MEDIA_TYPE_VIDEO and "42".
        if (type == MimeType.ofImage() || type == MimeType.ofVideo()) {
            sel = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
            args.add(String.valueOf(type == MimeType.ofImage() ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE : MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        } else {
            sel = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?)";
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
            args.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        }
        if (bucketId != null) {
            sel += " AND " + MediaStore.MediaColumns.BUCKET_ID + "=?";
            args.add(bucketId);
        }
        // A null projection returns all columns, so fromCursor can look each one up by name.
        // try-with-resources closes the cursor, and a null cursor yields no rows.
        try (Cursor c = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, sel, args.toArray(new String[0]),
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                MediaEntity e = fromCursor(c);
                if (e.getLocalPath() != null)
                    list.add(e);
            }
        }
        return list;
    }

    static MediaEntity fromCursor(Cursor c) {
        // DATE_TAKEN is in milliseconds and DATE_ADDED in seconds. When taken is 0 or missing, the
        // added value is scaled, so 5 s becomes 5000 ms.
        long taken = getLong(c, MediaStore.MediaColumns.DATE_TAKEN);
        return MediaEntity.newBuilder()
                .id(getLong(c, MediaStore.MediaColumns._ID))
                .localPath(getString(c, MediaStore.MediaColumns.DATA))
                .mimeType(getString(c, MediaStore.MediaColumns.MIME_TYPE))
                .createTime(taken > 0 ? taken : getLong(c, MediaStore.MediaColumns.DATE_ADDED) * 1000L)
                .width((int) getLong(c, MediaStore.MediaColumns.WIDTH))
                .height((int) getLong(c, MediaStore.MediaColumns.HEIGHT))
                .orientation((int) getLong(c, MediaStore.MediaColumns.ORIENTATION))
                .duration(getLong(c, MediaStore.MediaColumns.DURATION))
                .location(getDouble(c, MediaStore.Images.ImageColumns.LATITUDE), getDouble(c, MediaStore.Images.ImageColumns.LONGITUDE))
                .bucket(getString(c, MediaStore.MediaColumns.BUCKET_ID), getString(c, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME))
                .build();
    }

    /**
     * Each reader returns null or 0 when the column is absent (index -1) or NULL, so rows that
     * lack a column still convert.
     */
    private static String getString(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? null : c.getString(i);
    }

    private static long getLong(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? 0 : c.getLong(i);
    }

    private static double getDouble(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? 0 : c.getDouble(i);
    }
}
