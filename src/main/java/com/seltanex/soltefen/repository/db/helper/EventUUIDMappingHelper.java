/*
 * Records which server id a local event's UUID became, as one row per UUID through a single shared
 * instance; database errors are only printed.
 */
package com.seltanex.soltefen.repository.db.helper;

import com.seltanex.soltefen.repository.db.dba.EventUUIDMappingDBA;
import com.seltanex.soltefen.repository.db.models.EventUUIDMappingDTO;

import java.sql.SQLException;

/** Remembers which server event a local (UUID) event became when its first moment was uploaded. */
public class EventUUIDMappingHelper {
    private static final EventUUIDMappingHelper INSTANCE = new EventUUIDMappingHelper();

    public static EventUUIDMappingHelper getInstance() {
        return INSTANCE;
    }

    public void addEventUUIDMapping(String uuid, String serverId) {
        EventUUIDMappingDTO row = new EventUUIDMappingDTO();
        row.uuid = uuid;
        row.server_id = serverId;
        try {
            // createOrUpdate keys on uuid, so a repeated UUID overwrites its server id instead of
            // adding a row.
            EventUUIDMappingDBA.getInstance().dao().createOrUpdate(row);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
