package com.seltanex.soltefen.repository.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A hint bar item (upload state, server notice). Server hints arrive by GET notifications/news;
 * the row keeps which baby's screen it was read on.
 */
@DatabaseTable(tableName = "notification_hints")
public class NotificationHintDTO {
    @DatabaseField(id = true)
    public String id;
    public int hintType;
    /** 1 disk clear, 2 uploading, 3 upload done, 4 upload failed; server hints keep theirs. */
    public int type;
    public String source;
    public String message;
    public String path;
    public String color;
    public String button_name;
    public int iconResID;
    public boolean persistent;
    public boolean is_local;
    @DatabaseField
    public boolean readed;
    @DatabaseField
    public long readed_baby_id;

    public NotificationHintDTO() {
    }

    public NotificationHintDTO(int type) {
        this.type = type;
    }
}
