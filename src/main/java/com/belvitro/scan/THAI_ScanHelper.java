package com.belvitro.scan;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.belvitro.THAI;
import com.belvitro.db.THAI_DBHelper;
import com.belvitro.db.entities.THAI_ScanFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the face engines over single pictures and over the album, and keeps their results in the
 * scan cache.
 */
public class THAI_ScanHelper {
    public static final THAI_ScanHelper instance = new THAI_ScanHelper();

    private volatile boolean scanning;
    private ExecutorService executor;

    public boolean isScanning() {
        return scanning;
    }

    public void setScanningState(boolean scanning) {
        this.scanning = scanning;
    }

    private THAI_IScanByXXX getScanner(Context context, THAI_ScanType scanType) {
        return scanType == THAI_ScanType.GOOGLE ? THAI.Companion.getGoogleScanner() : THAI.Companion.getMNNScanner(context);
    }

    /**
     * Scans one picture. A scan for feature collection (isCollection) is not put in the scan
     * cache; any other scan is.
     */
    public List<THAI_ScanFile> getAPhotoScanInfo(Context context, boolean isCollection, String filePath, THAI_ScanType scanType) {
        List<THAI_ScanFile> rows = getScanner(context, scanType).scan(filePath, null);
        if (!isCollection) {
            savePhotoInfoToDB(rows, filePath, scanType);
        }
        return rows;
    }

    /**
     * Caches the picture's rows; no rows are kept as one row with face_count 0, so the picture
     * counts as scanned. Rows without a date get the file's modification time.
     */
    public void savePhotoInfoToDB(List<THAI_ScanFile> scan, String filePath, THAI_ScanType scanType) {
        List<THAI_ScanFile> rows = new ArrayList<>();
        if (scan == null || scan.isEmpty()) {
            rows.add(new THAI_ScanFile(filePath, scanType.name(), 0, null, null, null, 0));
        } else {
            rows.addAll(scan);
        }
        long modified = new File(filePath).lastModified();
        for (THAI_ScanFile f : rows) {
            if (f.date_taken == 0) {
                f.date_taken = modified;
            }
        }
        THAI_DBHelper.instance.savePhotoInfos(filePath, scanType, rows);
    }

    /**
     * Scans, newest first and in the background, the album pictures in the core folders that are
     * not cached yet. One scan at a time; setScanningState(false) stops it.
     */
    public synchronized void start(Context context, THAI_ScanType scanType) {
        if (scanning) {
            return;
        }
        scanning = true;
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        Context appContext = context.getApplicationContext();
        executor.execute(() -> {
            try (Cursor c = appContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION},
                    null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC")) {
                while (c != null && scanning && c.moveToNext()) {
                    String path = c.getString(0);
                    if (path == null || !THAI.Companion.isScanCoreDir(path)
                            || !THAI_DBHelper.instance.getPhotoInfosByPath(path, scanType).isEmpty()) {
                        continue;
                    }
                    List<THAI_ScanFile> rows = getScanner(appContext, scanType).scan(path, c.getInt(2));
                    for (THAI_ScanFile f : rows) {
                        f.date_taken = c.getLong(1);
                    }
                    savePhotoInfoToDB(rows, path, scanType);
                }
            } finally {
                scanning = false;
            }
        });
    }

    public synchronized void recycle() {
        scanning = false;
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
