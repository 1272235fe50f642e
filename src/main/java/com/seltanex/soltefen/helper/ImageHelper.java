package com.seltanex.soltefen.helper;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.soltefen.thcommon.app.BaseApplication;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmaps from and to files: video frames, rotation, JPEG files, gallery URIs.
 */
public class ImageHelper {

    /** The frame at the given second; null when the video can't be read. */
    public static Bitmap createVideoFrame(String videoPath, int second) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(videoPath);
            return r.getFrameAtTime(second * 1000000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** A copy turned clockwise by degrees. */
    public static Bitmap rotateBitmap(int degrees, Bitmap bmp) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
    }

    /** Writes a JPEG and returns its path, or null; recycle frees the bitmap afterwards. */
    public static String saveBitmapToFile(Bitmap bmp, String path, int quality, boolean recycle) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            if (!bmp.compress(Bitmap.CompressFormat.JPEG, quality, out)) return null;
            return path;
        } catch (IOException e) {
            return null;
        } finally {
            if (recycle) bmp.recycle();
        }
    }

    /** What the gallery knows of one of its items; null when it lacks it. */
    public static MediaEntity getDeviceMediaInfo(Uri uri) {
        String[] cols = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
                "orientation", "duration"};
        try (Cursor c = BaseApplication.getInstance().getContentResolver().query(uri, cols, null, null, null)) {
            if (c == null || !c.moveToFirst()) {
                return null;
            }
            return MediaEntity.newBuilder().id(c.getLong(0)).localPath(c.getString(1)).mimeType(c.getString(2))
                    .createTime(c.getLong(3) * 1000).width(c.getInt(4)).height(c.getInt(5))
                    .orientation(c.getInt(6)).duration(c.getLong(7)).build();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The gallery's content URI of an image or video file; null when the gallery lacks it. */
    public static Uri getUriByFilePath(String path) {
        Uri[] collections = {MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI};
        for (Uri collection : collections) {
            try (Cursor c = BaseApplication.getInstance().getContentResolver().query(collection,
                    new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
                if (c != null && c.moveToFirst()) {
                    return ContentUris.withAppendedId(collection, c.getLong(0));
                }
            } catch (RuntimeException ignored) {
            }
        }
        return null;
    }
}
