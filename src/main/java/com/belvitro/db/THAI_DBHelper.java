/*
 * Keeps a lazily opened SQLite database with two tables. scan_file holds one row per face per
 * picture and engine, and collection holds face features stored per person. Feature arrays are
 * written as comma-joined float text and parsed back on read, with null for a missing feature. A
 * picture's scan rows are replaced as a whole inside one transaction, while collection rows are
 * only appended. needInsertPersonalFeature is the count check a caller can run before appending.
 */
package com.belvitro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvitro.THAI;
import com.belvitro.db.entities.THAI_CollectionEntity;
import com.belvitro.db.entities.THAI_ScanFile;
import com.belvitro.scan.THAI_ScanType;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan cache (scan_file: the rows of every scanned picture, per engine) and the collected
 * face features of each person (collection), in thai.db.
 */
public class THAI_DBHelper {
    /**
     * This is the shared instance. All queries go through db(), so every caller ends up on the
     * same open helper.
     */
    public static final THAI_DBHelper instance = new THAI_DBHelper();

    /** A person gets no more features once this many are stored. */
    private static final int MAX_PERSON_FEATURES = 10;

    private SQLiteOpenHelper openHelper;

    /**
     * Synchronized so that two threads opening the database at once still create only one helper.
     * getWritableDatabase hands back the same open database on later calls.
     */
    private synchronized SQLiteDatabase db() {
        if (openHelper == null) {
            // Schema version 1 means onCreate builds both tables on first open, and onUpgrade is
            // not reached.
            openHelper = new SQLiteOpenHelper(THAI.Companion.getContext(), "thai.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE scan_file (path TEXT NOT NULL, scan_type TEXT NOT NULL, face_count INTEGER, face_feature TEXT, face_age INTEGER, face_gender TEXT, date_taken INTEGER)");
                    // The index serves the path and scan_type lookups in getPhotoInfosByPath and
                    // in the delete inside savePhotoInfos.
                    db.execSQL("CREATE INDEX scan_file_path ON scan_file (path, scan_type)");
                    db.execSQL("CREATE TABLE collection (person_id TEXT NOT NULL, face_feature TEXT, face_age INTEGER, face_gender TEXT, scan_type TEXT, confidence INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return openHelper.getWritableDatabase();
    }

    public List<THAI_ScanFile> getPhotoInfosByPath(String path, THAI_ScanType scanType) {
        return queryScanFiles("path = ? AND scan_type = ?", new String[]{path, scanType.name()});
    }

    /** Pictures with faces taken after endDate, newest first. */
    public List<THAI_ScanFile> getPhotosWithFaces(THAI_ScanType scanType, long endDate) {
        // endDate is bound as text; the INTEGER affinity of date_taken makes SQLite compare it as
        // a number.
        return queryScanFiles("scan_type = ? AND face_count > 0 AND date_taken > ?", new String[]{scanType.name(), String.valueOf(endDate)});
    }

    private List<THAI_ScanFile> queryScanFiles(String where, String[] args) {
        List<THAI_ScanFile> list = new ArrayList<>();
        // A null column list selects every column. Both callers get rows newest first by
        // date_taken.
        try (Cursor c = db().query("scan_file", null, where, args, null, null, "date_taken DESC")) {
            while (c.moveToNext()) {
                list.add(new THAI_ScanFile(
                        c.getString(c.getColumnIndexOrThrow("path")),
                        c.getString(c.getColumnIndexOrThrow("scan_type")),
                        c.getInt(c.getColumnIndexOrThrow("face_count")),
                        toFeature(c.getString(c.getColumnIndexOrThrow("face_feature"))),
                        c.isNull(c.getColumnIndexOrThrow("face_age")) ? null : c.getInt(c.getColumnIndexOrThrow("face_age")),
                        c.getString(c.getColumnIndexOrThrow("face_gender")),
                        c.getLong(c.getColumnIndexOrThrow("date_taken"))));
            }
        }
        return list;
    }

    /** Replaces the cached rows of the picture. */
    public void savePhotoInfos(String path, THAI_ScanType scanType, List<THAI_ScanFile> rows) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Deleting first makes a rescan replace the picture's rows instead of adding to them.
            // path and scan_type come from the arguments, not from each row.
            db.delete("scan_file", "path = ? AND scan_type = ?", new String[]{path, scanType.name()});
            for (THAI_ScanFile f : rows) {
                ContentValues v = new ContentValues();
                v.put("path", path);
                v.put("scan_type", scanType.name());
                v.put("face_count", f.face_count);
                v.put("face_feature", fromFeature(f.face_feature));
                v.put("face_age", f.face_age);
                v.put("face_gender", f.face_gender);
                v.put("date_taken", f.date_taken);
                db.insert("scan_file", null, v);
            }
            // Without this call endTransaction rolls everything back, so an exception in the loop
            // leaves the old rows in place.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public boolean needInsertPersonalFeature(String personId) {
        try (Cursor c = db().rawQuery("SELECT COUNT(*) FROM collection WHERE person_id = ?", new String[]{personId})) {
            // A person with no rows counts 0 and may still get features; from 10 stored rows on,
            // the answer is false.
            return c.moveToFirst() && c.getInt(0) < MAX_PERSON_FEATURES;
        }
    }

    public List<THAI_CollectionEntity> getPersonAllFeature(String personId) {
        List<THAI_CollectionEntity> list = new ArrayList<>();
        // No ORDER BY is given, so rows come back in no set order.
        try (Cursor c = db().query("collection", null, "person_id = ?", new String[]{personId}, null, null, null)) {
            while (c.moveToNext()) {
                list.add(new THAI_CollectionEntity(
                        c.getString(c.getColumnIndexOrThrow("person_id")),
                        toFeature(c.getString(c.getColumnIndexOrThrow("face_feature"))),
                        c.isNull(c.getColumnIndexOrThrow("face_age")) ? null : c.getInt(c.getColumnIndexOrThrow("face_age")),
                        c.getString(c.getColumnIndexOrThrow("face_gender")),
                        c.getString(c.getColumnIndexOrThrow("scan_type")),
                        c.getInt(c.getColumnIndexOrThrow("confidence"))));
            }
        }
        return list;
    }

    public void savePersonFeatureToDB(THAI_CollectionEntity entity) {
        ContentValues v = new ContentValues();
        v.put("person_id", entity.person_id);
        v.put("face_feature", fromFeature(entity.face_feature));
        v.put("face_age", entity.face_age);
        v.put("face_gender", entity.face_gender);
        v.put("scan_type", entity.scan_type);
        v.put("confidence", entity.confidence);
        // Appends with no limit of its own, so MAX_PERSON_FEATURES only holds when callers check
        // needInsertPersonalFeature first.
        db().insert("collection", null, v);
    }

    /**
     * {0.5, -1.0} is stored as "0.5,-1.0", and Float's string form parses back to the same values
     * in toFeature. An empty array becomes an empty string, which toFeature reads as null.
     */
    private static String fromFeature(float[] feature) {
        if (feature == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (float f : feature) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(f);
        }
        return sb.toString();
    }

    private static float[] toFeature(String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        String[] parts = s.split(",");
        float[] feature = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            feature[i] = Float.parseFloat(parts[i]);
        }
        return feature;
    }
}
