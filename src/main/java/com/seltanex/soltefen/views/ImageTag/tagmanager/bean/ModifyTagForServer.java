package com.seltanex.soltefen.views.ImageTag.tagmanager.bean;

import java.util.List;

/** Body of PUT tagging_records/batches: new names or attribute values of tagging records. */
public class ModifyTagForServer {
    public long baby_id;
    public List<TagEntity> tagging_records;

    public ModifyTagForServer(long babyId, List<TagEntity> records) {
        this.baby_id = babyId;
        this.tagging_records = records;
    }
}
