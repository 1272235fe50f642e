package com.seltanex.soltefen.views.home.MainHome.ad.model;

/** One advertisement of the home list, as the server lists it with an events page. */
public class ADBean {
}
