package com.seltanex.soltefen.widgets.RichEditor.rv.data;

/**
 * A text paragraph of a diary, written for one baby.
 */
public class RichTextDataModel extends RichMetaDataModel {

    public long baby_id;

    public RichTextDataModel() {
        type = "text";
    }
}
