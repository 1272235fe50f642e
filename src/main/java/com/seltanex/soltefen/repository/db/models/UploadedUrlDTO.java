package com.seltanex.soltefen.repository.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A local file already uploaded, with where it went on the server. */
@DatabaseTable(tableName = "uploaded_urls")
public class UploadedUrlDTO {
    @DatabaseField(id = true)
    public String local_path;
    @DatabaseField
    public String url;
}
