package com.seltanex.soltefen.models;

/** Bean of the server API. */
public class NotificaitionModel {
    public String id;
    public String content;
    public String from_name;
    /** Seconds. */
    public long time;
    public boolean read;
    /** The link a tap opens (SwitchToUriHelper). */
    public String open_url;
}
