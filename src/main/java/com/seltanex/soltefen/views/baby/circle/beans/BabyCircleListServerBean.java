package com.seltanex.soltefen.views.baby.circle.beans;

/** Bean of the server API. */
public class BabyCircleListServerBean {
}
