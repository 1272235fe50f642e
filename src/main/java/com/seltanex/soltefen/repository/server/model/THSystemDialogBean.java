package com.seltanex.soltefen.repository.server.model;

/**
 * A notice the server asks the home screen to show once; its fields come with the dialog that
 * shows it.
 */
public class THSystemDialogBean {
    public long id;
    public String title;
    public String content;
    public String button_name;
    /** Opened by the button (a bebecam:// or web link). */
    public String open_url;
}
