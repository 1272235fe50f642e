package com.seltanex.soltefen.views.mice2020.beautify.beans;

/**
 * A track picked for the editor; posted to the music dialog, which applies it.
 */
public class BBMusicServerBean {
    public BBMusicServerAudio audio;
    public String category;
    public boolean favourite;

    public BBMusicServerBean(BBMusicServerAudio audio, String category, boolean favourite) {
        this.audio = audio;
        this.category = category;
        this.favourite = favourite;
    }
}
