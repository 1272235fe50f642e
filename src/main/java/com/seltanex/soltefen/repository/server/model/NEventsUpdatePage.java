/*
 * One page of an events update: the NewestNEvents data plus a time-capsule block with its own
 * etag, advertisements, and a flag for whether another page follows.
 */
package com.seltanex.soltefen.repository.server.model;

import com.seltanex.soltefen.models.TimeCapsule;
import com.seltanex.soltefen.views.home.MainHome.ad.model.ADBean;

import java.util.List;

public class NEventsUpdatePage extends NewestNEvents {
    public NEventsServerTC time_capsules;
    public List<ADBean> advertisements;
    public boolean next;

    public static class NEventsServerTC{
        public List<TimeCapsule> list;
        public String etag;
    }
}
