package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.MapMoment;

import java.util.List;

/** GET shares/{id}: a share's title and its moments. */
public class MomentsShareServerBean {
    public String title;
    public List<MapMoment> moments;
}
