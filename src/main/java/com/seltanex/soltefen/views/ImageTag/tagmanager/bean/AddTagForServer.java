package com.seltanex.soltefen.views.ImageTag.tagmanager.bean;

import java.util.List;

/** Body of POST tagging_records: tags to put on moments of one baby. */
public class AddTagForServer {
    public long baby_id;
    public List<AddTagForServerBean> tagging_records;

    public AddTagForServer(long babyId, List<AddTagForServerBean> records) {
        this.baby_id = babyId;
        this.tagging_records = records;
    }
}
