/*
 * Resolves every short-video path from one base folder: the external files dir, or the internal
 * one when external storage is unavailable. Folders are created as their paths are requested.
 * Download targets under the resource dir take their file name from the URL path, so a given URL
 * maps to the same file on each call. getProjectJsonPath serialises the chosen clips with Gson
 * into a fresh timestamped folder, while hasUnprocessedVideo and h3cClearAllCacheData look for and
 * drop what earlier sessions left. copyAll mirrors the bundled assets into the resource dir, and
 * the zip, duration and formatting helpers work on files that are already there.
 */
package com.aliyun.svideo.recorder.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.aliyun.svideo.media.MediaInfo;
import com.aliyun.svideo.recorder.bean.BBAliConfigJsonBean;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Short-video paths and files. Everything lives under the app's files dir:
 * svideo_res/ (downloaded filters, stickers, music, MVs and copied assets), svideo_output/
 * (composed videos), project_json/&lt;ms&gt;/project.json (editor projects, clip times in ms) and
 * project_backup.json (the last project, kept until it is processed or discarded).
 */
public class RecordCommon {
    /**
     * Names both the asset folder that copyAll reads and, through the matching literal in
     * getSVideoResourceDirPath, the folder it writes into. copyAssets also compares against it so
     * that an empty root is never copied as if it were a file.
     */
    private static final String ASSETS_DIR = "svideo_res";
    private static final String PROJECT_JSON_DIR = "project_json";
    /**
     * hasUnprocessedVideo only tests whether this file exists, and h3cClearAllCacheData deletes
     * it.
     */
    private static final String BACKUP_FILE = "project_backup.json";

