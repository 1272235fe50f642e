/*
 * Gives access to the table in the shared offline cache database that maps local event UUIDs to
 * server ids, through one shared instance; deleteAllData empties that table.
 */
package com.seltanex.soltefen.repository.db.dba;

import com.j256.ormlite.dao.Dao;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.db.models.EventUUIDMappingDTO;

import java.sql.SQLException;

/** Local event ids (UUIDs) mapped to the server ids they got. */
public class EventUUIDMappingDBA {
    private static final EventUUIDMappingDBA INSTANCE = new EventUUIDMappingDBA();

    public static EventUUIDMappingDBA getInstance() {
        return INSTANCE;
    }

    public Dao<EventUUIDMappingDTO, String> dao() throws SQLException {
        return OfflineDataCacheHelperOrm.getHelper().getDao(EventUUIDMappingDTO.class);
    }

    public void deleteAllData() {
        try {
            // Deletes every row, since no where clause is set. An SQL error is printed and
            // swallowed, so callers cannot tell that it failed.
            dao().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
