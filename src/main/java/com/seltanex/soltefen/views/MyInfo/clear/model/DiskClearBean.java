package com.seltanex.soltefen.views.MyInfo.clear.model;

/**
 * Space (in MB) that a clean-up could free in a baby's album.
 */
public class DiskClearBean {
    public long babyId;
    public long space;
}
