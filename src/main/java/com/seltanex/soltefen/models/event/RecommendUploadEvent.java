/*
 * Carries a list of photos, replaceable through setData, and gives subscribers their picture
 * paths.
 */
package com.seltanex.soltefen.models.event;

import com.seltanex.soltefen.repository.server.model.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * Photos recommended for upload (the on-device AI finds).
 */
public class RecommendUploadEvent {
    private List<Photo> data;

    public RecommendUploadEvent(List<Photo> data) {
        this.data = data;
    }

    public void setData(List<Photo> data) {
        this.data = data;
    }

    public List<String> getDataPath() {
        List<String> paths = new ArrayList<>();
        // A null list gives an empty list, never null; paths keep the list's order.
        if (data != null) {
            for (Photo p : data) paths.add(p.picture);
        }
        return paths;
    }
}
