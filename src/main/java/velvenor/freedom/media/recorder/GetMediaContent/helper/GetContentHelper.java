package velvenor.freedom.media.recorder.GetMediaContent.helper;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** Finds media files in the device's media store. */
public class GetContentHelper {

    /** The content URI of the video file at the path, or null when the media store lacks it. */
    public static Uri getVideoContentUri(Context context, String path) {
        try (Cursor c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=?", new String[]{path}, null)) {
            if (c != null && c.moveToFirst())
                return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        }
        return null;
    }
}
