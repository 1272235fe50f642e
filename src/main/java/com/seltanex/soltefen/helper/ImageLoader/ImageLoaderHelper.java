package com.seltanex.soltefen.helper.ImageLoader;

import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.DataCallback;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.app.BaseApplication;

/**
 * Loads pictures into views through Glide. Server pictures are relative paths; the width
 * constants ask the server for a scaled copy.
 */
public class ImageLoaderHelper {

    public static final int IMG_WIDTH_SMALL = 320;
    public static final int IMG_WIDTH_MIDDLE = 720;
    public static final int IMG_WIDTH_BIG = 1280;

    private static final ImageLoaderHelper INSTANCE = new ImageLoaderHelper();

    public static ImageLoaderHelper getInstance() {
        return INSTANCE;
    }

    /** A server path with the width asked of the server; full URLs and local files stay. */
    public static String getPictureSuffixWith(String path, int width) {
        if (TextUtils.isEmpty(path) || path.contains("://") || path.startsWith("/") || width <= 0) {
            return path;
        }
        return path + (path.contains("?") ? "&" : "?") + "w=" + width;
    }

    public static String getFullUrlFromWith(String path, int width) {
        return Global.getTHResourceUrl(getPictureSuffixWith(path, width));
    }

    public void show(String url, ImageView view) {
        Glide.with(view).load(url).into(view);
    }

    public void show(String url, ImageView view, ImageLoaderListener listener) {
        withListener(Glide.with(view).asBitmap().load(url), url, listener).into(view);
    }

    public void show(String url, ImageView view, int placeholder, ImageLoaderListener listener) {
        withListener(Glide.with(view).asBitmap().load(url).placeholder(placeholder).error(placeholder), url, listener).into(view);
    }

    public void showCircle(String url, ImageView view) {
        Glide.with(view).load(url).circleCrop().into(view);
    }

    public void showCircle(String url, ImageView view, int placeholder) {
        Glide.with(view).load(url).circleCrop().placeholder(placeholder).error(placeholder).into(view);
    }

    public void showCircle(String url, ImageView view, int placeholder, ImageLoaderListener listener) {
        withListener(Glide.with(view).asBitmap().load(url).circleCrop().placeholder(placeholder).error(placeholder), url, listener).into(view);
    }

    /** A server picture at the given width, with a thumbnail (may be null) shown until it arrives. */
    public void showV2(String thumb, String path, int width, ImageView view) {
        RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(view).load(getFullUrlFromWith(path, width));
        if (!TextUtils.isEmpty(thumb)) {
            request = request.thumbnail(Glide.with(view).load(thumb));
        }
        request.into(view);
    }

    /** Fetches into the cache for a later show. */
    public void preLoad(String url) {
        Glide.with(BaseApplication.getInstance()).load(url).preload();
    }

    public void resize(String url, ImageView view, int width, int height) {
        Glide.with(view).load(url).override(width, height).into(view);
    }

    /**
     * A picture kept on one of the storage services, as a full URL of the given width. This
     * build has one server, which serves every service's pictures.
     */
    public static String getPictureWithService(String service, String picture, int size) {
        return getFullUrlFromWith(picture, size);
    }

    /** A picture path or URL on the app's own server (not a local file, not another host). */
    public static boolean isOurServerFilePath(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("/") || path.startsWith("file:") || path.startsWith("content:")) {
            return false;
        }
        return !path.contains("://") || path.startsWith(Global.getTHResourceUrl(""));
    }

    /** Lets the gallery see a file the app saved. */
    public static void sendBroadcastToRefreshSystemMediaDB(String path) {
        MediaScannerConnection.scanFile(BaseApplication.getInstance(), new String[]{path}, null, null);
    }

    /** The thumb first, then the picture at width, turned by orientation degrees. */
    public void showV2(String thumb, String path, Integer orientation, int width, ImageView view) {
        view.setRotation(orientation == null ? 0 : orientation);
        showV2(thumb, path, width, view);
    }

    /** The whole picture scaled down to at most maxHeight, the thumb shown meanwhile. */
    public void showFitWithScreen(String thumb, String path, ImageView view, int maxHeight, ImageLoaderListener listener) {
        RequestBuilder<Bitmap> request = Glide.with(view).asBitmap().load(path).fitCenter();
        if (maxHeight > 0) {
            request = request.override(Target.SIZE_ORIGINAL, maxHeight);
        }
        if (!TextUtils.isEmpty(thumb)) {
            request = request.thumbnail(Glide.with(view).asBitmap().load(thumb));
        }
        withListener(request, path, listener).into(view);
    }

    public void showFitWithScreenAndRotate(String thumb, String path, ImageView view, int maxHeight, int rotation, ImageLoaderListener listener) {
        view.setRotation(rotation);
        showFitWithScreen(thumb, path, view, maxHeight, listener);
    }

    /** The picture inside the view, uncropped, the thumb shown meanwhile. */
    public void showByThumbCenterInside(String thumb, String path, ImageView view, ImageLoaderListener listener) {
        RequestBuilder<Bitmap> request = Glide.with(view).asBitmap().load(path).centerInside();
        if (!TextUtils.isEmpty(thumb)) {
            request = request.thumbnail(Glide.with(view).asBitmap().load(thumb));
        }
        withListener(request, path, listener).into(view);
    }

    /** Blocks; not on the main thread. Null when it can't be loaded. */
    public Bitmap syncGetBmp(String path) {
        try {
            return Glide.with(BaseApplication.getInstance()).asBitmap().load(path).submit().get();
        } catch (Exception e) {
            return null;
        }
    }

    /** The picture's file in Glide's cache, downloading it first. Blocks; null on failure. */
    public File syncGetBmpAsFile(String url) {
        try {
            return Glide.with(BaseApplication.getInstance()).downloadOnly().load(url).submit().get();
        } catch (Exception e) {
            return null;
        }
    }

    /** Like syncGetBmpAsFile, on a worker thread; the callback hears on that thread. */
    public void getBmpFileInCache(String url, DataCallback<File> callback) {
        ThreadHelper.runOnPrimeThread(() -> {
            File f = syncGetBmpAsFile(url);
            if (f != null) {
                callback.dataLoadSuccess(f);
            } else {
                callback.dataLoadFail();
            }
        });
    }

    private static RequestBuilder<Bitmap> withListener(RequestBuilder<Bitmap> request, String url, ImageLoaderListener listener) {
        if (listener == null) {
            return request;
        }
        return request.listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                listener.OnImageLoaderFail(url, 0);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                listener.OnImageLoaderSuccess(url, resource);
                return false;
            }
        });
    }
}
