package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.NEvents;

import java.util.List;

/** A page of a baby's events, newest first; before is the cursor (seconds) of the next page. */
public class NewestNEvents {
    public List<NEvents> list;
    public Long before;
}