    /**
     * getExternalFilesDir returns null when shared storage is not available, so the internal files
     * dir takes over. The trailing slash lets callers append names directly.
     */
    public static String getFilesCacheDirPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }

    /**
     * Unlike the output path, this does not create the folder; localPath and copyAssets make it
     * when something is written.
     */
    public static String getSVideoResourceDirPath(Context context) {
        return getFilesCacheDirPath(context) + "svideo_res/";
    }

    public static String getSVideoFinalOutputPath(Context context) {
        String path = getFilesCacheDirPath(context) + "svideo_output/";
        // Runs on each call because composed videos are written straight into this folder; mkdirs
        // on an existing folder just returns false.
        new File(path).mkdirs();
        return path;
    }

    public static String getSVideoStickerLocalPath(Context context, String url) {
        return localPath(getSVideoResourceDirPath(context) + "sticker/", url);
    }

    public static String getSVideoResLocalPath(Context context, String category, String url) {
        return localPath(getSVideoResourceDirPath(context) + category + "/", url);
    }

    public static String getOthersLocalPath(Context context, String url) {
        return localPath(getSVideoResourceDirPath(context) + "others/", url);
    }

    public static String getSVideoMusicLocalPath(Context context, String url) {
        return localPath(getSVideoResourceDirPath(context) + "music/", url);
    }

    /** The URL's path, flattened, as the file name: .../filter/12/a.zip gives _filter_12_a.zip. */
    private static String localPath(String dir, String url) {
        // getPath leaves out the query and fragment, so URLs that differ only there share one
        // file. The folder is made first so a download can open the file at once.
        new File(dir).mkdirs();
        return dir + Uri.parse(url).getPath().replace('/', '_');
    }

    public static String getBackupFilePath(Context context) {
        return getFilesCacheDirPath(context) + BACKUP_FILE;
    }

    /**
     * Writes a new editor project for the clips (times in ms) and returns its path. When it can't be
     * written no partial file is left there, so the editor's init on it fails.
     */
    public static String getProjectJsonPath(Context context, AliyunVideoParam videoParam, List<MediaInfo> mediaInfos) {
        // One track holds all clips in list order. Each clip ends at its start plus its duration,
        // e.g. start 2000 and duration 3000 give end 5000.
        BBAliConfigJsonBean.Track track = new BBAliConfigJsonBean.Track();
        track.mClipList = new ArrayList<>();
        for (MediaInfo info : mediaInfos) {
            BBAliConfigJsonBean.Clip clip = new BBAliConfigJsonBean.Clip();
            clip.src = info.filePath;
            clip.startTime = info.startTime;
            clip.endTime = info.startTime + info.duration;
            track.mClipList.add(clip);
        }
        BBAliConfigJsonBean bean = new BBAliConfigJsonBean();
        bean.mTrackList = new ArrayList<>();
        bean.mTrackList.add(track);

        // Each call gets its own folder named by the current ms; h3cClearAllCacheData later
        // removes the whole project_json tree.
        File dir = new File(getFilesCacheDirPath(context) + PROJECT_JSON_DIR + "/" + System.currentTimeMillis());
        dir.mkdirs();
        File file = new File(dir, "project.json");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new Gson().toJson(bean).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
        // The path is returned whether or not the write worked, so callers learn of a failure only
        // when the editor opens it.
        return file.getAbsolutePath();
    }

    /**
     * Off the main thread, hands the callback a message whose obj is the backup project's path, or
     * null when there is none.
     */
    public static void hasUnprocessedVideo(Context context, Handler.Callback callback) {
        String backup = getBackupFilePath(context);
        // The callback runs on this new thread, not on the caller's, so UI work inside it has to
        // be posted to the main thread.
        new Thread(() -> {
            Message msg = Message.obtain();
            msg.obj = new File(backup).exists() ? backup : null;
            callback.handleMessage(msg);
        }).start();
    }

    /** Drops the backup project and every editor project. */
    public static void h3cClearAllCacheData(Context context) {
        new File(getBackupFilePath(context)).delete();
        // The backup goes first, then the project folders recursively; neither step reports
        // whether anything was there.
        deleteAll(new File(getFilesCacheDirPath(context) + PROJECT_JSON_DIR));
    }

    private static void deleteAll(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        // Children go first because File.delete refuses a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /** Copies the bundled short-video resources (assets/svideo_res) to the resource dir. */
    public static void copyAll(Context context) {
        copyAssets(context.getAssets(), ASSETS_DIR, new File(getSVideoResourceDirPath(context)));
    }

    private static void copyAssets(AssetManager assets, String assetPath, File target) {
        try {
            // AssetManager.list returns an empty array for a file, which is how a leaf is told
            // apart from a folder here.
            String[] names = assets.list(assetPath);
            if (names == null || names.length == 0) {
                // Files already present are not copied again, so repeated copyAll calls only fill
                // in what is missing.
                if (!assetPath.equals(ASSETS_DIR) && !target.exists()) {
                    target.getParentFile().mkdirs();
                    try (InputStream in = assets.open(assetPath); OutputStream out = new FileOutputStream(target)) {
                        copy(in, out);
                    }
                }
                return;
            }
            for (String name : names) {
                copyAssets(assets, assetPath + "/" + name, new File(target, name));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream. Inside unZipFolder the ZipInputStream reports
        // that end at the close of the current entry, so each entry is copied on its own.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    /** Unpacks the zip into outDir; entries that would land outside it are refused. */
    public static void unZipFolder(String zipFile, String outDir) throws Exception {
        File root = new File(outDir);
        root.mkdirs();
        // Canonical paths resolve .. and symlinks, and the appended separator stops a sibling such
        // as outDir2 from passing the prefix test below.
        String rootPath = root.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(root, entry.getName());
                // With outDir /d/out, an entry named ../x resolves to /d/x and throws. Entries
                // written before it stay on disk.
                if (!file.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        copy(in, out);
                    }
                }
            }
        }
    }

    /** The video's length in µs, or 0 when it can't be read. */
    public static long getVideoDurationInUS(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (path.startsWith("content://")) {
                retriever.setDataSource(context, Uri.parse(path));
            } else {
                retriever.setDataSource(path);
            }
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration key holds ms as text, e.g. "1500" becomes 1500000 µs. A non-numeric
            // value throws and ends up as 0 in the catch.
            return ms == null ? 0 : Long.parseLong(ms) * 1000L;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // Release is attempted on every path, and its own failure is ignored so it cannot
                // replace the returned value.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** 60000 ms gives "60.0s". */
    public static String formatToSecond(long ms) {
        // Locale.US keeps a decimal point whatever the device language, e.g. 1234 ms gives "1.2s".
        return String.format(Locale.US, "%.1fs", ms / 1000f);
    }
}
