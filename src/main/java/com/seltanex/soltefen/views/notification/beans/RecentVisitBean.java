package com.seltanex.soltefen.views.notification.beans;

/** Someone who recently looked at the album. */
public class RecentVisitBean {
    public long visitor_id;
    public String visitor_name;
    public String visitor_avatar;
}
