package com.seltanex.soltefen.views.im.map;

/** A point on the chat map. */
public class THLatLng {
    public double lat;
    public double lng;
}
