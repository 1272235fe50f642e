package com.seltanex.soltefen.repository.server.model;

/** Answer of a share call: the link and the texts to share it with. */
public class NEventsShareUrl {
    public String url;
    public String app_message_title;
    public String app_message_description;
}
