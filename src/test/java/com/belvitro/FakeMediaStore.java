/*
 * Serves picture rows to tests as the provider of the media-store authority. install replaces the
 * rows and registers this class through Robolectric; query copies each row onto the requested
 * columns, keeps only the matching path when the selection starts with _data, and returns no rows
 * for any URI containing "video". Inserts, deletes and updates change nothing.
 */
package com.belvitro;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The device's media store for tests: camera JPEGs, newest first; answers the _data=? look-up. */
public class FakeMediaStore extends ContentProvider {
    /**
     * Each row holds id, path, date taken, MIME type, width 800, height 600 and orientation 0, in
     * the order of the cols list in query.
     */
    static final List<Object[]> rows = new ArrayList<>();
    /**
     * Kept across installs, so ids keep rising and a later install never reuses an earlier one.
     */
    private static long nextId;

    /** Installs the store with the given pictures (path, date taken), given newest first; ids are new each time. */
    public static void install(Object... pathAndDate) {
        rows.clear();
        for (int i = 0; i < pathAndDate.length; i += 2) {
            // Arguments alternate path and date: ("/a.jpg", 2000L, "/b.jpg", 1000L) gives two
            // rows, ids n+1 and n+2.
            rows.add(new Object[]{++nextId, pathAndDate[i], pathAndDate[i + 1], "image/jpeg", 800, 600, 0});
        }
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    public static String uriOf(int index) {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + rows.get(index)[0];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor c = new MatrixCursor(projection);
        if (uri.toString().contains("video")) {
            return c;
        }
        List<String> cols = List.of("_id", "_data", "datetaken", "mime_type", "width", "height", "orientation");
        for (Object[] row : rows) {
            // Only args[0] is compared, against the path; any other selection is ignored and every
            // row returned.
            if (selection != null && selection.startsWith("_data") && !row[1].equals(args[0])) {
                continue;
            }
            Object[] out = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                out[i] = row[cols.indexOf(projection[i])];
            }
            c.addRow(out);
        }
        return c;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
