/*
 * Keeps one row per local file path with the server URL the file was uploaded to, keyed by that
 * path, in the shared offline cache database. Lookups answer null for a null path, a missing row
 * or any SQL error, and writes print and swallow errors, so callers read null as not uploaded.
 * getKeyByLocalPath also checks the stored URL against the upload token's folder for the file
 * type.
 */
package com.seltanex.soltefen.repository.db.dba;

import com.j256.ormlite.dao.Dao;
import com.seltanex.soltefen.moment.models.UploadTokenFile;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.db.models.UploadedUrlDTO;

import java.sql.SQLException;

/** Local files already uploaded (or being uploaded) and their server paths, so no file goes up twice. */
public class MultiUploadProcessDBA {
    private static final MultiUploadProcessDBA INSTANCE = new MultiUploadProcessDBA();

    public static MultiUploadProcessDBA getInstance() {
        return INSTANCE;
    }

    private Dao<UploadedUrlDTO, String> dao() throws SQLException {
        return OfflineDataCacheHelperOrm.getHelper().getDao(UploadedUrlDTO.class);
    }

    public void simpleInsertAUploadedUrl(String localPath, String url) {
        UploadedUrlDTO row = new UploadedUrlDTO();
        row.local_path = localPath;
        row.url = url;
        try {
            // The local path is the key, so storing the same file again replaces its URL instead
            // of adding a second row.
            dao().createOrUpdate(row);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public String getUploadedUrlByLocalPath(String localPath) {
        if (localPath == null) {
            return null;
        }
        try {
            UploadedUrlDTO row = dao().queryForId(localPath);
            return row == null ? null : row.url;
        } catch (SQLException e) {
            return null;
        }
    }

    /**
     * Same lookup under another name; both answer the stored URL.
     */
    public String getServerPathByLocalPath(String localPath) {
        return getUploadedUrlByLocalPath(localPath);
    }

    /** The server name kept for this file when it lies under the token's folder for the type; else null. */
    public String getKeyByLocalPath(String localPath, UploadTokenFile token, String type) {
        String url = getUploadedUrlByLocalPath(localPath);
        if (url == null || token == null) {
            return null;
        }
        // Any type other than "video" or "audio", null included, uses the pictures folder.
        String folder = "video".equals(type) ? token.videos : "audio".equals(type) ? token.audios : token.pictures;
        // This is a substring check: the URL "pics/a.jpg" matches the folder "pics/", but it gives
        // null once the token names another folder. A null folder also gives null.
        return folder != null && url.contains(folder) ? url : null;
    }

    public void deleteByKey(String localPath) {
        if (localPath == null) {
            return;
        }
        try {
            dao().deleteById(localPath);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
