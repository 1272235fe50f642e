package com.seltanex.soltefen.repository.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A local event (UUID id) and the server event it became. */
@DatabaseTable(tableName = "event_uuid_mapping")
public class EventUUIDMappingDTO {
    @DatabaseField(id = true)
    public String uuid;
    @DatabaseField
    public String server_id;
}
