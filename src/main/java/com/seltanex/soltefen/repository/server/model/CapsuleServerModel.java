package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;

import java.util.List;

/** The fields of a rich-text moment: its blocks and the format version. */
public class CapsuleServerModel {
    public String version;
    public List<RichMetaDataModel> moments;
}
