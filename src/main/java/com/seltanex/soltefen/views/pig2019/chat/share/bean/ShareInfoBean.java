package com.seltanex.soltefen.views.pig2019.chat.share.bean;

/** Answer of POST shares: the link and the texts to share it with. */
public class ShareInfoBean {
    public String url;
    public String app_message_title;
    public String app_message_description;
}
