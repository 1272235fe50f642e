package com.seltanex.soltefen.views.milestone.bean;

/** Bean of the server API: a growth milestone an event marks. */
public class GrowthEvent {
}
