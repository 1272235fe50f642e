package com.seltanex.soltefen.repository.server.model;

/** Bean of the server API. */
public class CalendarTemplate {
    /** A calendar layout of a product: its picture and name as listed, and its template. */
    public String image;
    public String name;
    public int template_id;
    public String template_name;
}
