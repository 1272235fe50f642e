package com.seltanex.soltefen.views.im.model.attach;

/** Data of a server hint: its text and the server's time tag in milliseconds (0: none). */
public class ServerHintModel {
    public String text;
    public long yxTimetag;
}
