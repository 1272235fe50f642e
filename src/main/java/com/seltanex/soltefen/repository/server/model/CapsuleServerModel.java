package com.seltanex.soltefen.repository.server.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichMetaDataModel;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichVoiceDataModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** The fields of a rich-text moment: its blocks and the format version. */
public class CapsuleServerModel {
    public String version;
    @JsonAdapter(Blocks.class)
    public List<RichMetaDataModel> moments;

    /**
     * Reads "audio" blocks as voice recordings (RichVoiceDataModel), the others as plain blocks;
     * writes each block as its own class (without a serializer here Gson wrote the list as {}).
     */
    static class Blocks implements JsonDeserializer<List<RichMetaDataModel>>, JsonSerializer<List<RichMetaDataModel>> {
        @Override
        public JsonElement serialize(List<RichMetaDataModel> blocks, Type type, JsonSerializationContext c) {
            return c.serialize(blocks);
        }

        @Override
        public List<RichMetaDataModel> deserialize(JsonElement json, Type type, JsonDeserializationContext c) {
            List<RichMetaDataModel> blocks = new ArrayList<>();
            for (JsonElement e : json.getAsJsonArray()) {
                JsonElement t = e.getAsJsonObject().get("type");
                blocks.add(c.deserialize(e, t != null && "audio".equals(t.getAsString()) ? RichVoiceDataModel.class : RichMetaDataModel.class));
            }
            return blocks;
        }
    }
}
