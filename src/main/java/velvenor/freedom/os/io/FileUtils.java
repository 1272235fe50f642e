package velvenor.freedom.os.io;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.soltefen.thcommon.app.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Files of the app and of the device's media: existence, types, copies into the gallery and
 * downloads.
 */
public class FileUtils {

    public interface FileDownloadListener {
        void onFileDownload(int percentage, long downloadSize, long totalSize);
    }

    private static final OkHttpClient client = new OkHttpClient();

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    /** A content URI other apps may read, through the app's file provider. */
    public static Uri getFileUri(String path) {
        BaseApplication app = BaseApplication.getInstance();
        return FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", new File(path));
    }

    /** From the file name's extension, e.g. "image/jpeg"; null when unknown. */
    public static String getMimeType(String path) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);
        return TextUtils.isEmpty(ext) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
    }

    public static boolean isHEIFFile(String path) {
        String lower = path == null ? "" : path.toLowerCase();
        return lower.endsWith(".heic") || lower.endsWith(".heif");
    }

    /** The public camera folder. */
    public static String getSystemCameraTakePhotoFilePath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The app's own copy of a media file, by the same name in its media folder. */
    public static File getBBMediaFileByOriginalFilePath(String path) {
        return new File(IOHelper.getBBMediaFolder(), new File(path).getName());
    }

    /** The path to open a local media file with; this build reads files by path on every version. */
    public static String getFitFilePath(String path) {
        return path;
    }

    /** A file path for a content:// or file:// URI of a media file, or the path itself. */
    public static String getDirectFilePathWithQ(String uriOrPath) {
        if (uriOrPath == null || !uriOrPath.contains("://")) {
            return uriOrPath;
        }
        Uri uri = Uri.parse(uriOrPath);
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor c = BaseApplication.getInstance().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    public static void copyFile(File from, File to) throws IOException {
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            StreamHelper.copy(in, out);
        }
    }

    /** Copies a photo or video into the gallery folder and lets the gallery know. */
    public static void copyMediaFile(Activity activity, String from, String to) {
        try {
            copyFile(new File(from), new File(to));
            MediaScannerConnection.scanFile(activity, new String[]{to}, null, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The same copy for a photo (isVideo false) or a video; the scanner reads the type from the file. */
    public static void copyMediaFile(Activity activity, String from, String to, boolean isVideo) {
        copyMediaFile(activity, from, to);
    }

    /** Adds a copy of the file to the gallery through MediaStore; null when that failed. */
    public static Uri copyMediaFileInQ(File file, boolean isVideo) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(file.getName()));
        Uri collection = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri uri = BaseApplication.getInstance().getContentResolver().insert(collection, values);
        if (uri == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = BaseApplication.getInstance().getContentResolver().openOutputStream(uri)) {
            StreamHelper.copy(in, out);
            return uri;
        } catch (IOException e) {
            BaseApplication.getInstance().getContentResolver().delete(uri, null, null);
            return null;
        }
    }

    /** Downloads url to path, blocking; false when it failed. */
    public static boolean downloadFile(String url, String path) {
        return downloadFile(url, path, null);
    }

    /** The listener hears the progress, then 100 once the file is in place, or -1 when it failed. */
    public static boolean downloadFile(String url, String path, FileDownloadListener listener) {
        File target = new File(path);
        File part = new File(path + ".part");
        target.getParentFile().mkdirs();
        long done = 0;
        boolean ok = false;
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (response.isSuccessful() && body != null) {
                long total = body.contentLength();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        if (listener != null && total > 0 && done < total) {
                            listener.onFileDownload((int) (done * 100 / total), done, total);
                        }
                    }
                }
                ok = part.renameTo(target);
            }
        } catch (IOException e) {
            part.delete();
        }
        if (listener != null) {
            listener.onFileDownload(ok ? 100 : -1, done, done);
        }
        return ok;
    }

    /** The downloaded file, or null. */
    public static File saveWebUrlToFile(String url, String path) {
        return downloadFile(url, path) ? new File(path) : null;
    }

    /** Sends the picture to the system print dialog, one page fitted to the paper. */
    public static void print(Bitmap bitmap, String title, Activity activity) {
        PrintManager pm = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        pm.print(title, new PrintDocumentAdapter() {
            private PrintAttributes attributes;

            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancel,
                                 LayoutResultCallback callback, Bundle extras) {
                attributes = newAttributes;
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(title + ".pdf")
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_PHOTO).setPageCount(1).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancel,
                                WriteResultCallback callback) {
                PrintedPdfDocument pdf = new PrintedPdfDocument(activity, attributes);
                PdfDocument.Page page = pdf.startPage(0);
                RectF box = new RectF(page.getInfo().getContentRect());
                float scale = Math.min(box.width() / bitmap.getWidth(), box.height() / bitmap.getHeight());
                Matrix m = new Matrix();
                m.postScale(scale, scale);
                m.postTranslate(box.left + (box.width() - bitmap.getWidth() * scale) / 2, box.top + (box.height() - bitmap.getHeight() * scale) / 2);
                page.getCanvas().drawBitmap(bitmap, m, null);
                pdf.finishPage(page);
                try (OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                    pdf.writeTo(out);
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (IOException e) {
                    callback.onWriteFailed(e.getMessage());
                } finally {
                    pdf.close();
                }
            }
        }, null);
    }
}
