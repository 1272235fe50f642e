package com.seltanex.soltefen.widgets.RichEditor.rv.data;

/**
 * A voice recording block of a diary.
 */
public class RichVoiceDataModel extends RichMetaDataModel {

    /** The recording on the server. */
    public String audio_path;

    public RichVoiceDataModel() {
        type = "audio";
    }
}
