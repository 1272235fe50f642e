package com.seltanex.soltefen.repository.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A server moment made from a local file of this device. */
@DatabaseTable(tableName = "uploaded_moments")
public class NMomentUploadedDTO {
    @DatabaseField(id = true)
    public String server_id;
    @DatabaseField
    public String client_id;
    @DatabaseField
    public String local_path;
}
