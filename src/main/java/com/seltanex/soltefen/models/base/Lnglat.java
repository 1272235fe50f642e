package com.seltanex.soltefen.models.base;

/** A point on the map, longitude first. */
public class Lnglat {
    public double lng;
    public double lat;

    public Lnglat() {
    }

    public Lnglat(double lng, double lat) {
        this.lng = lng;
        this.lat = lat;
    }
}
