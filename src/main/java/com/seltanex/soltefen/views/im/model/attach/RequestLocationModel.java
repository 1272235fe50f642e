package com.seltanex.soltefen.views.im.model.attach;

/** Data of a location request: who asks (user_id) and what it says; answered through users/{id}/location_pms. */
public class RequestLocationModel {
    public String user_id;
    public String message;
}
