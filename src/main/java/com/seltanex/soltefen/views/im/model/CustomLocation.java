package com.seltanex.soltefen.views.im.model;

/** A location a user chose to show in chat; authorized once the user allowed sharing it. */
public class CustomLocation {
    public double lat;
    public double lng;
    public String address;
    public boolean authorized;
}
