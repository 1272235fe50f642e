package com.seltanex.soltefen.repository.db;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.repository.db.models.EventUUIDMappingDTO;
import com.seltanex.soltefen.repository.db.models.NotificationHintDTO;
import com.seltanex.soltefen.repository.db.models.UploadedUrlDTO;

import java.sql.SQLException;

/**
 * The local cache database (events, moments, hints, upload marks). One helper is shared by the
 * whole app; a table is created by the first code that uses it (ensureTable).
 */
public class OfflineDataCacheHelperOrm extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "offline_data_cache.db";
    private static final int DB_VERSION = 1;
    private static OfflineDataCacheHelperOrm instance;

    private OfflineDataCacheHelperOrm() {
        super(SolteFenApplication.getInstance(), DB_NAME, null, DB_VERSION);
    }

    public static synchronized OfflineDataCacheHelperOrm getHelper() {
        if (instance == null) {
            instance = new OfflineDataCacheHelperOrm();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, NotificationHintDTO.class);
            TableUtils.createTableIfNotExists(connectionSource, EventUUIDMappingDTO.class);
            TableUtils.createTableIfNotExists(connectionSource, UploadedUrlDTO.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /** Creates the table of an entity if it is not there yet, and answers its DAO. */
    public synchronized <D extends Dao<T, ?>, T> D ensureTable(Class<T> clazz) throws SQLException {
        TableUtils.createTableIfNotExists(getConnectionSource(), clazz);
        return getDao(clazz);
    }

    public Dao<NotificationHintDTO, String> getHintDao() throws SQLException {
        return getDao(NotificationHintDTO.class);
    }

    /** The helper stays open for the app's life; callers' close() after each use keeps it so. */
    @Override
    public void close() {
    }
}
