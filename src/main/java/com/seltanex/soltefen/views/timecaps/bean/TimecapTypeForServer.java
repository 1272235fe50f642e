package com.seltanex.soltefen.views.timecaps.bean;

/** Bean of the server API. */
public class TimecapTypeForServer {
}
