package com.seltanex.soltefen.views.babybook.event;

/**
 * A tap on a big photo; isForceShow, when set, forces the bars shown or hidden.
 */
public class BigPhotoClickEvent {
    public Boolean isForceShow;
}
