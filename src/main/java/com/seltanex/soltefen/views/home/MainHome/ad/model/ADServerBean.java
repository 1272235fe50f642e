package com.seltanex.soltefen.views.home.MainHome.ad.model;

/** Bean of the server API. */
public class ADServerBean {
}
