package com.seltanex.soltefen.repository.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.repository.db.models.NMomentUploadedDTO;

import java.sql.SQLException;

/**
 * Database of moments already uploaded from this device: the server id with the local file, so a
 * server moment can be shown from the local copy. Kept across sign-outs.
 */
public class NMomentUploadedHelperOrm extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "nmoment_uploaded.db";
    private static final int DB_VERSION = 1;
    private static NMomentUploadedHelperOrm instance;

    private NMomentUploadedHelperOrm() {
        super(SolteFenApplication.getInstance(), DB_NAME, null, DB_VERSION);
    }

    public static synchronized NMomentUploadedHelperOrm getHelper() {
        if (instance == null) {
            instance = new NMomentUploadedHelperOrm();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, NMomentUploadedDTO.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public Dao<NMomentUploadedDTO, String> getUploadedDao() throws SQLException {
        return getDao(NMomentUploadedDTO.class);
    }

    /** Shared for the app's life, like OfflineDataCacheHelperOrm. */
    @Override
    public void close() {
    }
}
